/*
 * MIDlet entry point that puts a start ad in front of the karaoke app and shows an end ad on exit.
 * startApp runs VservManager.showAtStart once, guarded by isStartInstanceRunning. Once
 * VservManager.startMainApp is true, later startApp calls go to startMainApp, which waits on the
 * splash and then shows the MainScreen singleton. constructorMainApp must run before startMainApp,
 * because it sets the shared instance and display and builds the splash, images, message screen
 * and contents. exitMIDlet saves contents through destroyApp and then requests the end ad once.
 */
package com.selrotia.karaoke;

import com.selrotia.karaoke.ui.MainScreen;
import com.selrotia.karaoke.ui.MessageScreen;
import com.selrotia.karaoke.ui.Splash;
import com.selrotia.util.Contents;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class KaraokePlayer extends MIDlet
{
	// UI components
	private Display display;
	private Image menuBackground, mainLogo;
	private Splash splash;
	/**
	 * Set by constructorMainApp; getInstance returns null until then.
	 */
	private static KaraokePlayer instance;
	
	// routine data
	private Contents contents;
	private MainScreen mainScreen;
	// ad serving data
	static Hashtable configHashTable; 
	static MIDlet vservMidlet; 
	/**
	 * These flags keep each ad from being requested more than once per run; this class never
	 * resets them.
	 */
	static boolean isStartInstanceRunning = false;
	static boolean isEndInstanceRunning = false;
	
	public static KaraokePlayer getInstance()
	{
		return instance;
	}
	
	// initialization
	private void initUi()
	{
		splash = Splash.getInstance(display, mainLogo);
		int screenHeight = splash.getScreenHeight();
		try
		{
			// Screens taller than 200 pixels get the larger _150 images. If loading throws, the
			// error is only printed and the images stay null.
			if(screenHeight>200) // preload system images
			{
				menuBackground = Image.createImage("/res/PNGmenubg_150.png");
				mainLogo = Image.createImage("/res/PNGmainlogo_150.png");
				
			}
			else
			{
				menuBackground = Image.createImage("/res/PNGmenubg.png");
				mainLogo = Image.createImage("/res/PNGmainlogo.png");
				
			}
		} catch(Exception e) { e.printStackTrace(); }

		splash.setImage(mainLogo, 0);
		display.setCurrent(splash);
	
		Log.getInstance();
		Log.setDebug(false);
		// MessageScreen must be created with the display here, before any screen calls its static
		// showError.
		MessageScreen.getInstance(display);
		contents = Contents.getInstance();
	}

	/**
     * Returns a display instance of this MIDlet.
     * @return A Display instance representing this MIDlet.
	 */	 	
	public Display getDisplay()
	{
		// Looks the display up on each call instead of returning the cached field, so it does not
		// depend on constructorMainApp having run.
		return Display.getDisplay(this);
	}
	
	/** 
	 * Exits MIDlet.
	 */
	public void exitMIDlet()
	{   
		mainScreen =  null;
	
		getDisplay().setCurrent (null);
		destroyApp(true);
		vservMidlet = this;
		
		// end ad instance
		if (isEndInstanceRunning) return;
		isEndInstanceRunning = true;
		configHashTable = new Hashtable(); 
		configHashTable.put("staticAdOnlyOnFailure" ,   "false");                   
	 	configHashTable.put("zoneId",  "YOUR_ZONE_ID");
	 	configHashTable.put("viewMandatory" ,  "true");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention"); 
		configHashTable.put("supportedScreens" ,  "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition" ,  "0");
		configHashTable.put("staticAdTemplate" , "staticAd_end.txt") ;
		configHashTable.put("showAds" ,  "true");
		VservManager vservManager = new VservManager(vservMidlet, configHashTable);
		
		vservManager.showAtEnd();
	}
	
    /**
     * Shows the main menu after a short delay.
     */
	public void startMainApp()
	{
		try
		{
			// Keeps the splash visible for 1.5 seconds; an interruption only shortens the wait.
			Thread.sleep(1500);
		} catch(Exception e) {}
		// Reuses the screen across calls. exitMIDlet nulls this field, so a later call asks
		// MainScreen.getInstance again.
		if(mainScreen == null) mainScreen = MainScreen.getInstance(display, null, "Main Menu", menuBackground, contents);
		display.setCurrent(mainScreen);	
	}

	public void pauseMainApp()
	{
	}

	public void destroyApp(boolean isUnconditional)
	{
		Contents.save();
	}

    public void pauseApp()
    {
    	// Until the start ad lets the app run, a pause does nothing.
    	if(VservManager.startMainApp) pauseMainApp();
    }

    public void constructorMainApp()
    {
    	instance = this;
		display = Display.getDisplay(this);
		initUi();
    }

	// shows the start ad until the main app is allowed to run
	protected void startApp() 
	{
		if (VservManager.startMainApp) 
		{
			startMainApp();
			return;
		}
		else if (isStartInstanceRunning) return;
		isStartInstanceRunning = true;
		
		configHashTable = new Hashtable(); 
		configHashTable.put("staticAdOnlyOnFailure" ,   "false");                   
	 	configHashTable.put("staticAdTemplate" ,  "staticAd_start.txt") ;
	 	configHashTable.put("zoneId",  "YOUR_ZONE_ID");
	 	configHashTable.put("viewMandatory" ,  "true");
		configHashTable.put("staticAdPosition" ,  "0");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention"); 
		configHashTable.put("supportedScreens" ,  "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds" ,  "true");
		VservManager vservManager = new VservManager(this, configHashTable);
		
		vservManager.showAtStart();
	}
}

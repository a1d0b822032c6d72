/*
 * Main menu singleton that offers the built-in free songs, a login-protected full playlist,
 * settings and exit. The full playlist takes two network steps that share setResponse(String).
 * login sends the stored user id and password, and a reply containing "200 OK" triggers
 * fetchFullList. That reply is parsed into category tables and shown in a CategoryList. The flags
 * fetchingFullList, fullListShown and done tell setResponse which step a reply belongs to.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Constants;
import com.selrotia.karaoke.KaraokePlayer;
import com.selrotia.karaoke.Log;
import com.selrotia.net.INetCallback;
import com.selrotia.net.ProcessThread;
import com.selrotia.util.Contents;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen extends VisualList implements INetCallback
{
	// data
	private static MainScreen instance;

	private String url = "";
	/**
	 * Set once the full list is shown; later replies are ignored until a new request clears it.
	 */
	private boolean done;
	private Hashtable songs = new Hashtable();
	/**
	 * Maps each category name to its title-to-file table; categoryNames keeps the categories in
	 * file order for CategoryList.
	 */
	private Hashtable fullList = new Hashtable();
	private Vector categoryNames = new Vector();
	private Contents contents;

	private boolean fullListShown;
	private boolean fetchingFullList;

	private MainScreen(Display display, Displayable parent, String title, Image image, Contents contents)
	{
		super(display, parent, title, image);
		Log.write("MainScreen creating..");

		this.contents = contents;
		addLine("> Free Songs", 0);
		addLine("> Full Playlist", 1);
		addLine("> Settings", 2);
		addLine("> Exit", 3);

		addDefaultSongs(songs);
	}

	public static MainScreen getInstance(Display display, Displayable parent, String title, Image image, Contents contents)
	{
		// Only the first call's arguments are used; later calls return the same screen until
		// exitApp or cleaning drops it.
		if(instance == null) instance = new MainScreen(display, parent, title, image, contents);
		return instance;
	}

	public static MainScreen getInstance()
	{
		return instance;
	}

	public final void onSelect(int type)
	{
		switch(type)
		{
			case 0:
				openSongs();
				break;
			case 1:
				login();
				break;
			case 2:
				openSettings();
				break;
			case 3:
				exitApp();
		}
	}

	private void fetchFullList()
	{
		fetchingFullList = true;
		fullListShown = false;
		Log.write("Getting fill list..");
		MessageScreen.setView(this);
		done = false;
		url = "http://www.songhost.example/karplaylist.txt";
		new ProcessThread(display, instance, url);
	}

	private void login()
	{
		fetchingFullList = false;
		fullListShown = false;
		String username = null;
		String password = null;
		// Both credentials must be stored as options; they are sent together as "user:password".
		if(Contents.hasOption(Constants.USERID))
			username = Contents.getOption(Constants.USERID);
		if(Contents.hasOption(Constants.PWD))
			password = Contents.getOption(Constants.PWD);
		if(username == null || password == null)
		{
			showError("Not Registered. Enter Details.");
			return;
		}
		Log.write("Loggining in..");
		MessageScreen.setView(this);
		String auth = username + ":" + password;
		url = "https://www.songhost.example/login/";
		done = false;
		message = "Loading data.. Wait";
		redraw();
		new ProcessThread(display, instance, url, auth);
	}

	public final void drawMessage(Graphics g, Font font)
	{
		if(message == null) return;
		int y = height/2 - fontHeight - 2;
		g.setClip(0, 0, width, height);
		g.setColor(Colors.TXT_YELLOW);
		g.fillRect(10, y, width-20, fontHeight*2);
		g.setFont(FontCache.getMsgFontBold());
		g.setColor(Colors.TXT_MAROON);
		g.drawString(message, width/2, height/2, Graphics.HCENTER|Graphics.BASELINE);
	}

	private static void addDefaultSongs(Hashtable songs)
	{
		songs.put("Guns N Roses - November Rain", "November_Rain.mid");
		songs.put("Green Day - When September Ends", "When_September_Ends.mid");
		songs.put("Lionel Richie - Hello", "Hello.mid");
		songs.put("George Michael - One More Try", "One_More_Try.mid");
		songs.put("Ace of Base - The Sign", "The_Sign.mid");
	}

	public void setResponse(String str)
	{
		try
		{
			// Any reply containing "Error" goes straight to the error screen, whichever step it
			// answers.
			if(str.indexOf("Error") != -1) throw new Exception(str);
			message = null;
			display.setCurrent(this);
			if(done) return;
			if(str.equals(""))
				throw new Exception("Page is empty: " +url);
			// In the full-list step only the first reply is parsed, and once fullListShown is true
			// further replies stop here. Otherwise the reply answers login, and a successful login
			// starts the list fetch.
			if(fetchingFullList || fullListShown)
			{
				if(fetchingFullList && !fullListShown)
				{
					parseFullList(str);
					openCategories();
					done = true;
				}
				return;
			}
			checkLoginResponse(str);
			fetchFullList();
		}
		catch(Exception e)
		{
			message = null;
			showError(e.getMessage());
		}
	}

	public void setResponse(byte[] data)
	{
	}

	private static Vector parseList(String str) throws Exception
	{
		Vector list = new Vector();
		String delim = "\r\n";
		int dlen = 2;
		int did = str.indexOf(delim);
		if(did == -1)
		{
			delim = "\n";
			dlen = 1;
			did = str.indexOf(delim);
		}
		if(did == -1)
		{
			delim = "\r";
			dlen = 1;
			did = str.indexOf(delim);
		}
		if(did == -1) throw new Exception("Wrong list format: no " + " separator");
		String rest = str;
		while(true)
		{
			int id = rest.indexOf(delim);
			if(id == -1) id = rest.indexOf("\uFFFF");
			if(id == -1 || rest.equals("\uFFFF")) break;
			list.addElement(rest.substring(0, id));
			try
			{
				rest = rest.substring(id + dlen);
			}
			catch(Exception e)
			{
				rest = rest.substring(id);
			}
		}
		return list;
	}

	private static void checkLoginResponse(String response) throws Exception
	{
		Log.write("Login response: "+response);
		// Any reply without "200 OK" fails login, and the reply itself becomes the error message.
		int id = response.indexOf("200 OK");
		if(id == -1) throw new Exception(response);
	}

	private void parseFullList(String list) throws Exception
	{
		int cid1 = list.indexOf("[");
		int cid2 = list.indexOf("]");
		if(cid1 == -1 || cid2 == -1) throw new Exception("Wrong list format: no " + " category");

		Hashtable categorySongs = null;
		Vector lines = parseList(list);
		categoryNames.removeAllElements();
		for(int i=0; i<lines.size(); i++)
		{
			String str = (String)lines.elementAt(i);
			int id1 = str.indexOf("[");
			int id2 = str.indexOf("]");
			// A line with both brackets opens a category named by the text between them. Every
			// other line must be title=file and goes into the latest category's table, so song
			// lines must follow a category line. For example, "[Rock]\r\nHello=Hello.mid\r\n"
			// yields category "Rock" with Hello mapped to Hello.mid.
			boolean isCategory = id1 != -1 && id2 != -1;
			if(isCategory)
			{
				String category = str.substring(id1+1, id2);
				categorySongs = new Hashtable();
				fullList.put(category, categorySongs);
				categoryNames.addElement(category);
			}
			else
			{
				int eid = str.indexOf("=");
				if(eid == -1) throw new Exception("Wrong list format: no " + " radio");

				categorySongs.put(str.substring(0, eid), str.substring(eid+1));
			}
		}
	}

	public void showError(String errMsg)
	{
		MessageScreen.showError(errMsg, this);
	}

	private void exitApp()
	{
		clear();
		goBack();
		// Dropping the singleton makes the next getInstance build a fresh menu.
		instance = null;
		KaraokePlayer.getInstance().exitMIDlet();
	}

	public void cleaning()
	{
		// Empties every category table and both collections, then drops the singleton. Afterwards
		// fullList and categoryNames are null, so this object cannot be used again.
		Hashtable list = null;
		for(Enumeration e=fullList.keys(); e.hasMoreElements();)
		{
			list = (Hashtable)fullList.get(e.nextElement());
			list.clear();
			list = null;
		}
		fullList.clear();
		fullList = null;
		
		categoryNames.removeAllElements();
		categoryNames = null;

		instance = null;
	}

	private void openSongs()
	{
		PlayList screen = new PlayList(display, instance, "Song List", image, songs, contents, null);
		display.setCurrent(screen);
	}

	private void openSettings()
	{
		SettingsList screen = new SettingsList(display, instance, "Settings", image, contents);
		display.setCurrent(screen);
	}

	private void openCategories()
	{
		// This is set before the screen changes, so setResponse ignores any further reply.
		fullListShown = true;
		CategoryList screen = new CategoryList(display, instance, "Full List", image, fullList, contents, categoryNames);
		display.setCurrent(screen);
	}
}

/*
 * Single shared error screen: showError stores the text and makes the screen current, and goBack
 * returns to the screen recorded by setView or by the two-argument showError. The message and the
 * return target are static, so a setView before a request decides where a later one-argument
 * showError leads. paint word-wraps long messages, estimating 6 pixels per character.
 */
package com.selrotia.karaoke.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageScreen extends Visual
{
	// reference to the only instance
	private static MessageScreen instance;

	// data
	private static String message;

	private static Displayable returnScreen;

	private MessageScreen(Display display)
	{
		super(display);
		title = "Error";
	}

	public static MessageScreen getInstance(Display display)
	{
		if(instance == null) instance = new MessageScreen(display);
		return instance;
	}

	public static MessageScreen getInstance()
	{
		return instance;
	}

	/**
	 * Shows simple error message.
	 * @param msg message
	 */
	public static void showError(String msg)
	{
		message = msg;
		display.setCurrent(instance);
	}

	public static void showError(String msg, Displayable screen)
	{
		message = msg;
		returnScreen = screen;
		display.setCurrent(instance);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if(message!=null)
		{
			Font mf = FontCache.getSmallFontBold();
			int y = 3; // begin height
			int msgWidth = message.length()*6;
			// Text starts below the title row when a title is set, and 3 pixels from the top
			// otherwise.
			if(title != null) y = fontHeight+3+5;
			g.setFont(mf);
			g.setColor(Colors.ERR_INK);
			if(msgWidth > width)
			{
				String str = message;
				String rs = "";
				int l;
				// Each word keeps its trailing space and is added to rs until the estimate would
				// pass width; then rs is drawn and the word starts the next line. With width 60,
				// "Page is empty" draws "Page is " and then "empty".
				int i = str.indexOf(" ");
				// wrap the message word by word
				while(i != -1)
				{
					String word = str.substring(0, i+1);
					l = (rs.length()+word.length())*6;
					if(l > width)
					{
						// Each line is clipped to its own row so it cannot draw over the next one.
						g.setClip(0, y, width, fontHeight);
						g.drawString(rs, 2, y-2, Graphics.TOP|Graphics.LEFT);
						y += fontHeight;
						rs = word;
					}
					else
						rs += word;
					str = str.substring(i+1, str.length());
					i = str.indexOf(" ");
				}
				// The text after the last space is not covered by the loop and is placed here, and
				// the last line is drawn.
				if(str.length() > 0 || rs.length() > 0)
				{
					l = (rs.length()+str.length())*6;
					if(l > width)
					{
						g.setClip(0, y, width, fontHeight);
						g.drawString(rs, 2, y-2, Graphics.TOP|Graphics.LEFT);
						y += fontHeight;
						rs = str;
					}
					else
					{
						rs += str;
					}
					g.setClip(0, y, width, fontHeight);
					g.drawString(rs, 2, y-2, Graphics.TOP|Graphics.LEFT);
				}
			}
			else
			{
				g.setClip(0, y, width, fontHeight);
				g.drawString(message, 2, y-2, Graphics.TOP|Graphics.LEFT);
			}
		}
	}

	// interactive data
	public static void setView(Displayable screen)
	{
		returnScreen = screen;
	}

	// commands
	public final void goBack ()
	{
		message = null;
		// Without a stored return screen the message is cleared but the screen stays.
		if(returnScreen != null) display.setCurrent(returnScreen);
	}
}

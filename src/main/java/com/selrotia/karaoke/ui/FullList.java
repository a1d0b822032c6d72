/*
 * Song list for one category that downloads the chosen song's data and opens a player on it.
 * loadList refills the rows from a title-to-file table, and fetchSelected starts a ProcessThread
 * for the selected file. Results come back through the INetCallback setResponse methods: text
 * containing "Error" shows the error screen, and the first non-empty byte array opens a
 * PlayerScreen. The received flag makes later byte responses for the same request only redraw the
 * list.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Log;
import com.selrotia.net.INetCallback;
import com.selrotia.net.ProcessThread;
import com.selrotia.util.Contents;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FullList extends VisualList implements INetCallback
{
	public Hashtable songs;
	public Displayable parent;
	public PlayerScreen player;
	public String categoryName;
	
	private boolean received;
	private String songFile = "";
	
	public FullList(Display display, Displayable parent, String title, Image image, Hashtable songs, Contents contents, String categoryName)
	{
		super(display, null, title, image);
		this.parent = parent;
		this.songs = songs;
		this.categoryName = categoryName;

		loadList(songs, categoryName);
	}
	
	public void loadList(Hashtable songs, String categoryName)
	{
		// A null table keeps the current rows. The constructor reaches this with null when
		// CategoryList builds its shared list.
		if(songs == null) return;
		this.songs = songs;
		this.categoryName = categoryName;
		
		cursor = 0;
		scroll = 0;
		clearLines();
		if(categoryName != null)
			addLine("[" +categoryName +"]", null);
		for(Enumeration e=songs.keys(); e.hasMoreElements();)
		{
			addLine((String)e.nextElement(), 0);
		}
		if(categoryName != null)
			addLine("> Back to Category", parent);
		else
			addLine("> Back to Main", parent);
	}

	public final void onSelect(int type)
	{
		switch(type)
		{
			case 0:
				fetchSelected();
				break;
			case 1:
				returnToParent();
		}
	}
	
	private void returnToParent()
	{
		clear();
		back = parent;
		goBack();
	}

	public final void goBack()
	{
		// With no back target, the back action fetches the selected song instead; returnToParent
		// sets back before calling this.
		if(back == null)
		{
			fetchSelected();
			return;
		}
		clearLines();
		super.goBack();
	}

	public final void fetchSelected()
	{
		// With a category name, row 0 is the "[name]" header, so selection starts at row 1.
		if(categoryName != null)
		{
			if(cursor<1 || cursor>itemCount()-1) return;
		}
		else
		{
			if(cursor<0 || cursor>itemCount()-1) return;
		}
		String title = getLine(cursor);
		songFile = (String)songs.get(title);
		Log.write("Getting song " + title + "..");
		// Errors from this download return to this list.
		MessageScreen.setView(this);
		received = false;
		message = "Loading data.. Wait";
		redraw();
		new ProcessThread(display, this, songFile, true);
	}
	
	public final void drawMessage(Graphics g, Font font)
	{
		if(message == null) return;
		// The box is two font heights tall and ends just past the mid-screen baseline: with height
		// 200 and fontHeight 14 it spans y 84 to 112, and the text baseline sits at 100.
		int y = height/2 - fontHeight - 2;
		g.setClip(0, 0, width, height);
		g.setColor(Colors.TXT_YELLOW);
		g.fillRect(10, y, width-20, fontHeight*2);
		g.setFont(FontCache.getMsgFontBold());
		g.setColor(Colors.TXT_MAROON);
		g.drawString(message, width/2, height/2, Graphics.HCENTER|Graphics.BASELINE);
	}

	public void setResponse(String str)
	{
		try
		{
			// Only text that contains "Error" is acted on; any other text leaves the screen
			// unchanged.
			if(str.indexOf("Error") != -1) throw new Exception(str);
		}
		catch(Exception e)
		{
			message = null;
			showError(e.getMessage());
		}
	}
	
	public void setResponse(byte[] data)
	{
		message = null;
		display.setCurrent(this);
		redraw();
		if(received) return;
		try
		{
			if(data == null || data.length == 0) throw new Exception("No data in file: " + songFile);
			received = true;
			openPlayer(data);
		}
		catch(Exception e)
		{
			showError(e.getMessage());
		}
	}

	private void showError(String errMsg)
	{
		MessageScreen.showError(errMsg, this);
	}

	private void openPlayer(byte[] data)
	{
		player = new PlayerScreen(display, this, data);
		display.setCurrent(player);
	}
}

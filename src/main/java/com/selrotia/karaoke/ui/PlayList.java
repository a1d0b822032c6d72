/*
 * Song list for the built-in free songs: one row per title in the table plus a back row. play
 * opens a PlayerScreen directly on the selected title's file name, with no download.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.util.Contents;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class PlayList extends VisualList
{
	public Hashtable songs;
	public Displayable parent;
	public PlayerScreen player;
	
	public PlayList(Display display, Displayable parent, String title, Image image, Hashtable songs, Contents contents, String categoryName)
	{
		super(display, null, title, image);
		this.parent = parent;
		this.songs = songs;

		loadList(songs);
	}
	
	public void loadList(Hashtable songs)
	{
		if(songs == null) return;
		this.songs = songs;
	
		cursor = 0;
		scroll = 0;
		clearLines();
		for(Enumeration e=songs.keys(); e.hasMoreElements();)
		{
			addLine((String)e.nextElement(), null);
		}
		addLine("> Back to Main", parent);
	}

	public final void onSelect(int type)
	{
		switch(type)
		{
			case 0:
				play();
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
		// With no back target, the back action plays the selected song; returnToParent sets back
		// first.
		if(back == null)
		{
			play();
			return;
		}
		clearLines();
		super.goBack();
	}

	public final void play()
	{
		if(cursor<0 || cursor>itemCount()-1) return;
		String title = getLine(cursor);
		// Every other row is a key of songs, so only the back row yields null here.
		String file = (String)songs.get(title);
		// the last line is no song: it returns to the parent
		if(file == null)
		{
			returnToParent();
			return;
		}
		
		player = new PlayerScreen(display, this, file);
		display.setCurrent(player);
	}
}

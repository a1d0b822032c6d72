/*
 * Category menu over the parsed full playlist: a header row, one "- name" row per category, then a
 * back row. A single FullList is shared and reloaded for whichever category is fired.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.util.Contents;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class CategoryList extends VisualList
{
	private Hashtable fullLists;
	private FullList fullList;
	private Contents contents;
	private Vector categories;
	
	public CategoryList(Display display, Displayable parent, String title, Image background, Hashtable list, Contents contents, Vector categories)
	{
		super(display, parent, title, background);
		fullLists = list;
		this.contents = contents; 
		this.categories = categories;
		bar = "Press '<<' to get back";
		buildList();
	}
	
	private void buildList()
	{
		fullList = new FullList(display, this, title, image, null, contents, null);
		addLine("Choose Category:", null);
		for(int i=0; i<categories.size();i++)
		{
			addLine("- "+categories.elementAt(i), fullList);
		}
		addLine("> Back to Main", back);
	}

	public final void fire()
	{
		// Row 0 is the header and cannot be chosen; cursors outside the rows are ignored.
		if(cursor<1 || cursor>itemCount()-1) return;
		if(cursor == visibleCount()-1)
		{
			goBack();
			return;
		}
		// Strips the two-character "- " prefix to get the table key, so "- Rock" gives "Rock".
		String categoryName = getLine(cursor).substring(2);
		Hashtable songs = (Hashtable)fullLists.get(categoryName);
		fullList.loadList(songs, categoryName);
		display.setCurrent(fullList);
	}

	public final void left()
	{
		goBack();
	}
}

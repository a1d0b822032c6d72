/*
 * One display line: its lyric events, their joined text and an x position.
 */
package com.selrotia.karaoke.model;

import java.util.Vector;

/**
 * KaraokeFK Line
 *
 */
public class KLine {
	public Vector events;
	public String full;
	public int x;
	public KLine(Vector events, String full, int x){
		this.events=events;
		this.x=x;
		this.full=full;
	}
	public boolean contains(KaraokeEvent e) {
		return events.contains(e);
	}
	public String getFull() {
		return full;
	}
	
	/**
	 * Character offset of e within the line, summed from the text lengths of earlier events, so
	 * "Hel","lo" gives 3 for "lo"; an absent e gives 0.
	 */
	public int indexOf(KaraokeEvent e) {
		int size=0;
		int index=events.indexOf(e);
		for (int i=0;i<index;i++) {
			KaraokeEvent e1=(KaraokeEvent)events.elementAt(i);
			size+=e1.getText().length();
		}
		return size;
	}
	public int getX() {
		return x;
	}
	
	
}

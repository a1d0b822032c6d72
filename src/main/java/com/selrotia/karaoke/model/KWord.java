/*
 * Groups lyric events into one word and joins their texts into full once, at construction.
 */
package com.selrotia.karaoke.model;

import java.util.Vector;

/**
 * KaraokeFK Word
 *
 */
public class KWord {

	private String full;

	private Vector events;

	public KWord(Vector _events) {
		events=_events;
		// A null vector leaves full null as well.
		if (events!= null) {
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<events.size();i++)
				sb.append(((KaraokeEvent)events.elementAt(i)).getText());
			this.full=sb.toString();
		}
	}

	public Vector getEvents() {
		return events;
	}
	
	public String getFull() {
		return full;
	}
	
}

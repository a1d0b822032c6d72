/*
 * MIDI event carrying one lyric fragment; MidiTrack also adds empty-text instances to mark line
 * breaks.
 */
package com.selrotia.karaoke.model;

/**
 * KaraokeFK event
 *
 */
public class KaraokeEvent extends MidiEvent{
	private String text=null;
	
	public KaraokeEvent(int beginning, String text){
		super(beginning);
		this.text=text;
	}
	
	public String getText(){
		return text;
	}

}

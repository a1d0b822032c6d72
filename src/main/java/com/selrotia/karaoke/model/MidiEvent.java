/*
 * Base timed event; beginning holds the tick delta since the previous event kept in its track.
 */
package com.selrotia.karaoke.model;

/**
 * MIDI event
 */
public class MidiEvent {
	public int beginning;
	
	public MidiEvent(int beginning){
		this.beginning=beginning;
	}
	
	public int getBeginning(){
		return beginning;
	}
	public void setBeginning(int beginning){
		this.beginning=beginning;
	}

}

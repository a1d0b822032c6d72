/*
 * Pairs a tempo value with the start position that MidiEvent keeps, and exposes it read-only.
 */
package com.selrotia.karaoke.model;

public class TempoEvent extends MidiEvent {

	private int tempo = -1;

	public TempoEvent(int beginning, int tempo) {
		super(beginning);
		this.tempo = tempo;
	}

	public int getTempo() {
		return tempo;
	}
}

/*
 * Callback target that first receives a track's whole event list, then each event as it is sung.
 */
package com.selrotia.karaoke.model;

import java.util.Vector;

/**
 * KaraokeFK display
 *
 */
public interface KDisplay {
	public void set(Vector events);
	public void setActual(KaraokeEvent event);
}

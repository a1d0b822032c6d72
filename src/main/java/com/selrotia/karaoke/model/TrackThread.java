package com.selrotia.karaoke.model;

import java.util.Vector;

/**
 * 
 * Class which takes care of the timing information Messages
 * (timeformat=tempo) from the first track (Tempo Track)
 * It step on the time for ticks on track and executes it, 
 * Duration calculated from actual tempo 
 * 
 */
public final class TrackThread extends Thread {

	private volatile boolean stop; // flag to stop the thread
	private MidiTrack track = null; // MIDI Track
	private final KaraokeFK owner;

	/**
	 * Creates the thread
	 * 
	 */
	public TrackThread(KaraokeFK owner, MidiTrack track) {
		this.owner = owner;
		//MIDI Thread
		this.stop = false;
		// MIDI Track
		this.track = track;
	}

	public final void requestStop() {
		stop = true;
	}

	public final void run() {
		long durationActual = 0;
		long acumulado;
		int duration;
		int eventTime;
		long durationAnt = System.currentTimeMillis();
		long durationAtu;
		int antAcumulado = 100; // initial delay discounted from the first waits
		Vector events = track.getEvents();

		// wait Player início da reprodução
		synchronized (KaraokeFK.getLock(owner)) {
			try {
				while (KaraokeFK.getState(owner) != 1) {
					KaraokeFK.getLock(owner).wait(1000);

				}
			} catch (InterruptedException ex) {}

			if (KaraokeFK.getState(owner) == 0)
				return;

			durationAnt = System.currentTimeMillis();
			KaraokeFK.getLock(owner).notifyAll();
		}
		// End wait player início da reprodução

		for (int i = 0, size = events.size(); i < size  && !stop; i++) {
			MidiEvent event = (MidiEvent) (events.elementAt(i));

			eventTime = 0;
			if (event.getBeginning() > 0) {
				eventTime = KaraokeFK.getTempo(owner)
						* event.getBeginning()
						/ KaraokeFK.getDivision(owner);
			}

			// time already behind schedule is carried over to the next event
			if (eventTime - (int) durationActual < 0) {
				acumulado = (int) durationActual - eventTime;
				duration = 0;
			} else {
				duration = eventTime - (int) durationActual;
				acumulado = 0;
			}

			if (antAcumulado > 0) {
				if (duration - antAcumulado < 0) {
					antAcumulado = antAcumulado - duration;
					duration = 0;
				} else {
					duration = duration - antAcumulado;
					antAcumulado = 0;
				}
			}

			try {
				
				// if lagCompensationActivated desconta tempo para compensar
				// atrasos
				if (KaraokeFK.getLagCompensation(owner)) {
					duration -= 10;
					if (duration < 0)
						duration = 0;
				}
				Thread.sleep(duration);

				// if the event is a tempo change, change actual value of tempo
				// in the player
				if (event instanceof TempoEvent) {
					TempoEvent tp = (TempoEvent) event;
					KaraokeFK.setTempo(owner, tp.getTempo());
				} else if (event instanceof KaraokeEvent) {
					// se evento de karaoke
					KaraokeEvent ke = (KaraokeEvent) event;

					// se evento de karaoke maior que zero
					if (ke.getText().length() > 0) {
						// chama update da tela para o evento
						KaraokeFK.getDisplay(owner).setActual(ke);
					}
				}

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			durationAtu = System.currentTimeMillis();
			durationActual = acumulado + (durationAtu - durationAnt - duration);
			durationAnt = durationAtu;
		}
	}
}

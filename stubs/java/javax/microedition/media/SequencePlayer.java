/*
 * Plays a JDK Sequence behind the MIDP Player and VolumeControl interfaces, posting STARTED,
 * STOPPED, END_OF_MEDIA and CLOSED to its listeners.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * Stand-in for the handset's MIDI player (see Manager): plays the sequence on the JDK's sequencer,
 * connected to the default synthesizer where one opens, else unconnected so that it runs without
 * sound.
 */
class SequencePlayer implements Player, MetaEventListener, VolumeControl {

	private static final int END_OF_TRACK = 0x2F;

	private InputStream stream;
	private String type;
	private Sequence sequence;
	private Sequencer sequencer;
	private int state = UNREALIZED;
	private Vector listeners = new Vector();
	private int level = 100;
	private boolean muted;

	SequencePlayer(InputStream stream, String type) {
		this.stream = stream;
		this.type = type;
	}

	public void realize() throws MediaException {
		if (state != UNREALIZED) return;
		try {
			sequence = MidiSystem.getSequence(new BufferedInputStream(stream));
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		state = REALIZED;
	}

	public void prefetch() throws MediaException {
		realize();
		if (state != REALIZED) return;
		try {
			try {
				sequencer = MidiSystem.getSequencer(true);
				sequencer.open();
			} catch (MidiUnavailableException e) {
				sequencer = MidiSystem.getSequencer(false);
				sequencer.open();
			}
			sequencer.setSequence(sequence);
			sequencer.addMetaEventListener(this);
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
	}

	public void start() throws MediaException {
		prefetch();
		if (state != PREFETCHED) return;
		sequencer.start();
		state = STARTED;
		post(PlayerListener.STARTED, new Long(getMediaTime()));
	}

	public void stop() throws MediaException {
		if (state != STARTED) return;
		sequencer.stop();
		state = PREFETCHED;
		post(PlayerListener.STOPPED, new Long(getMediaTime()));
	}

	public void deallocate() {
		if (state < PREFETCHED) return;
		sequencer.close();
		sequencer = null;
		state = REALIZED;
	}

	public void close() {
		if (state == CLOSED) return;
		deallocate();
		state = CLOSED;
		post(PlayerListener.CLOSED, null);
	}

	public long setMediaTime(long now) throws MediaException {
		if (sequencer != null) sequencer.setMicrosecondPosition(now);
		return getMediaTime();
	}

	public long getMediaTime() {
		return sequencer == null ? TIME_UNKNOWN : sequencer.getMicrosecondPosition();
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return sequencer == null ? TIME_UNKNOWN : sequencer.getMicrosecondLength();
	}

	public String getContentType() {
		return type;
	}

	/**
	 * This stub ignores the count, unlike MMAPI, where the player repeats the media that many
	 * times.
	 */
	public void setLoopCount(int count) {
		// the program plays every song once
	}

	public void addPlayerListener(PlayerListener listener) {
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[] {this};
	}

	public Control getControl(String name) {
		return name.endsWith("VolumeControl") ? this : null;
	}

	public void meta(MetaMessage message) {
		if (message.getType() == END_OF_TRACK && state == STARTED) {
			state = PREFETCHED;
			post(PlayerListener.END_OF_MEDIA, new Long(getMediaTime()));
		}
	}

	private void post(String event, Object data) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}

	public void setMute(boolean mute) {
		muted = mute;
	}

	public boolean isMuted() {
		return muted;
	}

	/**
	 * The level is only stored in this stub. Unlike MMAPI, it does not change the sound and posts
	 * no VOLUME_CHANGED event.
	 */
	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}
}

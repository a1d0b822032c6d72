package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the handset's MIDI player, a device that is not rebuilt here. MicroEmulator's own
 * player never posts STARTED and opens nothing without a sound card, so this Manager, which comes
 * before microemu-midp's on the class path, hands the work to the JDK's MIDI sequencer.
 */
public final class Manager {

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		return new SequencePlayer(stream, type);
	}
}

/*
 * Plays a MIDI karaoke song through a javax.microedition.media Player and times lyric display
 * alongside it. Either constructor builds and prefetches the Player from a resource or byte array,
 * then reads the same bytes again into MidiTracks via KaraokeFile and creates a TrackThread for
 * each tempo track plus the chosen lyric track. start() launches those threads and the Player; the
 * threads block on the shared lock until the STARTED callback sets state to 1 and notifies them.
 * pause() and stop() change state under the same lock and ask each TrackThread to finish. The
 * static accessors hand TrackThread the lock, state, tempo, division and display.
 */
package com.selrotia.karaoke.model;

import com.selrotia.karaoke.Constants;
import com.selrotia.karaoke.Log;
import com.selrotia.util.Contents;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * KaraokeFK
 *
 */
public class KaraokeFK implements PlayerListener {

	/* Player state */
	private int state = 0;
	// 0 - stopped 1 - playing 2 - paused

	private String fileName;
	/**
	 * Source bytes when built from an array; both createPlayer and loadTracks wrap them in their
	 * own stream.
	 */
	private byte[] data;

	private int tempo = 500; // actual  value of tempo MIDI track (ms/quarter)
	private MidiTrack[] tracks = null; // MIDI Tracks
	private KDisplay display;
	private Player player;
	/**
	 * With tempo 500 and division 480, an event 960 ticks after the previous one is waited
	 * 500*960/480 = 1000 ms by TrackThread; stays -1 until loadTracks reads the header.
	 */
	private int division = -1; // defined in the MIDI file header (ticks/quarter)
	/**
	 * A track that is both tempo and karaoke gets only one thread here.
	 */
	private Vector trackThreads = null;
	
	private	Object	lock = new Object();
	/**
	 * Read by TrackThread, which then shortens each wait by 10 ms, floored at 0.
	 */
	private boolean lagCompensation = false;
	/**
	 * Level 0 to 100, replaced by the stored volume option in createPlayer and stepped by 10 in
	 * volumeUp and volumeDown.
	 */
	private int volume=80; // player volume level
	private boolean fromFile=true; // MIDI file
	private long duration; // player duration  (microseconds)



	public KaraokeFK(String fileName, KDisplay display) {
		Log.write("KaraokeFK creating with file..");
		this.fileName = fileName;
		this.display = display;
		// fromFile and fileName must be set before createPlayer and loadTracks, since both branch
		// on them.
		this.fromFile=true;
		this.player=createPlayer();
		loadTracks();
	}

	public KaraokeFK(byte[] data, KDisplay display) {
		Log.write("KaraokeFK creating with data..");
		this.data = data;
		this.display = display;
		this.fromFile=false;
		this.player=createPlayer();
		loadTracks();
	}

	/**
	 * Gets the actual media time of the audio (microseconds)
	 * @return
	 */
	public long getMediaTime() {
		// Reports 0 when createPlayer failed and left player null.
		if  (player != null) {
			return player.getMediaTime();
		}
		return 0;
	}
	
	/**
	 * Gets the total time of the audio (microseconds)
	 * @return
	 */
	public long getDuration() {
		// Set by createPlayer after prefetch; stays 0 if creation failed before that point,
		// because resetPlayer clears it.
		return duration;
	}

	/**
	 * Creates the audio player
	 * @return
	 */
	private Player createPlayer() {
		Log.write("getPlayer..");

		Contents contents=Contents.getInstance();
		// A stored option overrides the default 80; a non-numeric value throws
		// NumberFormatException here, before the try.
		if (contents.hasOption(Constants.CFG_VOLUME)) {
 			String strVolume=contents.getOption(Constants.CFG_VOLUME);
			volume=Integer.parseInt(strVolume);
		}
		
		Log.write("Player volume is " + volume);

		try {
			// Releases any earlier Player and zeroes duration; from the constructors the field is
			// still null, so only duration changes.
			resetPlayer(player);

			InputStream input = null;
			if (fromFile) {
				input = this.getClass().getResourceAsStream(fileName);
				Log.write("stream: " + fileName + " " + input);
			} else {
				input=new ByteArrayInputStream(data);
			}
			player = Manager.createPlayer(input, Constants.MEDIA_MIDI);

			player.addPlayerListener(this);
			// Realized before asking for VolumeControl, since controls cannot be obtained from an
			// unrealized Player.
			player.realize();

			// obtém controle de volume
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(volume);
			}

			player.prefetch();

			this.duration=player.getDuration();
			
			Log.write("Player is ready ");

		} catch (Exception e) {
			// On any failure the Player is dropped and null is returned, so getMediaTime reports
			// 0.
			player = null;
			e.printStackTrace();
		}
		return player;
	}

	/**
	 * Reopens the source instead of sharing the Player's stream, reads it fully, parses it with
	 * KaraokeFile and decides which tracks get a TrackThread.
	 */
	private void loadTracks() {
		InputStream stream = null;

		if (fromFile) {
			stream = this.getClass().getResourceAsStream(fileName);
		} else {
			stream=new ByteArrayInputStream(data);
		}

		// convert stream to bytes
		try {
			byte[] bytes = new byte[0];
			int result;

			byte[] buffer = new byte[1024];

			// Grows bytes by copying into a new array for each chunk; a 2500-byte stream arrives
			// as 1024, 1024 and 452 bytes before read returns -1.
			while (  (result = stream.read(buffer) ) > 0 )
			{ byte[] old = new byte[bytes.length];
			System.arraycopy(bytes, 0, old, 0, bytes.length);
			bytes = new byte[old.length + result];
			System.arraycopy(old, 0, bytes, 0, old.length);
			System.arraycopy(buffer, 0, bytes, old.length, result);
			}

			stream.close();

			// load MIDI data
			KaraokeFile km = new KaraokeFile(bytes);
			division = km.getDivision();
			tracks = km.getTracks();

			MidiTrack karaokeTrack = null;
			// With no kept tracks, tracks[0] below throws, and the catch leaves this vector empty
			// and the display unset.
			trackThreads = new Vector();

			// get initial value of tempo from the first track
			if (tracks[0].isTempo()
					&& (tracks[0].getEvents().elementAt(0) instanceof TempoEvent)) {
				// Only a TempoEvent at position 0 of the first kept track seeds tempo; otherwise
				// 500 stays until a TrackThread meets a tempo event.
				TempoEvent tp = (TempoEvent) (tracks[0].getEvents()
						.elementAt(0));
				tempo = tp.getTempo();
			}

			// Every tempo track gets a thread; the first karaoke track wins unless a later one has
			// a language and the current pick has none, e.g. karaoke tracks 1 without and 3 with a
			// language pick 3.
			for (int i = 0; i < tracks.length; i++) {
				// if this track is tempo track, add thread to track timing
				// management
				if (tracks[i].isTempo()) {
					trackThreads.addElement(new TrackThread(this, tracks[i]));
				}
				// get the first karaoke track, preferring one with language
				// information
				if (tracks[i].isKaraoke()
						&& (karaokeTrack == null || (karaokeTrack
								.getLanguage() == null && tracks[i]
								.getLanguage() != null))) {
					karaokeTrack = tracks[i];
				}
			}

			// A lyric track that is also a tempo track already has its thread, so it is not added
			// twice; the display gets the full event list before playback.
			if (karaokeTrack != null) {
				// se trilha de karaoke nao for ao mesmo tempo a trilha
				// de controle
				if (!karaokeTrack.isTempo()){
					// add thread to controlar tempo
					trackThreads.addElement(new TrackThread(this, karaokeTrack));
				}
				
				display.set(karaokeTrack.getEvents());
			}
			player.addPlayerListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start audio player
	 * 
	 */
	public boolean start() {
		// From state 0 the threads and Player start but state stays 0 until playerUpdate sees
		// STARTED; from state 2 only the Player resumes and state becomes 1 directly.
		synchronized (lock) {
			if (state == 0) {
				try {
					
					// Threads started here cannot enter the lock until this method releases it,
					// and then wait for state 1.
					for (int i = 0; i < trackThreads.size(); i++) {
						((Thread) trackThreads.elementAt(i)).start();
					}
					player.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// if paused
			else if (state == 2) {
				try {
					player.start();
				} catch (MediaException e) {
					e.printStackTrace();				}
				state = 1;

			}
		}
		return false;
	}
	
	public boolean pause() {
		synchronized (lock) {
			// if playing
			if (state == 1) {
				// Each TrackThread checks its stop flag only between events, so it finishes after
				// its current sleep.
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
				state = 2;
				// stop thread threads TrackThread
				for (int i = 0; i < trackThreads.size(); i++) {
					((TrackThread) trackThreads.elementAt(i)).requestStop();
				}
			} else if (state != 0) {
				state = 2;

			}
		}

		return false;
	}
	
	public boolean stop() {
		synchronized (lock) {
			// if playing or paused
			if (state != 0) {

				// Closes rather than stops the Player, releasing its resources, and returns state
				// to 0.
				player.close();
				state = 0;
				// stop thread threads TrackThread
				for (int i = 0; i < trackThreads.size(); i++) {
					((TrackThread) trackThreads.elementAt(i)).requestStop();
				}
			}
		}

		return false;
	}
	
	/**
	 * Only STARTED changes state, marking playback and waking TrackThreads waiting on lock;
	 * END_OF_MEDIA is only logged, so state stays 1.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		try {
			if (event.equals(PlayerListener.STARTED)) {
				 Log.write("Player started");
				 synchronized (lock) {
					state = 1; // playing MIDI
					lock.notifyAll(); // notify threads TrackThread to continue
				 }	
			}
			
			if (event == PlayerListener.END_OF_MEDIA) {
				 Log.write("Finished playing");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The level is stored even without a Player; VolumeControl is used only when both exist.
	 */
	private void applyVolume(int volume) {
		this.volume=volume;
		// player
		if  (this.player != null) {
			Log.write("player volume: " + volume);
			VolumeControl vc= (VolumeControl)this.player.getControl("VolumeControl");
			if (vc!= null)
				vc.setLevel(volume);
		}
	}
	
	/**
	 * From the default 80 this gives 90, then 100, after which the level is held at 100.
	 */
	public void volumeUp() {
		if (this.volume < 100) {
			volume = volume + 10;
		} else {
			volume = 100;
		}
		applyVolume(volume);
	}

	/**
	 * From 20 this gives 10, then 0, after which the level is held at 0.
	 */
	public void volumeDown() {
		if (this.volume > 0) {
			volume = volume - 10;
		} else {
			volume = 0;
		}
		applyVolume(volume);
	}

	
	/**
	 * Releases player resources
	 * @param player
	 */
	private void resetPlayer(Player player) {
		Log.write("resetPlayer..");
		duration =0;
		try {
			// Steps a running Player down in one call: stop leaves it PREFETCHED, deallocate
			// leaves it REALIZED, and close then runs.
			if (player != null) {
				if (player.getState() == Player.STARTED)
					player.stop();
				if (player.getState() == Player.PREFETCHED)
					player.deallocate();
				if (player.getState() == Player.REALIZED
						|| player.getState() == Player.UNREALIZED)
					player.close();
			}
		} catch (Exception e) {
			System.gc();
			e.printStackTrace();
		}
	}
	
	
	
/*********  Access to properties ***********/
	
	public static Object getLock(KaraokeFK player) {
		// These static accessors give TrackThread the lock and private fields; setTempo is how a
		// tempo event changes the pace for every thread.
		return player.lock;
	}

	
	public static int getState(KaraokeFK player) {
		return player.state;
	}
	
	public static int getTempo(KaraokeFK player) {
		return player.tempo;
	}
	
	public static int getDivision(KaraokeFK player) {
		return player.division;
	}
	
	public static boolean getLagCompensation(KaraokeFK player) {
		return player.lagCompensation;
	}
	public static int setTempo(KaraokeFK player, int tempo) {
		player.tempo = tempo;
		return tempo;
	}

	public static KDisplay getDisplay(KaraokeFK player) {
		return player.display;
	}

}

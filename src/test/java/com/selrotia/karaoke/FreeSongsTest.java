/*
 * Plays the bundled free songs in one running MIDlet and checks the player by reading its private
 * fields through Phone.field. The song list is opened once before all tests. Each song test picks
 * a title with play and ends by pressing 8, which must bring the list back for the next test. The
 * remaining tests check one parsed MIDI track, the stopping of VisualRefresher, and sideways
 * scrolling in the list.
 */
package com.selrotia.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrotia.karaoke.model.KaraokeEvent;
import com.selrotia.karaoke.model.KaraokeFK;
import com.selrotia.karaoke.model.MidiTrack;
import com.selrotia.karaoke.ui.MainScreen;
import com.selrotia.karaoke.ui.PlayList;
import com.selrotia.karaoke.ui.PlayerScreen;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.VisualRefresher;

public class FreeSongsTest {

	private static PlayList songs;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.waitFor(MainScreen.class);
		Phone.choose("> Free Songs");
		songs = (PlayList) Phone.waitFor(PlayList.class);
	}

	private static PlayerScreen play(String title) throws Exception {
		// Waiting first lets the previous test finish its return from the player before the title
		// is chosen.
		Phone.waitFor(PlayList.class);
		Phone.choose(title);
		return (PlayerScreen) Phone.waitFor(PlayerScreen.class);
	}

	/** The lyrics that the canvas marks as sung, in the order it marks them, for about two seconds. */
	private static Vector sung(PlayerScreen screen) throws Exception {
		Vector texts = new Vector();
		// Fifty reads 40 ms apart cover about two seconds. Each text is kept once, at its first
		// sighting, so a syllable that recurs, like " the" in the second song, is neither recorded
		// nor checked again.
		for (int i = 0; i < 50; i++) {
			KaraokeEvent event = (KaraokeEvent) Phone.field(Phone.field(screen, "canvas"), "currentEvent");
			if (event != null && !texts.contains(event.getText())) texts.addElement(event.getText());
			Thread.sleep(40);
		}
		return texts;
	}

	private static void assertSungInOrder(List lyrics, Vector sung) {
		assertTrue("sung " + sung, sung.size() >= 4);
		int last = -1;
		for (int i = 0; i < sung.size(); i++) {
			// indexOf gives the first place of a text and -1 for a text not in the list; -1 fails
			// the check at once, because last starts at -1.
			int at = lyrics.indexOf(sung.elementAt(i));
			assertTrue("sung " + sung, at > last);
			last = at;
		}
	}

	private static int volume(PlayerScreen screen) throws Exception {
		KaraokeFK karaoke = (KaraokeFK) Phone.field(screen, "player");
		VolumeControl control = (VolumeControl) ((Controllable) Phone.field(karaoke, "player")).getControl("VolumeControl");
		// The level of the wrapped player's VolumeControl must equal KaraokeFK's own volume field,
		// so the two cannot drift apart.
		assertEquals(control.getLevel(), Phone.field(karaoke, "volume"));
		return control.getLevel();
	}

	@Test
	public void songPlaysWithMovingLyricsAndProgress() throws Exception {
		PlayerScreen screen = play("Lionel Richie - Hello");
		Thread.sleep(300);
		long first = screen.position;
		Object canvas = Phone.field(screen, "canvas");
		assertEquals(new Integer(4), Phone.field(canvas, "nextLineIndex"));
		assertSungInOrder(Arrays.asList(new String[] {"Knock", " knock", " at", " the", " gar", "den", " gate",
				"Wave", " a", " hand", " and", " say", " good", " day"}), sung(screen));
		assertTrue(screen.position > first);
		// Duration is in microseconds, so this asks for a song longer than five seconds.
		assertTrue(((Long) Phone.field(screen, "duration")).longValue() > 5000000);
		// the lines sung so far were replaced by the next ones
		assertTrue(((Integer) Phone.field(canvas, "nextLineIndex")).intValue() > 4);
		Phone.pressKey(Canvas.KEY_NUM8);
		Phone.waitFor(PlayList.class);
	}

	@Test
	public void secondSongPlaysItsOwnLyrics() throws Exception {
		PlayerScreen screen = play("Ace of Base - The Sign");
		assertSungInOrder(Arrays.asList(new String[] {"Paint", "ed", " ar", "rows", " on", " the", " wall",
				"Read", " the", " map"}), sung(screen));
		Phone.pressKey(Canvas.KEY_NUM8);
		Phone.waitFor(PlayList.class);
	}

	@Test
	public void popupMenuAndKeysControlThePlayer() throws Exception {
		PlayerScreen screen = play("George Michael - One More Try");
		Object first = Phone.field(screen, "player");
		assertEquals(80, volume(screen));
		Phone.press(Canvas.FIRE);
		assertEquals(0, screen.menuState);
		Phone.press(Canvas.LEFT);
		assertEquals(-1, screen.menuState);
		// Stop
		Phone.press(Canvas.FIRE);
		// The test counts menu entries from where FIRE opens the menu: two DOWNs reach Stop, one
		// reaches Play, three reach Volume Up and four reach Volume Down, while one UP reaches
		// Back to Main.
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		assertNull(Phone.field(screen, "player"));
		assertNull(Phone.field(screen, "canvas"));
		assertEquals(-1, screen.menuState);
		// Play after Stop starts over with a new player
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		assertNotNull(Phone.field(screen, "player"));
		assertNotSame(first, Phone.field(screen, "player"));
		// Volume Up, then Volume Down
		Phone.press(Canvas.FIRE);
		for (int i = 0; i < 3; i++) Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		assertEquals(90, volume(screen));
		Phone.press(Canvas.FIRE);
		for (int i = 0; i < 4; i++) Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		assertEquals(80, volume(screen));
		// keys: 2 up to the top, 5 down, 3 stop, 1 play
		for (int i = 0; i < 3; i++) Phone.pressKey(Canvas.KEY_NUM2);
		// From 80, three presses of 2 would give 110, so this requires the level to stop at 100.
		assertEquals(100, volume(screen));
		Phone.pressKey(Canvas.KEY_NUM5);
		assertEquals(90, volume(screen));
		Phone.pressKey(Canvas.KEY_NUM3);
		assertNull(Phone.field(screen, "player"));
		Phone.pressKey(Canvas.KEY_NUM1);
		assertNotNull(Phone.field(screen, "player"));
		// Back to Main stops and returns to the song list
		KaraokeFK last = (KaraokeFK) Phone.field(screen, "player");
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		Phone.waitFor(PlayList.class);
		assertEquals(0, KaraokeFK.getState(last));
	}

	@Test
	public void runningStatusEventsKeepTheLyricThatFollows() {
		// note on, a second note on 16 ticks later in running status, a lyric, end of track
		byte[] track = {0, (byte) 0x90, 60, 64, 16, 62, 64, 0, (byte) 0xff, 5, 2, 'H', 'i', 0, (byte) 0xff, 0x2f, 0};
		Vector events = new MidiTrack(track).getEvents();
		assertEquals(1, events.size());
		assertEquals("Hi", ((KaraokeEvent) events.elementAt(0)).getText());
		assertEquals(16, ((KaraokeEvent) events.elementAt(0)).getBeginning());
	}

	@Test
	public void haltRightAfterShowStopsTheRedraws() throws Exception {
		VisualRefresher.show(0, songs);
		VisualRefresher.halt();
		// Halting right after show must still end the redraws: the loop polls the private visuals
		// field for up to ten seconds (200 × 50 ms) until it is null.
		for (int i = 0; i < 200 && Phone.field(VisualRefresher.getInstance(), "visuals") != null; i++) {
			Thread.sleep(50);
		}
		assertNull(Phone.field(VisualRefresher.getInstance(), "visuals"));
	}

	@Test
	public void wideTitleScrollsSideways() throws Exception {
		Phone.waitFor(PlayList.class);
		Phone.highlight("Green Day - When September Ends");
		// The title must start scrolling within two seconds, with textX falling. Highlighting the
		// other title must stop the scrolling and keep textX fixed.
		int x = songs.textX;
		Thread.sleep(2000);
		assertTrue(songs.scrolling);
		assertTrue(songs.textX < x);
		Phone.highlight("Lionel Richie - Hello");
		assertFalse(songs.scrolling);
		x = songs.textX;
		Thread.sleep(2000);
		assertEquals(x, songs.textX);
	}
}

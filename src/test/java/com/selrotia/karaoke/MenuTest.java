/*
 * Walks the main menu and the Settings screens of one running MIDlet. Name order runs the tests as
 * about, fullPlaylist, mainMenu, registrationInfo, systemSettings, and each one ends on the main
 * menu for the next. Stored options are read back through Contents, and the volume test checks
 * that a newly built KaraokeFK takes the stored volume.
 */
package com.selrotia.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selrotia.karaoke.model.KaraokeFK;
import com.selrotia.karaoke.ui.About;
import com.selrotia.karaoke.ui.KaraokeCanvas;
import com.selrotia.karaoke.ui.Login;
import com.selrotia.karaoke.ui.MainScreen;
import com.selrotia.karaoke.ui.PlayList;
import com.selrotia.karaoke.ui.RadioSettings;
import com.selrotia.karaoke.ui.SettingsList;
import com.selrotia.util.Contents;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// fullPlaylist... runs before registrationInfo... stores the credentials
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	private static MainScreen menu;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		menu = (MainScreen) Phone.waitFor(MainScreen.class);
	}

	private static SettingsList openSettings() throws Exception {
		Phone.waitFor(MainScreen.class);
		Phone.choose("> Settings");
		return (SettingsList) Phone.waitFor(SettingsList.class);
	}

	private static void backToMain() throws Exception {
		Phone.choose("> Back to Main");
		Phone.waitFor(MainScreen.class);
	}

	@Test
	public void mainMenuMovesAndOpensItsScreens() throws Exception {
		// Four UPs, one per menu line, must bring the cursor to 0 from wherever the earlier tests
		// left it.
		for (int i = 0; i < 4; i++) {
			Phone.press(Canvas.UP);
		}
		assertEquals(0, menu.cursor);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		assertEquals(2, menu.cursor);
		Phone.press(Canvas.UP);
		assertEquals(1, menu.cursor);
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		assertEquals("Song List", ((PlayList) Phone.waitFor(PlayList.class)).title);
		backToMain();
		openSettings();
		backToMain();
	}

	@Test
	public void fullPlaylistWithoutRegistrationShowsError() throws Exception {
		Phone.choose("> Full Playlist");
		assertEquals("Not Registered. Enter Details.", Phone.errorMessage());
		Phone.press(Canvas.FIRE);
		assertSame(menu, Phone.waitFor(MainScreen.class));
	}

	@Test
	public void registrationInfoValidatesAndStores() throws Exception {
		openSettings();
		Phone.choose("> Registration Info");
		Login login = (Login) Phone.waitFor(Login.class);
		// OK with both fields empty must report the user field first and keep the same Login form
		// after FIRE.
		Phone.command("OK");
		assertEquals("User field is empty!", Phone.errorMessage());
		Phone.press(Canvas.FIRE);
		assertSame(login, Phone.waitFor(Login.class));
		((TextField) login.get(0)).setString(" Alice ");
		Phone.command("OK");
		assertEquals("Password field is empty!", Phone.errorMessage());
		// LEFT must dismiss the message screen just as FIRE does.
		Phone.press(Canvas.LEFT);
		Phone.waitFor(Login.class);
		((TextField) login.get(1)).setString(" SeCret ");
		Phone.command("OK");
		Phone.waitFor(SettingsList.class);
		// The user is stored trimmed and lower-cased, " Alice " as "alice", while the password is
		// only trimmed, " SeCret " as "SeCret".
		assertEquals("alice", Contents.getOption("userid"));
		assertEquals("SeCret", Contents.getOption("pwd"));
		// Reopening the form must show the stored, normalized values in both fields.
		Phone.choose("> Registration Info");
		login = (Login) Phone.waitFor(Login.class);
		assertEquals("alice", ((TextField) login.get(0)).getString());
		assertEquals("SeCret", ((TextField) login.get(1)).getString());
		Phone.command("Back");
		Phone.waitFor(SettingsList.class);
		backToMain();
	}

	@Test
	public void aboutReturnsToSettingsOnAnyKey() throws Exception {
		SettingsList settings = openSettings();
		Phone.choose("> About");
		Phone.waitFor(About.class);
		Phone.press(Canvas.DOWN);
		assertSame(settings, Phone.waitFor(SettingsList.class));
		backToMain();
	}

	@Test
	public void systemSettingsSetsTheVolumeOfLaterPlayers() throws Exception {
		openSettings();
		Phone.choose("> System Settings");
		RadioSettings form = (RadioSettings) Phone.waitFor(RadioSettings.class);
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		// Choice index 1 must store the volume option as the string "40" and be selected again
		// when the form reopens.
		Phone.command("Set");
		Phone.waitFor(SettingsList.class);
		assertEquals("40", Contents.getOption("volume"));
		Phone.choose("> System Settings");
		form = (RadioSettings) Phone.waitFor(RadioSettings.class);
		assertEquals(1, ((ChoiceGroup) form.get(0)).getSelectedIndex());
		Phone.command("Back");
		Phone.waitFor(SettingsList.class);
		backToMain();
		Field volume = KaraokeFK.class.getDeclaredField("volume");
		volume.setAccessible(true);
		// The KaraokeFK is built but never started; its private volume field must already hold the
		// 40 read from Contents.
		assertEquals(40, volume.getInt(new KaraokeFK("/res/Hello.mid", new KaraokeCanvas(null))));
	}
}

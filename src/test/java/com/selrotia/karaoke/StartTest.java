/*
 * Checks the first screens after start: the splash, then a main menu titled "Main Menu" whose
 * lines are Free Songs, Full Playlist, Settings and Exit in that order.
 */
package com.selrotia.karaoke;

import static org.junit.Assert.assertEquals;

import com.selrotia.karaoke.ui.MainScreen;
import com.selrotia.karaoke.ui.Splash;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {

	@Test
	public void showsSplashThenMainMenu() throws Exception {
		Phone.start();
		Phone.waitFor(Splash.class);
		MainScreen menu = (MainScreen) Phone.waitFor(MainScreen.class);
		assertEquals("Main Menu", menu.title);
		assertEquals(Arrays.asList("> Free Songs", "> Full Playlist", "> Settings", "> Exit"), menu.items);
	}
}

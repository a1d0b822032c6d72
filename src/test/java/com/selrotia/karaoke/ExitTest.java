/*
 * Checks that Exit saves the options: credentials entered through the Login form must come back
 * from the record store after the MIDlet has ended.
 */
package com.selrotia.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selrotia.karaoke.ui.Login;
import com.selrotia.karaoke.ui.MainScreen;
import com.selrotia.karaoke.ui.SettingsList;
import com.selrotia.util.Contents;

import java.lang.reflect.Field;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitSavesOptionsAndEndsMidlet() throws Exception {
		Phone.start();
		Phone.waitFor(MainScreen.class);
		Phone.choose("> Settings");
		Phone.waitFor(SettingsList.class);
		Phone.choose("> Registration Info");
		Login login = (Login) Phone.waitFor(Login.class);
		((TextField) login.get(0)).setString("alice");
		((TextField) login.get(1)).setString("secret");
		Phone.command("OK");
		Phone.waitFor(SettingsList.class);
		Phone.choose("> Back to Main");
		Phone.waitFor(MainScreen.class);
		Phone.choose("> Exit");
		Thread.sleep(500);
		try {
			// Once the MIDlet has ended, the test expects getDisplay to throw
			// NullPointerException; a normal return fails.
			KaraokePlayer.getInstance().getDisplay();
			fail("the MIDlet still runs");
		} catch (NullPointerException ended) {
		}
		// a new start reads the options from the record store
		Field instance = Contents.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the private singleton makes the next getOption run the Contents constructor
		// again, so these values come from what save wrote rather than from memory.
		instance.set(null, null);
		assertEquals("alice", Contents.getOption("userid"));
		assertEquals("secret", Contents.getOption("pwd"));
	}
}

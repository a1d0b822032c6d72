package com.selrotia.karaoke;

import static org.junit.Assert.assertTrue;

import com.selrotia.karaoke.ui.MessageScreen;
import com.selrotia.karaoke.ui.Visual;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator without a window and drives its screens as a user would.
 * One start per JVM: surefire gives each test class its own.
 */
public class Phone {

	/**
	 * Starts the MIDlet on a thread of its own and returns at once: Headless.main returns only after
	 * startApp, which keeps the splash for 1.5 s, so a caller waits for the splash while it shows.
	 */
	public static void start() {
		new Thread() {
			public void run() {
				Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", KaraokePlayer.class.getName()});
			}
		}.start();
	}

	public static Displayable current() {
		return Visual.display == null ? null : Visual.display.getCurrent();
	}

	/** Waits up to ten seconds for a screen of the given class and returns it. */
	public static Displayable waitFor(Class type) throws Exception {
		for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		assertTrue("expected " + type.getName() + ", showing " + current(), type.isInstance(current()));
		return current();
	}

	/** Presses the key of a Canvas game action (Canvas.UP, DOWN, LEFT, FIRE) on the current screen. */
	public static void press(int gameAction) throws Exception {
		Visual screen = (Visual) current();
		screen.keyPressed(screen.getKeyCode(gameAction));
		Thread.sleep(100);
	}

	public static void pressKey(int keyCode) throws Exception {
		((Visual) current()).keyPressed(keyCode);
		Thread.sleep(100);
	}

	/** Moves the highlight of the current list to the line with the given text and presses FIRE. */
	public static void choose(String line) throws Exception {
		highlight(line);
		press(Canvas.FIRE);
	}

	public static void highlight(String line) throws Exception {
		Vector items = ((com.selrotia.karaoke.ui.VisualList) current()).items;
		int index = items.indexOf(line);
		assertTrue(line + " in " + items, index >= 0);
		for (int i = 0; i < items.size(); i++) {
			press(Canvas.UP);
		}
		for (int i = 0; i < index; i++) {
			press(Canvas.DOWN);
		}
	}

	/** Reads a field that the program keeps private. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The text of the shared error screen, once it is shown. */
	public static String errorMessage() throws Exception {
		waitFor(MessageScreen.class);
		Field message = MessageScreen.class.getDeclaredField("message");
		message.setAccessible(true);
		return (String) message.get(null);
	}

	/** Runs the form command with the given label, as its soft key would. */
	public static void command(String label) throws Exception {
		Displayable form = current();
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(form);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) form).commandAction(c, form);
				Thread.sleep(100);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}
}

/*
 * Base form for the screens. It adds a Back command only when a previous screen is given, and that
 * command returns to that screen. Subclasses override commandAction and call super first so Back
 * keeps working. displayError sets hasError and shows the message, so callers can run checks and
 * then test hasError.
 */
package com.selrotia.karaoke.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public class CommonForm extends Form implements CommandListener {

	public Displayable previous;
	public Display display;
	/**
	 * Set by displayError and never cleared here; subclasses reset it before validating.
	 */
	public boolean hasError = false;

	private Command backCommand = new Command("Back", Command.BACK, 99);

	public CommonForm(Display display, Displayable previous) {
		super("Karaoke Mini");
		this.previous = previous;
		this.display = display;
		setCommandListener(this);
		if (previous != null)
			addCommand(backCommand);
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public void setTicker(Ticker ticker) {
		super.setTicker(ticker);
	}

	public void clear() {
		deleteAll();
	}

	/**
	 * With no previous screen, the call does nothing.
	 */
	public final void goBack() {
		if (previous != null)
			display.setCurrent(previous);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand)
			goBack();
	}

	public void showError(String error) {
		displayError(error);
	}

	/**
	 * Does nothing in this class.
	 */
	public void setStatus(String status) {
	}

	public final void displayError(String message) {
		hasError = true;
		MessageScreen.showError(message, this);
	}

	public static boolean isFieldEmpty(TextField field) {
		String val = field.getString();

		// Input made only of whitespace counts as empty.
		if (val.trim().equals(""))
			return true;
		return false;
	}

}

/*
 * Form for editing the stored user name and password. The fields are prefilled from the saved
 * options. OK validates both fields, then saves them and returns to the previous screen. hasError
 * is cleared before each check, because displayError sets it and nothing else resets it; after a
 * failed check the form stays and the error is shown.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Constants;
import com.selrotia.karaoke.Log;
import com.selrotia.util.Contents;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class Login extends CommonForm {

	private TextField usernameField;
	private TextField passwordField;
	private Contents contents;

	private Command okCommand = new Command("OK", Command.OK, 0);

	public Login(Display display, Displayable previous, Contents contents) {
		super(display, previous);
		Log.write("Login creating..");

		this.contents = contents;

		setTitle("Registration Info");

		// Each field holds at most 20 characters.
		usernameField = new TextField("Username:", null, 20, TextField.ANY);
		passwordField = new TextField("Password:", null, 20, TextField.PASSWORD);

		if (Contents.hasOption(Constants.USERID))
			usernameField.setString(Contents.getOption(Constants.USERID));
		if (Contents.hasOption(Constants.PWD))
			passwordField.setString(Contents.getOption(Constants.PWD));

		append(usernameField);
		append(passwordField);
		addCommand(okCommand);

	}

	private void saveCredentials() {
		// Both values are stored trimmed; only the user name is lower-cased.
		Contents.putOption(Constants.USERID, usernameField.getString().toLowerCase().trim());
		Contents.putOption(Constants.PWD, passwordField.getString().trim());
		display.setCurrent(previous);
	}

	public void commandAction(Command c, Displayable d) {
		// Lets the base class handle Back; OK is handled below.
		super.commandAction(c, d);

		if (c == okCommand) {
			hasError = false;
			validate();

			if (hasError)
				return;

			saveCredentials();
		}
	}

	private void validate() {

		// Checks stop at the first empty field, so only one error is shown at a time.
		if (isFieldEmpty(usernameField)) {
			displayError("User field is empty!");
			return;
		}

		if (isFieldEmpty(passwordField)) {
			displayError("Password field is empty!");
			return;
		}
	}

}

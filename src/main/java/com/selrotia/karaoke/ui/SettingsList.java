/*
 * Builds a settings menu whose first three lines carry action codes and whose last line targets
 * the back screen. onSelect maps code 0 to Login, 1 to About and 2 to RadioSettings, each opened
 * with this list as its back screen and, for two of them, the shared contents.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.util.Contents;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class SettingsList extends VisualList {

    private Contents contents;

    public SettingsList(Display display, Displayable back, String title,
            Image image, Contents contents) {
        super(display, back, title, image);
        this.contents = contents;
        addLine("> System Settings", 2);
        addLine("> Registration Info", 0);
        addLine("> About", 1);
        // This line has no action, so fire makes back its destination and returns there.
        addLine("> Back to Main", back);
    }

    public final void onSelect(int action) {
        switch (action) {
            case 0:
                openLogin();
                return;
            case 1:
                openAbout();
                return;
            case 2:
                openRadioSettings();
                return;
        }
    }

    private void openLogin() {
        Login lc = new Login(display, this, contents);
        display.setCurrent(lc);
    }

    private void openAbout() {
        About about = new About(display, this, "About", image);
        display.setCurrent(about);
    }

    private void openRadioSettings() {
        RadioSettings menu = new RadioSettings(display, this, contents);
        display.setCurrent(menu);
    }
}

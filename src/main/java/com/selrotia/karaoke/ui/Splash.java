package com.selrotia.karaoke.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen kept as a single shared instance.
 */
public class Splash extends Visual {

    private static Splash instance;

    private Splash(Display display, Image image) {
        super(display, image);
        this.title = " ";
    }

    /**
     * display and image are used only when the instance is created. Later calls ignore them.
     */
    public static Splash getInstance(Display display, Image image) {
        if (instance == null) {
            instance = new Splash(display, image);
        }
        return instance;
    }

    public int getScreenHeight() {
        return this.getHeight();
    }

    public void clear() {
        super.clear();
        // Drops the shared instance so the next getInstance builds a new splash.
        instance = null;
    }

    public void paint(Graphics g) {
        // An offset of 0 centres the image vertically. Visual.paint places it at (height +
        // offset) / 2.
        offset = 0;
        super.paint(g);

        g.setClip(0, 0, width, height);
        g.setFont(FontCache.getSmallFontBold());
        g.setColor(Colors.TXT_BLACK);

        g.drawString("Karaoke Mini", width / 2, fontHeight + 5, Graphics.TOP | Graphics.HCENTER);
        // Puts the two-line slogan at the bottom, with its second line starting at height -
        // fontHeight.
        int y = height - 2 * fontHeight;
        g.drawString("You can be a star,", width / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Anywhere!", width / 2, y + fontHeight, Graphics.TOP | Graphics.HCENTER);
    }

}

/*
 * Provides a full-screen Canvas base for the app's screens, painting in layers: background, an
 * optional image, a centred title, a message and a bottom bar. All instances share one static
 * Display, overwritten by each constructor, which goBack and redraw use to switch or repaint the
 * current screen. Pressed and repeated keys go to onKey, which subclasses replace; here any key
 * just returns to the back screen.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Log;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Visual extends Canvas {
    /**
     * Static, so the last constructed screen's Display serves every instance.
     */
    public static Display display;
    public Displayable back;
    public int width;
    public int height;
    public String title;
    public String message;
    public String bar;
    public Image image;
    public Font defaultFont;
    public int fontHeight;
    /**
     * Vertical shift for the image, 30 by default; PopupList also uses it horizontally for its
     * highlight.
     */
    public int offset;

    public Visual(Display display, Displayable back, String title, Image image) {
        Visual.display = display;
        this.back = back;
        this.title = title;
        this.image = image;
        setFullScreenMode(true);
        offset = 30;
        width = getWidth();
        height = getHeight();
        defaultFont = FontCache.getMsgFontBold();
        // Screens shorter than 200 pixels take the small bold font; fontHeight follows the chosen
        // font until paint resets it.
        if (height < 200) {
            defaultFont = FontCache.getSmallFontBold();
        }
        fontHeight = defaultFont.getHeight();
        Log.write("Font :" + fontHeight);
    }

    public Visual(Display display, Displayable back, String title) {
        this(display, back, title, null);
    }

    public Visual(Display display, Displayable back) {
        this(display, back, null, null);
    }

    public Visual(Display display) {
        this(display, null, null, null);
    }

    public Visual(Display display, String title) {
        this(display, null, title, null);
    }

    public Visual(Display display, Image image) {
        this(display, null, null, image);
    }

    public Visual(Display display, String title, Image image) {
        this(display, null, title, image);
    }

    public void clear() {
        image = null;
        title = null;
        System.gc();
    }

    public void goBack() {
        // With no back screen, nothing changes.
        if (back != null) {
            display.setCurrent(back);
        }
    }

    public final void drawTitle(final Graphics g, final Font f) {
        if (title != null) {
            g.setFont(f);
            g.setClip(0, 0, width, fontHeight + 1);
            g.setColor(Colors.TITLE_BGHD);
            g.fillRect(0, 0, width, fontHeight + 1);
            g.setColor(Colors.TITLE_INK);
            g.drawString(title, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void drawBar(Graphics g, Font f) {
        if (bar != null) {
            g.setFont(f);
            int top = height - fontHeight - 1;
            g.setClip(0, 0, width, height);
            g.setColor(Colors.TITLE_BGHD);
            g.fillRect(0, top, width, fontHeight + 1);
            g.setColor(Colors.TITLE_INK);
            g.drawString(bar, 2, top, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawMessage(final Graphics g, final Font f) {
        if (message != null) {
            g.setFont(f);
            g.setClip(0, 0, width, height);
            // Example: height 320 and fontHeight 16 give y 302, so the text top sits at 299, just
            // above the bar starting at 303.
            int y = height - fontHeight - 2;
            g.setColor(Colors.TXT_BLACK);
            g.drawString(message, width / 2, y - 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void paint(Graphics g) {
        // Size and fontHeight are re-read on each paint; here fontHeight always comes from the
        // bold message font, not the constructor's choice.
        width = getWidth();
        height = getHeight();
        Font defaultFont = FontCache.getMsgFont();
        Font defaultFontBold = FontCache.getMsgFontBold();
        this.fontHeight = defaultFontBold.getHeight();
        g.setClip(0, 0, width, height);
        g.setColor(Colors.PGS_BGND);
        g.fillRect(0, 0, width, height);
        if (image != null) {
            // The image is centred and offset pushes it down by half. For example, height 320 and
            // offset 30 give y = 175.
            g.drawImage(image, width / 2, (height + offset) / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        this.drawTitle(g, defaultFontBold);
        this.drawMessage(g, defaultFont);
        this.drawBar(g, defaultFontBold);
        g.setFont(defaultFont);
        g.setClip(0, 0, width, height);
    }

    public void setImage(Image img, int offset) {
        this.image = img;
        this.offset = offset;
        repaint();
    }

    public void setMyTitle(String title) {
        this.title = title;
        repaint();
    }

    public void setMessage(String str) {
        this.message = str;
        repaint();
    }

    public void setBar(String str) {
        this.bar = str;
        repaint();
    }

    public void setBack(Displayable back) {
        this.back = back;
    }

    public void keyRepeated(int key) {
        this.onKey(key);
    }

    public void keyReleased(int key) {
    }

    public void keyPressed(int key) {
        this.onKey(key);
    }

    /**
     * Default handler: any key leaves for the back screen.
     */
    public void onKey(int key) {
        goBack();
    }

    public void showNotify() {
        // Full-screen mode is reapplied each time the screen becomes visible.
        setFullScreenMode(true);
    }

    public static void setAbsOrg(Graphics g, int x, int y) {
        // Translates by the difference from the current origin, so the origin ends at absolute x,
        // y. Example: translateY 50 and y 10 translate by -40.
        g.translate(x - g.getTranslateX(), y - g.getTranslateY());
    }

    public void redraw() {
        // Repaints whatever Canvas is current, which may be a screen other than this one.
        Displayable d = display.getCurrent();
        if (d instanceof Canvas) {
            ((Canvas)d).repaint();
        }
    }
}

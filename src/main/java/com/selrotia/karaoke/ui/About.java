/*
 * Draws an information screen on top of what Visual paints: a bold red heading and a tagline are
 * stacked down from the top, while two footer lines are placed relative to the bottom edge.
 */
package com.selrotia.karaoke.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Information on the program.

public class About extends Visual {

	public About(Display display, Displayable back, String title, Image image) {
		super(display, back, title, image);
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Starts 4 pixels down, one more font height when a title is set, so the heading clears
		// it.
		int y = 4;
		if (title != null)
			y += fontHeight;

		g.setFont(FontCache.getMsgFontBold());
		g.setClip(0, 0, width, height);
		g.setColor(Colors.ERR_INK);
		g.drawString("Karaoke Mini" + ":", width / 2, y, Graphics.TOP | Graphics.HCENTER);
		g.setFont(FontCache.getFooterFont());
		// Steps by Visual's fontHeight plus a 4 pixel gap, not by the height of the font just
		// chosen.
		y += fontHeight + 4;
		g.drawString("Karaoke On Your Phone", width / 2, y, Graphics.TOP | Graphics.HCENTER);
		// Footer lines are placed from the bottom edge. With fontHeight 15 they sit at height-67
		// and height-54.
		g.drawString("(c) Brightwave Apps", width / 2, height - fontHeight * 5 + 8, Graphics.TOP | Graphics.HCENTER);
		g.drawString("www.songapp.example", width / 2, height - fontHeight * 4 + 6, Graphics.TOP | Graphics.HCENTER);
	}
}

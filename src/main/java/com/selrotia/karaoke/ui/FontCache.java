/*
 * Lazily creates and caches proportional fonts: plain and bold at msgFontSize, and plain and bold
 * at footerFontSize. Each getter builds its font on first use and then returns the same instance.
 * Changing a size field only affects fonts built after reset() clears the cache.
 */
package com.selrotia.karaoke.ui;

import javax.microedition.lcdui.Font;

public class FontCache {

	private static Font msgFont;
	private static Font msgFontBold;
	private static Font footerFont;
	private static Font smallFontBold;
	/**
	 * Read only when a font is first built, so a change must come before the first getter call or
	 * be followed by reset().
	 */
	public static int msgFontSize = Font.SIZE_MEDIUM;
	public static int footerFontSize = Font.SIZE_SMALL;

	public static Font getMsgFont() {
		if (msgFont == null)
			msgFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					msgFontSize);
		return msgFont;
	}

	public static Font getMsgFontBold() {
		if (msgFontBold == null)
			msgFontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					msgFontSize);
		return msgFontBold;
	}

	public static Font getFooterFont() {
		if (footerFont == null)
			footerFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					footerFontSize);
		return footerFont;
	}

	public static Font getSmallFontBold() {
		if (smallFontBold == null)
			smallFontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					footerFontSize);
		return smallFontBold;
	}

	public static void reset() {
		smallFontBold = null;
		footerFont = null;
		msgFontBold = null;
		msgFont = null;
	}
}

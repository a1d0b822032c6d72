/*
 * Shared RGB colour constants for the screens. TXT_LIST, RADIO_INK and ERR_INK share one value,
 * and CURSOR_OUTLINE reuses TITLE_BGHD.
 */
package com.selrotia.karaoke.ui;

public interface Colors {

	int PGS_BGND = 0xBFDEF7;
	int TXT_BLACK = 0x000000;
	int TXT_WHITE = 0xFFFFFF;
	int TXT_LIST = 0xFF001A;
	int TXT_MAROON = 0xA10000;
	int RADIO_INK = 0xFF001A;
	int ERR_INK = 0xFF001A;
	int TXT_GREEN = 0x00FF00;

	int TXT_YELLOW = 0xF5A81C;

	int TITLE_BGHD = 0x071788;
	int TITLE_INK = 0xffffff;
	int CURSOR_BGND = 0x8CC0F8;
	int CURSOR_OUTLINE = TITLE_BGHD;
}

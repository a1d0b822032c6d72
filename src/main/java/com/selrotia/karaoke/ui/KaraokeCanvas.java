/*
 * Shows a song's lyrics as four-row screens that follow playback. set() groups lyric events into
 * words and wraps the words into centred lines that fit the screen width. Along the way it inserts
 * blank filler events and the "(introduction)", "(instrumental)" and "(ending)" labels, so long
 * pauses get a screen of their own. These events go into the same vector the caller passed in.
 * Each setActual call stores an event and asks playerScreen to redraw. paint then advances rows,
 * refills the half already sung, and colours sung, upcoming and current text.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Log;
import com.selrotia.karaoke.model.KDisplay;
import com.selrotia.karaoke.model.KLine;
import com.selrotia.karaoke.model.KWord;
import com.selrotia.karaoke.model.KaraokeEvent;
import com.selrotia.karaoke.model.MidiEvent;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KaraokeCanvas extends Canvas implements KDisplay {

	private KaraokeEvent currentEvent;
	private Vector events;
	private Vector lines = new Vector();
	private Vector words;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private int lineHeight = font.getHeight();
	/**
	 * Y of the first row; stays -1 until set() centres the block.
	 */
	private int top = -1;
	private int width = -1;
	private int height = -1;


	/**
	 * Row of visibleLines holding the line being sung, 0 to 3.
	 */
	private int currentLineIndex = 0;
	/**
	 * Index in lines of the next line to load into a row.
	 */
	private int nextLineIndex = 0;
	/**
	 * Four rows are shown at once, and halfVisible (2) rows are replaced together.
	 */
	private KLine[] visibleLines = new KLine[4];
	private int halfVisible = visibleLines.length / 2;

	private Image image = null;

	private PlayerScreen playerScreen;

	public KaraokeCanvas(PlayerScreen playerScreen) {

		width = getWidth();
		height = getHeight();
		
		this.playerScreen = playerScreen;
		// Screens shorter than 150 pixels use the smaller bold font, and lineHeight follows it.
		if (height < 150) {
			font = FontCache.getSmallFontBold();
			lineHeight = font.getHeight();
		}
		Log.write("screen: " + width + "x" + height + "; font: " + lineHeight);
	}

	/**
	 * Must run before paint gets an event, because it fills lines and visibleLines. It inserts
	 * events into the given vector, and an empty vector throws at elementAt(0).
	 */
	public void set(Vector events) {
		this.events = events;

		int firstBeginning;

		MidiEvent firstEvent, middleEvent;
		int lyricsBefore = 0;
		int i = 0;
		firstEvent = (MidiEvent) events.elementAt(0);

		// find the first non-empty lyric starting after 500, counting the lyrics before it
		while (!(firstEvent instanceof KaraokeEvent)
				|| ((KaraokeEvent) firstEvent).getText().trim().length() == 0
				|| (firstEvent.getBeginning() <= 500)) {
			// Only non-blank lyrics are counted; other MIDI events and blank lyrics are passed
			// over.
			if (firstEvent instanceof KaraokeEvent) {
				String text = ((KaraokeEvent) firstEvent).getText().trim();
				if (text.length() != 0)
					++lyricsBefore;
			}
			i++;
			// If nothing qualifies, firstEvent is left at the last element.
			if (i >= events.size())
				break;
			firstEvent = (MidiEvent) events.elementAt(i);
		}

		if ((firstBeginning = firstEvent.getBeginning()) > 500) {
			// pad the lyrics before it up to a full screen of lines
			if (lyricsBefore > 0) {
				// Each " " and "" pair makes one blank line: 3 lyrics before give 1 pair, and 4
				// give 4 pairs.
				int padding = 4 - lyricsBefore % 4;
				for (int k = 0; k < padding; k++) {
					events.insertElementAt(new KaraokeEvent(0, " "), i++);
					events.insertElementAt(new KaraokeEvent(0, ""), i++);
				}
			}

			events.insertElementAt(new KaraokeEvent(0, " "), i++);
			events.insertElementAt(new KaraokeEvent(0, ""), i++);
			events.insertElementAt(new KaraokeEvent(0, " "), i++);
			events.insertElementAt(new KaraokeEvent(0, ""), i++);

			// The label waits firstBeginning - 500 and the lyric keeps 500. For example, 2000
			// becomes a label at 1500 and the lyric at 500, which add up to the original.
			firstEvent.setBeginning(500);

			// These four inserts leave "(introduction)", "", " ", "" before firstEvent: a label
			// row and then a blank row, which complete a four-row screen with the two blanks
			// above.
			events.insertElementAt(new KaraokeEvent(0, " "), i);
			events.insertElementAt(new KaraokeEvent(0, ""), i + 1);
			events.insertElementAt(
					new KaraokeEvent(firstBeginning - 500, "(introduction)"), i);
			events.insertElementAt(new KaraokeEvent(0, ""), i + 1);

		}
		words = new Vector();

		// join syllables not separated by spaces into words
		for (i = 0; i < events.size(); i++) {
			if ((middleEvent = (MidiEvent) events.elementAt(i)) instanceof KaraokeEvent) {
				KaraokeEvent firstWordEvent = (KaraokeEvent) middleEvent;
				// Empty-text events become KWord(null). In buildLines a word with null events is
				// skipped, and a word with null getFull ends the line being filled.
				if (firstWordEvent.getText().length() > 0) {
					Vector vector = new Vector();
					vector.addElement(firstWordEvent);
					boolean add = true;
					while (i < events.size() - 1 && add) {
						if ((middleEvent = (MidiEvent) events
								.elementAt(i + 1)) instanceof KaraokeEvent) {
							KaraokeEvent nextWordEvent = (KaraokeEvent) middleEvent;
							// For example, "Hel", "lo ", "world" gives "Hello " as one word,
							// because "lo " ends with a space, and "world" starts the next word.
							if (nextWordEvent.getText().length() == 0
									|| firstWordEvent.getText().endsWith(" ")
									|| nextWordEvent.getText().startsWith(" ")) {
								add = false;
							} else {
								vector.addElement(nextWordEvent);
								firstWordEvent = nextWordEvent;
								i++;
							}
						} else
							add = false;
					}
					words.addElement(new KWord(vector));
				} else
					words.addElement(new KWord(null));

			}
		}

		buildLines();

		// Loads up to four lines; rows stay null if there are fewer lines.
		for (i = 0; i < visibleLines.length; i++)
			if (nextLineIndex < lines.size()) {
				visibleLines[i] = (KLine) lines.elementAt(nextLineIndex);
				nextLineIndex++;
			} 
			
		// Centres the four-row block vertically: height 320 with lineHeight 20 gives top 120.
		top = (height - lineHeight * visibleLines.length) / 2;
	}

	/**
	 * Only records the event; moving to another row happens in paint.
	 */
	public void setActual(KaraokeEvent event) {
		currentEvent = event;
		playerScreen.redraw();
	}

	/**
	 * Each line starts at a word with events and takes in following words while the summed widths
	 * stay within width. The first word's event vector grows to hold the whole line.
	 */
	private void buildLines() {
		int nextWordWidth, i, newLine;

		for (i = 0; i < words.size(); i++) {
			KWord word = (KWord) words.elementAt(i);
			Vector wordEvents = word.getEvents();
			if (wordEvents != null) {
				StringBuffer buffer = new StringBuffer();
				for (int j = 0; j < wordEvents.size(); j++) {
					buffer.append(((KaraokeEvent) wordEvents.elementAt(j))
							.getText());
				}

				int lineWidth = font.stringWidth(word.getFull());
				newLine = 1;

				// append following words while they fit on the screen width
				while (i < words.size() - 1 && newLine != 0) {
					word = (KWord) words.elementAt(i + 1);
					// A null-text word is not used up here; the outer loop reaches it next and
					// skips it, which forces a line break.
					if (word.getFull() != null) {
						nextWordWidth = font.stringWidth(word.getFull());

						if (lineWidth + nextWordWidth <= width) {
							for (int j = 0; j < word.getEvents().size(); j++) {
								KaraokeEvent event = (KaraokeEvent) word.getEvents().elementAt(j);
								wordEvents.addElement(event);
								buffer.append(event.getText());
							}

							lineWidth += nextWordWidth;

							i++;
						} else
							newLine = 0;
					} else
						newLine = 0;
				}

				int beginning, intrBeg;
				if (wordEvents.size() > 0) {
					// a long pause before the line gets an "(instrumental)" screen
					if (!buffer.toString().equals("(introduction)")
							&& (beginning = (((KaraokeEvent) wordEvents.elementAt(0))).getBeginning()) > 1500) {
						// The line's own delay drops to 500, and the rest of the pause goes to the
						// fillers and the label.
						KaraokeEvent firstEvent = (KaraokeEvent) wordEvents.elementAt(0);
						firstEvent.setBeginning(500);
						intrBeg = beginning - 500;
						// New events go right before this line's first event, so they come first
						// in event order.
						int firstAt = events.indexOf(firstEvent);
						// padding blank lines finish the current screen of four. With 6 lines it is
						// 2, and with 8 it is 4.
						int padding = 4 - lines.size() % 4;
						for (int k = 0; k < padding; k++) {
							int delay = 0;
							// The first and last fillers each take 250 from the pause. With a
							// start of 3000 and padding above 1, "(instrumental)" gets 2000. When
							// padding is 1, only 250 is taken.
							if (k == padding-1 || k == 0)
							{
								delay = 250;
								intrBeg -= 250;
							}

							KaraokeEvent newEvent = new KaraokeEvent(delay, " ");
							events.insertElementAt(newEvent, firstAt + k);

							Vector fillerEvents = new Vector();
							fillerEvents.addElement(newEvent);
							KLine fillerLine = new KLine(fillerEvents, " ", 0);
							lines.addElement(fillerLine);
						}

						// After padding, the line count is a multiple of four, so two blanks, the
						// label and one blank make a screen of their own, with "(instrumental)" on
						// its third row.
						for (int k = 0; k < 2; k++) {
							KaraokeEvent newEvent = new KaraokeEvent(0, " ");
							events.insertElementAt(newEvent, firstAt + k + padding);

							Vector fillerEvents = new Vector();
							fillerEvents.addElement(newEvent);
							KLine fillerLine = new KLine(fillerEvents, " ", 0);
							lines.addElement(fillerLine);
						}

						// intrBeg, the 250s taken and the 500 left on the line add back up to the
						// original pause.
						KaraokeEvent newEvent = new KaraokeEvent(intrBeg,
								"(instrumental)");
						events.insertElementAt(newEvent, firstAt + 2 + padding);
						Vector newEvents = new Vector();
						newEvents.addElement(newEvent);
						KLine labelLine = new KLine(newEvents, newEvent
								.getText(), (width - font
								.stringWidth(newEvent.getText())) / 2);
						lines.addElement(labelLine);
						newEvent = new KaraokeEvent(0, " ");
						events.insertElementAt(newEvent, firstAt + 3 + padding);
						Vector fillerEvents = new Vector();
						fillerEvents.addElement(newEvent);
						KLine fillerLine = new KLine(fillerEvents, " ", 0);
						lines.addElement(fillerLine);
					}
				}

				// The x offset centres the line: width 240 and lineWidth 180 give 60.
				lines.addElement(new KLine(wordEvents, buffer.toString(),
						(width - lineWidth) / 2));

				// after the last line add an "(ending)" screen
				if (i >= words.size() - 1) {
					// Same screen-filling pattern as the instrumental break, but appended at the
					// end of events.
					int padding = 4 - lines.size() % 4;
					for (int k = 0; k < padding; k++) {
						int delay = 0;
						// Here the 250s are not taken from any pause; they are extra delay after
						// the last lyric.
						if (k == padding-1 || k == 0)
						{
							delay = 250;
						}

						KaraokeEvent newEvent = new KaraokeEvent(delay, " ");
						events.addElement(newEvent);

						Vector fillerEvents = new Vector();
						fillerEvents.addElement(newEvent);
						KLine fillerLine = new KLine(fillerEvents, " ", 0);
						lines.addElement(fillerLine);
					}
					for (int k = 0; k < 2; k++) {
						KaraokeEvent newEvent = new KaraokeEvent(0, " ");
						events.addElement(newEvent);

						Vector fillerEvents = new Vector();
						fillerEvents.addElement(newEvent);
						KLine fillerLine = new KLine(fillerEvents, " ", 0);
						lines.addElement(fillerLine);
					}
					KaraokeEvent newEvent = new KaraokeEvent(500, "(ending)");
					events.addElement(newEvent);
					Vector newEvents = new Vector();
					newEvents.addElement(newEvent);
					KLine labelLine = new KLine(newEvents, newEvent.getText(),
							(width - font.stringWidth(newEvent.getText())) / 2);
					lines.addElement(labelLine);
					newEvent = new KaraokeEvent(0, " ");
					events.addElement(newEvent);
					Vector fillerEvents = new Vector();
					fillerEvents.addElement(newEvent);
					KLine fillerLine = new KLine(fillerEvents, " ", 0);
					lines.addElement(fillerLine);
				}

			}
		}

		// Words are needed only while set() runs; set() builds a new vector each time.
		words.removeAllElements();
		words = null;

	}

	/**
	 * Until setActual supplies an event, only the background and image are drawn.
	 */
	public void paint(Graphics g) {
		try {
			g.setColor(Colors.PGS_BGND);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

			if (image != null) {
				g.drawImage(image, g.getClipWidth() / 2, g.getClipHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			}

			g.setFont(font);

			if (currentEvent != null) {
				// Advances at most one row per paint, when the current event is not in the current
				// row.
				if (!visibleLines[currentLineIndex].contains(currentEvent)) {
					currentLineIndex++;
					// refill the half of the screen that has been sung
					if (currentLineIndex % halfVisible == 0) {

						// Moving to row 2 reloads rows 0 and 1, and moving to row 4 reloads rows 2
						// and 3 before the index wraps to 0. Rows past the last line are set to
						// null.
						for (int i = halfVisible; i > 0; i--) {
							if (nextLineIndex < lines.size()) {
								visibleLines[currentLineIndex - i] = (KLine) lines
										.elementAt(nextLineIndex);
								nextLineIndex++;
							}
                            else
                                visibleLines[currentLineIndex - i] = null;
						}
					}

					// The wrap comes after the refill, which needs the unwrapped index to reach
					// rows 2 and 3.
					if (currentLineIndex > visibleLines.length - 1) {
						currentLineIndex -= visibleLines.length;
					}
				}

				for (int i = 0; i < visibleLines.length; i++) {
					if (visibleLines[i] == null) continue;
					
					// White marks rows already sung on this screen. With row 3 current, only row 2
					// is white, because rows 0 and 1 now hold upcoming lines; with row 1 current,
					// row 0 is white.
					if (i < currentLineIndex
							&& (currentLineIndex < halfVisible || i >= halfVisible))
						g.setColor(Colors.TXT_WHITE);
					else
						g.setColor(Colors.TXT_YELLOW);

					g.drawString(visibleLines[i].getFull(), visibleLines[i]
							.getX(), top + i * lineHeight, Graphics.TOP
							| Graphics.LEFT);
				}

				if (currentEvent != null) {
					// Draws the line text up to where the current event starts, plus that event's
					// text, in maroon over the yellow line.
					String lineString = visibleLines[currentLineIndex].getFull()
							.substring(
									0,
									visibleLines[currentLineIndex]
											.indexOf(currentEvent));
					int lineX = visibleLines[currentLineIndex].getX();

					g.setColor(Colors.TXT_MAROON);
					g.drawString(lineString + currentEvent.getText(), lineX,
							top + currentLineIndex * lineHeight, Graphics.TOP
									| Graphics.LEFT);
				}
			}
		} catch (Exception ex) {
			// Any failure while painting is drawn as its message at the top left ("null" if none).
			g.drawString(String.valueOf(ex.getMessage()), 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

}

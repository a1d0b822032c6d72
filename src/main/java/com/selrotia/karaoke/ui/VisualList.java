/*
 * Draws a scrollable text list on a Visual, with a highlighted cursor row and side-scrolling for a
 * selected line too wide for the screen. Four parallel vectors describe each line: items holds all
 * labels, visible a window of them trimmed at the front while scrolling, actions an action code
 * and targets a Displayable. cursor is a row of visible, and scroll is the matching entry in
 * items, actions and targets. fire passes a code other than -1 to onSelect; otherwise it makes the
 * line's target the back screen and calls goBack.
 */
package com.selrotia.karaoke.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.VisualRefresher;

public class VisualList extends Visual {

    public Vector items = new Vector();
    public Vector targets = new Vector();
    public Vector visible = new Vector();
    public Vector actions = new Vector();
    public int cursor;
    /**
     * Index into items, actions and targets; it exceeds cursor by the number of rows trimmed from
     * visible.
     */
    public int scroll;
    public boolean compact;
    public int textX;
    public int textWidth;
    private int textLeft = 4;
    private int textTop = 3;
    private int topArea;
    private int bottomArea;
    /**
     * 999 means no limit; paint lowers it to the cursor when the cursor row reaches the bottom
     * border.
     */
    private int visibleLimit = 999;
    /**
     * True from the VisualRefresher.show call for a too-wide line until halt is called.
     */
    public boolean scrolling;
    public boolean centered;

    public VisualList(Display display, Displayable back, String title, Image image) {
        super(display, back, title, image);
        textX = textLeft;
    }

    public final int itemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public final int visibleCount() {
        if (visible == null) {
            return 0;
        }
        return visible.size();
    }

    public String getLine(int index) {
        return (String)visible.elementAt(index);
    }

    public void setLine(int index, String line) {
        // Both vectors take the same index, which matches only while visible is untrimmed.
        items.setElementAt(line, index);
        visible.setElementAt(line, index);
    }

    public void addLine(String line) {
        items.addElement(line);
        visible.addElement(line);
        targets.addElement(null);
        actions.addElement(new Integer(-1));
    }

    public void addLine(String line, Displayable target) {
        items.addElement(line);
        visible.addElement(line);
        targets.addElement(target);
        actions.addElement(new Integer(-1));
    }

    public void addLine(String line, int action) {
        items.addElement(line);
        visible.addElement(line);
        actions.addElement(new Integer(action));
        targets.addElement(null);
    }

    public void paint(Graphics g) {
        super.paint(g);
        topArea = bottomArea = fontHeight + 1;
        // Example: height 320 and fontHeight 16 give yborder 289; lines starting below it are not
        // drawn.
        int yborder = height - (topArea + bottomArea) + textTop;
        Font font = FontCache.getMsgFontBold();
        if (compact) {
            font = FontCache.getSmallFontBold();
        }
        g.setFont(font);
        if (compact) {
            // compact shrinks the row pitch by 2 after super.paint has reset fontHeight.
            fontHeight -= 2;
        }
        int y;
        if (title != null) {
            y = fontHeight + textTop;
        } else {
            y = textTop;
        }
        for (int i = 0; i < visible.size(); ++i, y += fontHeight) {
            if (y > yborder) {
                break;
            }
            String line = (String)visible.elementAt(i);
            g.setClip(0, y, width, fontHeight + 2);
            g.setColor(Colors.TXT_LIST);
            if (centered == false) {
                g.drawString(line, textLeft, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(line, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (visible.size() > 0) {
            int curY;
            if (title != null) {
                // A title shifts the highlight down one row.
                curY = fontHeight * (cursor + 1);
            } else {
                curY = fontHeight * cursor;
            }
            if (curY + fontHeight > yborder) {
                visibleLimit = cursor;
            }
            g.setClip(0, 0, width, height);
            String t = (String)visible.elementAt(cursor);
            // Width is estimated at 6 pixels a character. Example: 50 characters give 300, which
            // on a 240-wide screen starts scrolling.
            textWidth = t.length() * 6;
            // A line too wide for the screen scrolls.
            boolean tooWide = textWidth > width;
            drawHighlight(g, curY + 2, width, fontHeight + 1);
            if (tooWide) {
                if (!scrolling) {
                    VisualRefresher.show(0, this);
                    scrolling = true;
                }
                // Each paint while the line is too wide shifts the text 5 pixels left.
                textX -= 5;
            } else {
                if (centered == false) {
                    textX = textLeft;
                } else {
                    textX = width / 2;
                }
                if (scrolling) {
                    VisualRefresher.halt();
                    scrolling = false;
                }
            }
            if (centered == false) {
                g.drawString(t, textX, curY + 3, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(t, textX, curY + 3, Graphics.TOP | Graphics.HCENTER);
            }
            // Once the text has fully left the screen, it restarts at the right edge; for
            // textWidth 300 that is when textX reaches -300.
            if (tooWide && textX <= -textWidth) {
                textX = getWidth();
            }
        }
    }

    public int getListHeight() {
        return itemCount() * (fontHeight + 1);
    }

    public final void clearLines() {
        items.removeAllElements();
        visible.removeAllElements();
        targets.removeAllElements();
        actions.removeAllElements();
    }

    public void clear() {
        clearLines();
        super.clear();
    }

    public void goBack() {
        // Halting the refresher on leaving lets a later paint start it again, since scrolling is
        // cleared.
        if (VisualRefresher.getInstance() != null) {
            VisualRefresher.halt();
            scrolling = false;
        }
        super.goBack();
    }

    public final void drawHighlight(final Graphics g, final int top, final int w,
            final int h) {
        g.setClip(0, 0, width, height);
        g.setColor(Colors.CURSOR_BGND);
        g.fillRect(1, top + 1, w - 1, h);
        g.setColor(Colors.CURSOR_OUTLINE);
        g.drawRect(0, top, w - 1, h);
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
     * RIGHT and other keys are ignored, and exceptions from the handlers are dropped.
     */
    public final void onKey(int key) {
        try {
            switch (this.getGameAction(key)) {
                case Canvas.UP:
                    this.up();
                    break;
                case Canvas.DOWN:
                    this.down();
                    break;
                case Canvas.FIRE:
                    this.fire();
                    break;
                case Canvas.LEFT:
                    this.left();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public final void up() {
        // At the top with no rows trimmed, UP does nothing; otherwise, at row 0 the item just
        // before the first visible one is put back.
        if (cursor == 0 && visibleLimit == 999) {
            return;
        }
        if (scroll < 0) {
            scroll = 0;
        }
        // Moving resets the text to the left, so the new line's scroll starts fresh.
        textX = textLeft;
        if (cursor == 0) {
            int last = items.size() - visible.size() - 1;
            visible.insertElementAt(items.elementAt(last), 0);
            cursor++;
            if (visible.size() == items.size()) {
                visibleLimit = 999;
            }
        }
        cursor--;
        scroll--;
        repaint();
    }

    public final void down() {
        if (cursor == visible.size() - 1) {
            return;
        }
        if (scroll > itemCount() - 1) {
            scroll = itemCount() - 1;
        }
        textX = textLeft;
        cursor++;
        scroll++;
        // Reaching visibleLimit drops the first visible row, so the cursor stays on the last row
        // that fits.
        if (cursor >= visibleLimit) {
            visible.removeElementAt(0);
            cursor--;
        }
        repaint();
    }

    public void left() {
    }

    public void fire() {
        if (cursor < 0 || cursor > itemCount() - 1) {
            return;
        }
        if (actions.size() > 0) {
            // Entries are looked up by scroll, not cursor, so trimmed rows are counted.
            final Integer action = (Integer)actions.elementAt(scroll);
            if (action != -1) {
                onSelect(action);
                return;
            }
        }
        // A line added without a target stores null, which makes back null, and goBack then
        // changes nothing.
        if (targets.size() > 0) {
            this.back = (Displayable)targets.elementAt(scroll);
        }
        goBack();
    }

    public void onSelect(int c) {
    }

}

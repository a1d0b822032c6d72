/*
 * Draws a bottom popup menu over a Visual and turns keys into menu navigation. Three parallel
 * vectors hold the entries: items has every label, commands the matching action code, and visible
 * a window of items whose leading rows are removed when scrolling past the space that fits. cursor
 * marks a row of visible while index marks the same entry in items and commands, and menuState -1
 * or 0 records whether the menu is closed or open. FIRE on a selected row passes its command to
 * onSelect, and digit keys go to the onKeyN hooks, both overridden by subclasses.
 */
package com.selrotia.karaoke.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PopupList extends Visual {

    public Vector items;
    /**
     * Window over items: scrollDown removes leading rows once the cursor reaches visibleLimit, and
     * scrollUp puts them back.
     */
    public Vector visible;
    public Vector commands;
    private int cursor;
    /**
     * Entry in items and commands for the selected row; it exceeds cursor by the number of rows
     * removed from visible.
     */
    private int index;
    private int margin;
    private int listY;
    private int listWidth;
    private int listHeight;
    public int backgroundColor;
    public int textColor;
    private int textX;
    private int rowHeight;
    /**
     * -1 means closed; right and fire set it to 0, which makes paint draw the list, and hide
     * resets it.
     */
    public int menuState = -1;
    /**
     * 999 means no limit; drawItems lowers it to the cursor row once that row runs past the list
     * area.
     */
    private int visibleLimit = 999;
    /**
     * Set by drawList and cleared only by hide.
     */
    public boolean listVisible;
    public Font menuFont;

    public PopupList(Display display, Displayable back, String title, Image image) {
        super(display, back, title, image);
        items = new Vector();
        visible = new Vector();
        commands = new Vector();
        margin = 10;
        listWidth = width - (margin * 2);
        backgroundColor = Colors.CURSOR_BGND;
        textColor = Colors.TXT_LIST;
        cursor = -1;
        index = -1;
        menuFont = FontCache.getSmallFontBold();
        fontHeight = menuFont.getHeight();
        rowHeight = fontHeight + 2;
    }

    public void addBottomMenu(String option, int action) {
        items.addElement(option);
        visible.addElement(option);
        commands.addElement(new Integer(action));
    }

    public final void clearItems() {
        items.removeAllElements();
        visible.removeAllElements();
        commands.removeAllElements();
    }

    public void clear() {
        clearItems();
        super.clear();
    }

    private int itemCount() {
        return items.size();
    }

    /**
     * Exceptions thrown by any handler are caught and dropped, so a key press never propagates an
     * error.
     */
    public final void onKey(int key) {
        try {
            // The digit keys route to the onKeyN hooks; 0, 4, 6, 7 and 9 do nothing.
            if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
                switch (key) {
                    case Canvas.KEY_NUM3:    onKey3(); break;
                    case Canvas.KEY_NUM1:    onKey1(); break;
                    case Canvas.KEY_NUM2:    onKey2(); break;
                    case Canvas.KEY_NUM5:    onKey5(); break;
                    case Canvas.KEY_NUM8:    onKey8(); break;
                    default:
                }
            } else {
                switch(getGameAction(key)) {
                    case Canvas.UP:         up(); break;
                    case Canvas.DOWN:       down(); break;
                    case Canvas.FIRE:       fire(); break;
                    case Canvas.LEFT:       left(); break;
                    case Canvas.RIGHT:      right(); break;
                    default:
                }
            }
        } catch (Exception e) {
        }
    }

    public final void up() {
        if (menuState != -1) {
            // The first UP with no selection jumps to the last visible row. Its index counts the
            // rows hidden at the front.
            if (this.cursor == -1) {
                this.cursor = this.visible.size() - 1;
                this.index = this.cursor + this.itemCount() - this.visible.size();
            } else {
                this.scrollUp();
            }
        }
        this.redraw();
    }

    /**
     * With nothing selected, scrollDown moves cursor and index from -1 to 0, so the first DOWN
     * selects the top row.
     */
    public final void down() {
        if (this.menuState != -1) {
            this.scrollDown();
        }
        this.redraw();
    }

    public final void left() {
        this.hide();
        this.redraw();
    }

    public final void right() {
        if (menuState == -1) {
            menuState = 0;
        }
        redraw();
    }

    /**
     * The first FIRE opens the menu, a second with no selection closes it, and one on a selected
     * row runs its command.
     */
    public final void fire() {
        if (menuState == -1) {
            menuState = 0;
        } else if (cursor == -1) {
            this.hide();
        } else {
            this.onSelect(this.commandAt(index));
        }
        this.redraw();
    }

    public void onSelect(int action) {
    }

    public void onKey1() {
    }
    public void onKey2() {
    }
    public void onKey3() {
    }
    public void onKey5() {
    }
    public void onKey8() {
    }

    private int commandAt(int n) {
        // While no list has been drawn, the command is -1 whatever row is selected.
        if (!listVisible) {
            return -1;
        }
        return ((Integer)this.commands.elementAt(n)).intValue();
    }

    private void scrollUp() {
        // At the top with no rows removed, UP does nothing.
        if (this.cursor == 0 && this.visibleLimit == 999) {
            return;
        }
        if (this.index < 0) {
            this.index = 0;
        }
        // At the top of a trimmed window, the item just before the first visible one is put back.
        // Example: 5 items and 3 visible give last 1, and the cursor stays at 0 while index drops
        // by one.
        if (this.cursor == 0) {
            int last = this.items.size() - this.visible.size() - 1;
            this.visible.insertElementAt(this.items.elementAt(last), 0);
            if (this.visible.size() == this.items.size()) {
                this.visibleLimit = 999;
            }
            ++this.cursor;
        }
        --this.cursor;
        --this.index;
    }

    private void scrollDown() {
        if (this.cursor == this.visible.size() - 1) {
            return;
        }
        if (this.index > this.itemCount() - 1) {
            this.index = this.itemCount() - 1;
        }
        ++this.cursor;
        ++this.index;
        // Once the cursor reaches visibleLimit, the first visible row is dropped so the cursor
        // stays on the last row that fits.
        if (this.cursor >= this.visibleLimit) {
            this.visible.removeElementAt(0);
            --this.cursor;
        }
    }

    public final void hide() {
        this.listVisible = false;
        this.cursor = -1;
        this.index = -1;
        if (this.menuState > -1) {
            this.menuState = -1;
        }
    }

    private String labelAt(int n) {
        return (String)this.visible.elementAt(n);
    }

    public void drawBar(Graphics g, Font defaultFont) {
        if (this.bar != null) {
            g.setFont(defaultFont);
            int top = this.height - this.fontHeight - 1;
            g.setClip(0, 0, this.width, this.height);
            g.setColor(Colors.TITLE_BGHD);
            g.fillRect(0, top, this.width, this.fontHeight + 1);
            g.setColor(Colors.TITLE_INK);
            // This bar text is right-aligned, unlike Visual.drawBar.
            g.drawString(this.bar, this.width, top, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void drawList(Graphics g) {
        this.listVisible = true;
        // One extra row is reserved above the items. Example: height 320, rowHeight 14 and 5 items
        // give listY 232; with fontHeight 12, listHeight is 74.
        int menuItemCount = this.itemCount() + 1;
        this.listY = this.height - this.rowHeight * menuItemCount - 4;
        this.listHeight = this.height - this.listY - this.fontHeight - 2;
        this.drawItems(g, this.visible);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (this.menuState == -1) {
            return;
        }
        if (this.menuState == 0) {
            this.drawList(g);
        }
    }

    private void drawItems(Graphics g, Vector rows) {
        g.setFont(menuFont);
        this.textX = this.margin + 3;
        g.setClip(this.margin, this.listY, this.listWidth, this.listHeight);
        // The fill covers the whole screen, but the clip limits it to the list rectangle.
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, this.width, this.height);
        int ytop = this.listY;
        int ybot = this.listHeight + this.listY;
        for (int i = 0; i < rows.size(); ++i) {
            // Each row's origin is set absolutely, so row i starts at listY + i * rowHeight, and
            // rows past the list bottom end the loop.
            Visual.setAbsOrg(g, 0, ytop);
            g.translate(0, this.rowHeight * i);
            int y = g.getTranslateY();
            if (y > ybot) {
                break;
            }
            String label = this.labelAt(i);
            if (label == null) {
                return;
            }
            if (this.cursor == i) {
                this.drawHighlight(g, 3, this.width, this.rowHeight);
            }
            g.setColor(this.textColor);
            g.drawString(label, this.textX, 3, Graphics.TOP | Graphics.LEFT);
        }
        // Example: rowHeight 14 and cursor 5 give 98; if that exceeds ybot, visibleLimit becomes
        // 5.
        int lastrowY = this.rowHeight * (this.cursor + 2);
        if (lastrowY > ybot) {
            this.visibleLimit = this.cursor;
        }
        // The origin and clip are reset so later drawing is not shifted into the list.
        Visual.setAbsOrg(g, 0, 0);
        g.setClip(0, 0, this.width, this.height);
    }

    public final void drawHighlight(Graphics g, int top, int w, int h) {
        g.setColor(Colors.CURSOR_BGND);
        // The fill starts at half of offset, 15 with the default offset of 30, while the outline
        // starts at x 0.
        g.fillRect(this.offset / 2, top, w, h);
        g.setColor(Colors.CURSOR_OUTLINE);
        g.drawRect(0, top, w - 1, h - 2);
    }
}

/*
 * Wraps a karaoke player in a popup-menu screen. The constructors build a KaraokeFK with a
 * KaraokeCanvas from either a /res/ resource path or a byte array, and showNotify starts playback
 * the first time the screen appears. Menu actions and digit keys route to play, pause, stop, the
 * volume calls and exit. stop discards the player, and play rebuilds it from whichever source was
 * kept. playState (0 stopped, 1 playing, 2 paused) decides whether paint draws the lyrics canvas,
 * and drawBar adds a progress strip sized from position and duration.
 */
package com.selrotia.karaoke.ui;

import com.selrotia.karaoke.Log;
import com.selrotia.karaoke.model.KaraokeFK;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.PlaybackUpdater;

public class PlayerScreen extends PopupList {
    /**
     * Chooses the source play uses to rebuild the player after stop: resourcePath when true, data
     * when false.
     */
    private boolean fromResource;
    private String resourcePath;
    private byte[] data;
    private long duration;
    /**
     * Public and not written in this file; drawBar scales the progress strip by whatever value it
     * holds.
     */
    public long position;
    /**
     * True while this screen is registered with PlaybackUpdater, so repeated play calls attach it
     * only once.
     */
    private boolean attached;
    /**
     * Set on the first showNotify, so later returns to this screen do not restart playback.
     */
    private boolean shown;
    private KaraokeFK player;
    private KaraokeCanvas canvas;
    private int playState = 0;

    private PlayerScreen(Display display, Displayable back) {
        super(display, back, "Player", null);
        Log.write("KaraokeScreen creating..");
        bar = "Menu";
        addBottomMenu("Play", 0);
        addBottomMenu("Stop", 2);
        addBottomMenu("Volume Up", 3);
        addBottomMenu("Volume Down", 4);
        addBottomMenu("Back to Main", -1);
        shown = false;
    }

    public PlayerScreen(Display display, Displayable back, String resource) {
        this(display, back);
        // For example, a resource named a.kar is loaded from /res/a.kar.
        resourcePath = "/res/" + resource;
        fromResource = true;
        createPlayer(resourcePath);
    }

    public PlayerScreen(Display display, Displayable back, byte[] data) {
        this(display, back);
        this.data = data;
        fromResource = false;
        createPlayer(data);
    }

    private void createPlayer(String resourcePath) {
        canvas = new KaraokeCanvas(this);
        player = new KaraokeFK(resourcePath, canvas);
    }

    private void createPlayer(byte[] data) {
        canvas = new KaraokeCanvas(this);
        player = new KaraokeFK(data, canvas);
    }

    public final void onSelect(int action) {
        switch (action) {
            case -1:
                exit();
                return;
            default:
                runMenu(action);
                return;
        }
    }

    private void exit() {
        // Playback is stopped before the menu, image and title are cleared and the back screen is
        // shown.
        stop();
        clear();
        System.gc();
        goBack();
    }

    private void runMenu(int action) {
        switch (action) {
            case 0:             play(); break;
            case 1:             pause(); break;
            case 2:             stop(); break;
            case 3:             volumeUp(); break;
            case 4:             volumeDown(); break;
            default:
        }
        // Every menu choice, known or not, closes the popup afterwards.
        hide();
    }

    public final void onKey1() {
        play();
    }

    public final void onKey2() {
        volumeUp();
    }

    public final void onKey3() {
        stop();
    }

    public final void onKey5() {
        volumeDown();
    }

    public final void onKey8() {
        exit();
    }

    private void volumeUp() {
        if (player != null) {
            player.volumeUp();
        }
    }

    private void volumeDown() {
        if (player != null) {
            player.volumeDown();
        }
    }

    private void play() {
        Log.write("Start playing..");
        // stop leaves player null, so a later play rebuilds the player and its canvas from the
        // kept source.
        if (player == null) {
            if (fromResource) {
                createPlayer(resourcePath);
            } else {
                createPlayer(data);
            }
        }
        // duration is read before start; drawBar skips the strip while it is -1.
        duration = player.getDuration();
        player.start();
        if (!attached) {
            PlaybackUpdater.attach(this, player);
            attached = true;
        }
        playState = 1;
    }

    private void stop() {
        Log.write("Stop playing..");
        if (player != null) {
            player.stop();
        }
        if (attached) {
            // The updater is paused and attached cleared, so the next play attaches again.
            PlaybackUpdater.pause();
            attached = false;
        }
        playState = 0;
        // With player and canvas dropped, paint draws no lyrics and play must create new ones.
        player = null;
        canvas = null;
    }

    private void pause() {
        Log.write("Pause playing..");
        if (player != null) {
            player.pause();
        }
        playState = 2;
    }

    public final void drawBar(Graphics graphics, Font defaultFont) {
        super.drawBar(graphics, defaultFont);
        // A duration of -1 hides the strip, and 0 keeps it empty to avoid dividing by zero.
        // Example: width 240 gives maxW 120, and position 30000 of duration 120000 gives progressW
        // 30.
        if (duration != -1) {
            int top = this.height - this.fontHeight - 1;
            int bottom = top + this.fontHeight / 2;
            int maxW = (this.width / 2);
            int progressW = 0;
            if (duration != 0) {
                progressW = (int)(position * maxW  / duration);
            }
            graphics.setClip(0, top, this.width, this.fontHeight + 1);
            graphics.setColor(Colors.PGS_BGND);
            graphics.fillRect(5, bottom - 2, maxW, 4);
            graphics.setColor(Colors.TXT_YELLOW);
            graphics.fillRect(5, bottom - 2, progressW, 4);
        }
    }

    public void paint(Graphics graphics) {
        super.paint(graphics);
        graphics.setClip(0, this.fontHeight + 1, this.width, this.height - this.fontHeight - 1);
        // The karaoke canvas is drawn only while playing and while no popup list has been drawn
        // since the last hide.
        if (!listVisible && canvas != null && playState == 1) {
            canvas.paint(graphics);
        }
    }

    public void showNotify() {
        super.showNotify();
        if (!shown) {
            shown = true;
            play();
        }
    }

    public void showError(String error) {
        MessageScreen.showError(error, this);
    }
}

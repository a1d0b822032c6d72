package com.selrotia.karaoke;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK, an ad service that is not rebuilt here. It shows no ad: the
 * start call runs the MIDlet's main app at once and the end call ends the MIDlet.
 */
public class VservManager {

	public static boolean startMainApp = false;

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		KaraokePlayer player = (KaraokePlayer) midlet;
		player.constructorMainApp();
		player.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}

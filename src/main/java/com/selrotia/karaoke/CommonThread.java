package com.selrotia.karaoke;

/**
 * Common thread
 *
 */
public abstract class CommonThread implements Runnable {

	public Thread thread = null;
	public boolean stop = false;
	public boolean error = false;

	public CommonThread() {
		thread = new Thread(this);
	}

	public boolean getStop() {
		return stop;
	}

	public void stop() {
		stop = true;
		thread = null;
	}

	public boolean getError() {
		return error;
	}

	public abstract void run();

}

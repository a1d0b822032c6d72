/*
 * Abstract Runnable base whose constructor wraps the instance in a new Thread; stop() only sets a
 * flag readable through getStop() and clears that reference.
 */
package com.selrotia.karaoke;

/**
 * Common thread
 *
 */
public abstract class CommonThread implements Runnable {

	public Thread thread = null;
	public boolean stopped = false;
	public boolean error = false;

	public CommonThread() {
		thread = new Thread(this);
	}

	public boolean getStop() {
		return stopped;
	}

	public void stop() {
		stopped = true;
		thread = null;
	}

	public boolean getError() {
		return error;
	}

	public abstract void run();

}

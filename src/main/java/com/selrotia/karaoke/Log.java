/*
 * Static debug logger: write() prints to standard output only after setDebug(true), since the flag
 * starts off; the lazily created instance holds no state.
 */
package com.selrotia.karaoke;

/**
 * Log
 *
 */
public class Log {
	private static boolean debug = false;
	private static Log instance = null;
	
	private Log(){
	}
	
	public static Log getInstance() {
		if (instance==null)
			instance=new Log();
		return instance;
	}
	
	public static void setDebug(boolean value) {
		debug = value;
	}
	public static boolean getDebug(){
		return debug;
	}
	
	public static void write(String str) {
		if (debug)
			System.out.println(str);
	}
}

package com.selrotia.karaoke;

/**
 * Constants
 *
 */
public interface Constants {
	public static final boolean			LOG_OUT 		= false;										// ponha true para ativar log
	public static final String			END 			= "\r\n";
	public static final String			UNKNOWN 		= "unknown";
	public static final String			MEDIA_MIDI		= "audio/midi";
	public static final String			SR 				= "||";											// search separator
	public static final String 			BASE_URL 		= "http://www.songapp.example/";				// base URL
	public static final String 			USERID 			= "userid";										// store key
	public static final String 			PWD 			= "pwd";										// store key
	public static final String 			CFG_VOLUME 		= "volume";										//store key
	
	public static final int				HFONT		= 17;
}

package com.selrotia.karaoke.model;

import java.util.Vector;

/**
 * KaraokeFile
 *
 */
public class KaraokeFile {

	private int division;
	private MidiTrack[] tracks;

	public KaraokeFile(byte[] bytes) {
	
		// read file header - see MIDI file format documentation for more info
		int midiType = toUnsigned(bytes[9]);
		
		// do not read MIDI File Type 2 (Multiple track, asynchronous)
		if (midiType == 2) {
			throw new IllegalStateException("format 2");
		}
		
		// read number of tracks
		int trackCount = (toUnsigned(bytes[10]) << 8) + toUnsigned(bytes[11]);
		boolean metrical = (toUnsigned(bytes[12]) >> 7) == 0;
		if (metrical == false) {
			throw new IllegalStateException("time is not metrical");
		}
		// default resolution
		division = (toUnsigned(bytes[12]) << 8) + toUnsigned(bytes[13]);

		// read tracks
		this.tracks = readTracks(trackCount, bytes);

	}

	/**
	 * Reads tracks from MIDI file
	 * 
	 * @param trackCount total tracks in the file 
	 * @param bytes	MIDI file data
	 * 
	 */
	private static MidiTrack[] readTracks(int trackCount, byte[] bytes) {
		
		Vector tracks = new Vector();

		int trackSize;
		int trackBeginningIndex = 0;
		int track = 0;
		int index = 18;
		
		while (index + 3 < bytes.length) // until end of data
		{
			trackSize = (toUnsigned(bytes[index]) << 24)
					+ (toUnsigned(bytes[index + 1]) << 16)
					+ (toUnsigned(bytes[index + 2]) << 8)
					+ toUnsigned(bytes[index + 3]);

			if ( index+trackSize == bytes.length)
				trackSize = trackSize -4;
			
			if (trackSize > (bytes.length-index)  || trackSize < 0 )
			{
				if (track == trackCount) {
					break;
				} else {
					throw new IllegalStateException("error in midi file");
				}
			}

		
			trackBeginningIndex = index + 4;
			byte[] trackBytes = new byte[trackSize];
			System.arraycopy(bytes, trackBeginningIndex, trackBytes, 0,trackBytes.length);
			MidiTrack midiTrack = new MidiTrack(trackBytes);
			track++;
			
			// load track if it's not empty
			if (midiTrack.getEvents().size() != 0) {
				tracks.addElement(midiTrack);
			}
			
			// skip the next chunk header to its size field
			index = trackBeginningIndex + trackSize + 4;
			
		}
		
		// transform Vector to array
		MidiTrack[] retorno = new MidiTrack[tracks.size()];
		for (int i = 0; i < retorno.length; i++) {
			retorno[i] = (MidiTrack) tracks.elementAt(i);
		}
		return retorno;
	}


	public static int toUnsigned(byte b) {
		if (b >= 0) {
			return b;
		} else {
			return 256 + b;
		}
	}

	public MidiTrack[] getTracks() {
		return tracks;
	}

	public int getDivision() {
		return division;
	}
}

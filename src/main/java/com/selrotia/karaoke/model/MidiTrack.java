package com.selrotia.karaoke.model;

import java.util.Vector;

/**
 * MidiTrack
 *
 */
public class MidiTrack {

	private String fileType = null;
	private String version = null;
	private String information = null;
	private String language = null;
	private String title = null;
	private boolean info = false;
	private boolean karaoke = false;
	private boolean tempo = false;

	private Vector events; // list of MIDI track events

	/**
	 * Creates one MIDI track with eventos da trilha MIDI
	 * 
	 */
	public MidiTrack(byte[] bytes) {
		// load track events
		events = parseEvents(bytes);
	}

	/**
	 * Read the valid events from byte array and import it to the array 'events'
	 * 
	 * @param bytes
	 *            MIDI mensagens byte array from event
	 */
	private Vector parseEvents(byte[] bytes) {
		Vector retorno = new Vector();

		int beginning = 0;
		int timeline=0;
		int lastCommand=-1; // last command for running status mode (conforme MIDI file format documentation)

		while (beginning + 1 < bytes.length && beginning>=0) {
			int time = 0;

			byte timeByte = bytes[beginning++];
			
			// read status mode (MIDI file format documentation)
			int timeCode=0;
			for (int i = beginning; i < beginning + 3 && timeByte < 0; i++) {
				timeCode = (timeCode << 7) + ((KaraokeFile.toUnsigned(timeByte) - 0x80) << 7);
				timeByte =bytes[i];
				beginning++;
			}
			
			time=timeCode+KaraokeFile.toUnsigned(timeByte);	
			if (timeByte<0) {
				System.out.println("variable length <----------------");
			}
			timeline +=time;
			
			int cmd = KaraokeFile.toUnsigned(bytes[beginning]);
			switch(bytes[beginning]) {
			
			// ignorar sysex event
			case (byte)0xf0:
			case (byte)0xf7:
				beginning++;
				byte sizeByte = bytes[beginning];
				beginning++;
				
				int size=0;
				
					// read status mode (MIDI file format documentation)
					for (int i = beginning; i < beginning + 4 && sizeByte < 0; i++) {
						size = (size << 7) + ((KaraokeFile.toUnsigned(sizeByte) - 0x80) << 7);
						sizeByte =bytes[i];
						beginning++;
					}
					
					if (sizeByte<0) {
						System.out.println("variable length2 <----------------");
					}
					size=size+KaraokeFile.toUnsigned(sizeByte);	
					beginning = beginning + (size);

					break;
			
			case (byte)0xff:
				int len = KaraokeFile.toUnsigned(bytes[beginning + 2]);
				
				// if meta event is text event
				if (bytes[beginning + 1] == 0x01	|| bytes[beginning + 1] == 0x05) {
					
					// Read text
					byte[] words = new byte[len];
					System.arraycopy(bytes, beginning + 3, words, 0, words.length);
					String karaokeWords = new String(words);

					if (karaokeWords.startsWith("@K")) {
						// MIDI file type
						info = true;
						karaokeWords = karaokeWords.substring(2);

						if (fileType == null) {
							fileType = karaokeWords;
						} else {
							fileType += System.getProperty("line.separator")
									+ karaokeWords;
						}
					} else if (karaokeWords.startsWith("@V")) {
						// MIDI file version
						info = true;
						karaokeWords = karaokeWords.substring(2);

						if (version == null) {
							version = karaokeWords;
						} else {
							version += System.getProperty("line.separator")
									+ karaokeWords;
						}
					} else if (karaokeWords.startsWith("@I")) {
						// MIDI file information
						info = true;
						karaokeWords = karaokeWords.substring(2);

						if (information == null) {
							information = karaokeWords;
						} else {
							information += System.getProperty("line.separator")
									+ karaokeWords;
						}
					} else if (karaokeWords.startsWith("@L")) {
						// MIDI file language
						info = true;
						karaokeWords = karaokeWords.substring(2);

						if (language == null) {
							language = karaokeWords;
						} else {
							language += System.getProperty("line.separator")
									+ karaokeWords;
						}
					} else if (karaokeWords.startsWith("@T")) {
						// MIDI file title
						info = true;
						karaokeWords = karaokeWords.substring(2);

						if (title == null) {
							title = karaokeWords;
						} else {
							title += System.getProperty("line.separator")
									+ karaokeWords;
						}
					} else {
						// Karaoke event
						karaoke = true;
						// se começar com comandos de quebra de linha
						if (karaokeWords.startsWith("\\")
								|| karaokeWords.startsWith("/")) {
							// retira comando quebra de linha e adiciona evento
							// de quebra de linha
							karaokeWords = karaokeWords.substring(1);
							retorno.addElement(new KaraokeEvent(0, ""));
						}
						// se palavra for quebra de linha
						if (karaokeWords.equals("\r")) {
							retorno.addElement(new KaraokeEvent(0, ""));
						}

						if (karaokeWords.length() > 0) {
							retorno.addElement(new KaraokeEvent(timeline, karaokeWords));
							timeline = 0;
						}
					}

				}
				// Tempo change track
				else if (bytes[beginning + 1] == 0x51) {
					this.tempo = true;
					int tempo = (KaraokeFile.toUnsigned(bytes[beginning + 3]) << 16)
							+ (KaraokeFile.toUnsigned(bytes[beginning + 4]) << 8)
							+ KaraokeFile.toUnsigned(bytes[beginning + 5]);
					tempo = tempo / 1000;
					retorno.addElement(new TempoEvent(timeline, tempo));
					timeline=0;
				}

				beginning = beginning + 3 + len;
				break;
				
			default:
				// running status: a data byte here means the event has no status byte of its own
				if (cmd<0x80 && lastCommand>=0x80 && lastCommand<0xf0) {
					beginning--;
				}
				if (cmd<0x80 || cmd>=0xf0) {
					cmd=lastCommand;
				}
				if (cmd>=0x80 && cmd<0x90) {
					beginning+=3; 
					break;
				}
				if (cmd>=0x90 && cmd<0xa0) {
					beginning+=3; 
					break;
				}
				if (cmd>=0xa0 && cmd<0xb0) {
					beginning+=3; 
					break;
				}
				if (cmd>=0xb0 && cmd<0xc0) {
					beginning+=3; 
					break;
				} 
				if (cmd>=0xc0 && cmd<0xd0) {
					beginning+=2; 
					break;
				} 
				if (cmd>=0xd0 && cmd<0xe0) {
					beginning+=2; 
					break;
				} 
				if (cmd>=0xe0 && cmd<0xf0) {
					beginning+=3; 
					break;
				} 

			}
			// every event, meta and sysex included, becomes the running status
			lastCommand=cmd;
		}

		return retorno;
	}
	
	
	
	
	
	public Vector getEvents() {
		return events;
	}

	public String getFileType() {
		return fileType;
	}

	public boolean isInfo() {
		return info;
	}

	public String getInformation() {
		return information;
	}

	public boolean isKaraoke() {
		return karaoke;
	}
	
	public String getLanguage() {
		return language;
	}

	public boolean isTempo() {
		return tempo;
	}


	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}

}

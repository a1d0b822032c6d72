/*
 * Keeps the options as string pairs in a Hashtable that is filled from the "KaraokeMini" record
 * store on the first call of any static method. The record holds an int count and then that many
 * key/value pairs written with writeUTF. The constructor and save read and write this same layout,
 * so they must change together. putOption changes only memory until save writes every pair back.
 */
package com.selrotia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Option store. The options are read once from the record store and kept in memory; save()
 * writes them all back as one record.
 */
public class Contents {

	private static final String STORE = "KaraokeMini";
	private static Contents instance;

	private Hashtable options = new Hashtable();

	private Contents() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// Only record 1 is read: save replaces record 1 when the store has records and adds
			// the first record otherwise.
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					String key = in.readUTF();
					options.put(key, in.readUTF());
				}
				in.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Contents getInstance() {
		if (instance == null)
			instance = new Contents();
		return instance;
	}

	public static boolean hasOption(String key) {
		return getInstance().options.containsKey(key);
	}

	public static String getOption(String key) {
		return (String) getInstance().options.get(key);
	}

	/**
	 * Hashtable rejects null, so a null key or value throws NullPointerException here and is never
	 * saved.
	 */
	public static void putOption(String key, String value) {
		getInstance().options.put(key, value);
	}

	public static void save() {
		Hashtable options = getInstance().options;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(options.size());
			for (Enumeration e = options.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) options.get(key));
			}
			out.close();
			byte[] record = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, record, 0, record.length);
			else
				rs.addRecord(record, 0, record.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.selrotia.util;

/**
 * URL helpers for the network code.
 */
public class UrlParser {

	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final String HEX = "0123456789ABCDEF";
	private static final String SAFE = "-_.~/";

	/**
	 * Standard Base64 with '=' padding.
	 */
	public static String base64Encode(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) n |= data[i + 2] & 0xff;
			sb.append(BASE64.charAt((n >> 18) & 63));
			sb.append(BASE64.charAt((n >> 12) & 63));
			sb.append(i + 1 < data.length ? BASE64.charAt((n >> 6) & 63) : '=');
			sb.append(i + 2 < data.length ? BASE64.charAt(n & 63) : '=');
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes the bytes of the string that can't stand in a URL path. Letters, digits
	 * and "-_.~/" stay as they are.
	 */
	public static String URLencode(String s) {
		StringBuffer sb = new StringBuffer();
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = s.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| SAFE.indexOf(c) != -1) {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
			}
		}
		return sb.toString();
	}
}

package com.fentezo.library.utils;

public class Base64 {
	/**
	 * Standard Base64 (RFC 4648 alphabet, '=' padding) on one line.
	 */
	public static String encode(byte[] data) {
		// Default flags would break lines every 76 characters and end with a newline.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}

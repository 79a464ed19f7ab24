/*
 * Writes info and error messages under a fixed tag, but only after setDebug(true); by default
 * every call does nothing. A null message or exception is logged as an empty string.
 */
package com.fentezo.library;

import android.util.Log;

public class Logger {
	private static final String TAG = "Fentezo";
	private static boolean DEBUG = false;

	public static void info(String message) {
		if (DEBUG) {
			Log.i(TAG, (message == null ? "" : message));
		}
	}

	public static void error(String message) {
		if (DEBUG) {
			Log.e(TAG, (message == null ? "" : message));
		}
	}

	public static void error(Exception error) {
		if (DEBUG) {
			Log.e(TAG, error != null ? error.toString() : "");
		}
	}

	static void setDebug(boolean debug) {
		DEBUG = debug;
	}
}

/*
 * Writes debug and info messages to the platform log under one fixed tag.
 */
package com.bralazo.util;

import android.util.Log;

public class Logger {

	static final String TAG = "IMusic";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}

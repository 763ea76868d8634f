/*
 * Thin wrapper that sends every message at Android's error log level.
 */
package com.lorvatec.monitor.util;

import android.util.Log;

public class Logger {
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}

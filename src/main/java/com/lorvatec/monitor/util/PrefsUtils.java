/*
 * Static access to one private preferences file; open sets the shared handle that putString writes
 * through.
 */
package com.lorvatec.monitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own preferences file "sputil".
 */
public class PrefsUtils {
	private static SharedPreferences prefs;

	/** Opens the preferences of the app's context; called before each write. */
	public static void open(Context context) {
		// Each call replaces the handle, and calling putString before any open hits a null prefs.
		prefs = context.getSharedPreferences("sputil", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		// apply writes to disk asynchronously.
		prefs.edit().putString(key, value).apply();
	}
}

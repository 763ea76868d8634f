/*
 * Static wrappers over android.util.Log, one pair per level: the one-argument form uses the fixed
 * TAG and the two-argument form uses the caller's tag. log writes at the verbose level, and warn
 * has no tagged form.
 */
package com.ralvenex.befriend.util;

import android.util.Log;

/**
 * The app's one logger: every message goes to logcat under the tag "befriend" or the given tag.
 */
public class Logger {

    /**
     * Every one-argument method logs under this tag.
     */
    private static final String TAG = "befriend";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}

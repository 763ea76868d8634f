/*
 * Process-wide static settings shared by all agent classes; a change takes effect on the next
 * record call.
 */
package com.lorvatec.monitor;

/**
 * The agent's switches: debug logs (set by setDebugMode) and error logs.
 */
public class Config {
	/**
	 * Log tag for the debug output of record.
	 */
	public static final String TAG = "lorvatec";
	public static boolean debug = false;
	public static boolean logError = false;
}

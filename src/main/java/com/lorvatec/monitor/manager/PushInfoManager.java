/*
 * Keeps a process-wide singleton bound to the application context, plus a static list of provider
 * names filled by loadProviders.
 */
package com.lorvatec.monitor.manager;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The push providers whose push id the agent keeps.
 */
public class PushInfoManager {
	/**
	 * Null until loadProviders runs; the list it then receives is fixed-size, so add and remove
	 * throw.
	 */
	public static List<String> providers;
	private static PushInfoManager instance;
	public Context context;

	public interface PushListener {
	}

	public static synchronized PushInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushInfoManager();
			// The application context is kept, so the singleton never holds on to an Activity.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public static void loadProviders() {
		providers = Arrays.asList("xiaomi", "huawei", "meizu", "oppo", "vivo");
	}
}

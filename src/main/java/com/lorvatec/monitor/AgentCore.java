/*
 * Central recorder of the monitoring agent: each package-level entry point turns its arguments
 * into one key/value record through record, which stamps the time and appends it to records under
 * that list's monitor. init must come first, because it switches recording on, keeps the
 * application context and releases tasks queued in TaskExecutor. startSession hands session timing
 * to the Defaults handler thread, whose exit task records the session and notifies threads waiting
 * on lock.
 */
package com.lorvatec.monitor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.lorvatec.monitor.imp.EGUser;
import com.lorvatec.monitor.manager.Defaults;
import com.lorvatec.monitor.manager.PushInfoManager;
import com.lorvatec.monitor.task.TaskExecutor;
import com.lorvatec.monitor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent's engine. Once init has run with an accepted key, it keeps each call of the facade as a
 * record (type, time and the call's data) in records; before init it records nothing.
 */
public class AgentCore {
	public Context context;
	/**
	 * Monitor that Defaults.exitTask notifies right after writing the session record, so a thread
	 * waiting on it resumes once that record is stored.
	 */
	public final Object lock = new Object();
	/**
	 * Appended to under its own monitor in record; any reader must also synchronize on this list,
	 * because ArrayList is not thread-safe.
	 */
	public final List<Map<String, Object>> records = new ArrayList<>();
	/**
	 * Volatile, so a record call on another thread sees the write made by init without taking a
	 * lock.
	 */
	private volatile boolean started;

	/**
	 * Lazy-holder singleton: the instance is created when Holder is first used, and the JVM's
	 * class initialisation makes that creation thread-safe.
	 */
	public static class Holder {
		private static final AgentCore instance = new AgentCore();

		public static AgentCore getInstance() {
			return instance;
		}
	}

	/** The agent works only after init and only where the app may reach the network. */
	public static boolean isPermitted(Context context) {
		return Holder.instance.started && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
				== PackageManager.PERMISSION_GRANTED;
	}

	void init(Context context, String key, String channel) {
		this.context = context.getApplicationContext();
		// Set before the record call below; otherwise the started check would drop the init record
		// itself.
		started = true;
		record("type", "init", "key", key, "channel", channel);
		// Tasks enqueued before init only start running now, in the order they were queued.
		TaskExecutor.flush();
	}

	void startSession(Context context) {
		// Starts the minute-by-minute AET refresh on the agent's handler thread; the first call
		// also creates Defaults, which stamps AST.
		Defaults defaults = Defaults.getInstance(context);
		defaults.handler.post(defaults.periodicTask);
	}

	void setDebugMode(Context context, boolean debugMode) {
		Config.debug = debugMode;
	}

	void onProfileSignOn(Context context, EGUser user) {
		record("type", "signOn", "userId", user.userId);
	}

	void onProfileSignUpdate(Context context, EGUser user) {
		record("type", "signUpdate", "userId", user.userId);
	}

	void onProfileSignOff(Context context) {
		record("type", "signOff");
	}

	void onResume(Context context) {
		record("type", "resume", "page", context.getClass().getName());
	}

	void onPause(Context context) {
		record("type", "pause", "page", context.getClass().getName());
	}

	void onCreate(Activity activity, PushInfoManager.PushListener listener) {
		record("type", "create", "page", activity.getClass().getName());
	}

	void onLoadResource(WebView view, String url) {
		record("type", "resource", "url", url);
	}

	void onPageStart(Context context, String pageId) {
		record("type", "pageStart", "page", pageId);
	}

	void onPageEnd(Context context, String pageId, String label, Map<String, Object> pageInfo) {
		record("type", "pageEnd", "page", pageId, "label", label, "data", pageInfo);
	}

	void eventInfo(Context context, String eventId, Map<String, Object> eventData) {
		record("type", "event", "event", eventId, "data", eventData);
	}

	/** Keeps one record made of key/value pairs, stamped with the time; nothing before init. */
	public void record(Object... pairs) {
		if (!started) {
			return;
		}
		Map<String, Object> entry = new HashMap<>();
		entry.put("time", System.currentTimeMillis());
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			// Keys must be Strings or this cast throws, and an unpaired trailing argument is
			// ignored: record("type", "signOff", "x") stores only time and type. A repeated key
			// keeps its last value.
			entry.put((String) pairs[i], pairs[i + 1]);
		}
		synchronized (records) {
			records.add(entry);
		}
		if (Config.debug) {
			Logger.error(Config.TAG, entry.toString());
		}
	}
}

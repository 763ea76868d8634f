/*
 * Singleton built on the first getInstance: it stamps the session start and starts a dedicated
 * HandlerThread whose handler runs both tasks.
 */
package com.lorvatec.monitor.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lorvatec.monitor.AgentCore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app session: its start (AST) and end (AET) times, kept on the agent's own handler thread.
 * periodicTask keeps AET current every minute; exitTask records the session and wakes onKillProcess.
 */
public class Defaults {
	private static Defaults instance;
	public static long endTime;
	/**
	 * A concurrent map, because the handler thread writes AET while exitTask may be copying the
	 * map.
	 */
	public final Map<String, Object> sessionData = new ConcurrentHashMap<>();
	public final Handler handler;

	public final Runnable periodicTask = new Runnable() {
		@Override
		public void run() {
			sessionData.put("AET", System.currentTimeMillis());
			// Reposts itself every 60,000 ms, so once started the AET stamp keeps refreshing for
			// as long as the looper runs.
			handler.postDelayed(this, 60 * 1000L);
		}
	};

	public final Runnable exitTask = new Runnable() {
		@Override
		public void run() {
			AgentCore agent = AgentCore.Holder.getInstance();
			// A copy is recorded, so later AET updates do not change the stored record.
			agent.record("type", "session", "data", new HashMap<>(sessionData));
			// notifyAll must be called while holding the monitor, or it throws
			// IllegalMonitorStateException.
			synchronized (agent.lock) {
				agent.lock.notifyAll();
			}
		}
	};

	private Defaults() {
		sessionData.put("AST", System.currentTimeMillis());
		HandlerThread thread = new HandlerThread("lorvatec");
		// Started before getLooper, which waits until the thread's looper is ready.
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static synchronized Defaults getInstance(Context context) {
		if (instance == null) {
			instance = new Defaults();
		}
		return instance;
	}
}

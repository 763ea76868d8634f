/*
 * Static queue feeding one single-thread executor, so every task runs after the tasks submitted
 * before it.
 */
package com.lorvatec.monitor.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the agent's tasks in order on one background thread. enqueue holds a task until the next
 * flush (at init and at process end).
 */
public class TaskExecutor {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final List<Runnable> pending = new ArrayList<>();

	public static void execute(Runnable task) {
		// Bypasses pending, so the task goes onto the executor immediately.
		executor.execute(task);
	}

	public static synchronized void enqueue(Runnable task) {
		pending.add(task);
	}

	/**
	 * Synchronized with enqueue, so a task added during a flush waits for the next flush instead
	 * of being lost by clear.
	 */
	public static synchronized void flush() {
		for (Runnable task : pending) {
			executor.execute(task);
		}
		pending.clear();
	}
}

/*
 * Wraps a task so that run() calls execute() and prints any Throwable it raises, instead of
 * letting it escape the thread.
 */
package com.lorvatec.monitor.task;

/**
 * Runs {@link #execute()} and swallows anything it throws.
 */
public abstract class SafeRunnable implements Runnable{

	@Override
	public void run() {
		try{
			execute();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public abstract void execute();
}

/*
 * Base observer whose dispatch queues each event on the main looper, so a subclass's onEvent
 * always runs on the main thread, after the posting call returns.
 */
package com.ralvenex.befriend.eventbus;

import android.os.Handler;
import android.os.Looper;

/**
 * 基于主线程调用的观察者
 */
public abstract class MainThreadObserver implements com.ralvenex.befriend.eventbus.Observer {

    private Handler handler;

    public MainThreadObserver() {
        // Bound explicitly to the main looper, so the observer may be constructed on any thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void dispatch(Event event) {
        handler.post(new EventTask(event));
    }

    /**
     * 数据处理事件
     *
     * @param event
     */
    public abstract void onEvent(Event event);


    private final class EventTask implements Runnable {
        private Event event;

        public EventTask(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            onEvent(event);
        }
    }

}

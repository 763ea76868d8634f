/*
 * Keeps observers in lists keyed by event name and hands each posted Event to every observer
 * registered under exactly that name. post, register and unregister all lock the same map, so no
 * list changes while post walks it. Delivery only queues work: dispatch posts to the main looper,
 * so onEvent runs later, after the lock is released.
 */
package com.ralvenex.befriend.eventbus;

import com.ralvenex.befriend.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventBus implements Dispatcher {

    // 所有已注册的观察者
    private Map<String, ArrayList<MainThreadObserver>> observers;

    // 单例对象
    private volatile static EventBus instance;

    private EventBus() {
        observers = new HashMap<>();
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Event event) {
        // With no registrations at all, post returns silently; a name with no list logs a warning
        // instead.
        if (observers == null || observers.size() <= 0) {
            return;
        }

        if (event == null) {
            return;
        }

        synchronized (this.observers) {
            ArrayList<MainThreadObserver> eventObservers = observers.get(event.getName());

            if (eventObservers != null) {
                for (MainThreadObserver o : eventObservers) {
                    o.dispatch(event);
                }
            } else {
                Logger.warn("eventObservers is null," + event.getName() + " may be not register");
            }
        }

    }

    /**
     * @param eventName
     * @param obj
     * @category 注册观察者
     */
    public void register(String eventName, MainThreadObserver obj) {
        synchronized (this.observers) {
            ArrayList<MainThreadObserver> eventObservers = observers.get(eventName);
            if (eventObservers == null) {
                eventObservers = new ArrayList<>();
                observers.put(eventName, eventObservers);
            }

            // Duplicates are judged by equals, so registering the same observer twice for one name
            // keeps one entry and it gets each event once.
            if (eventObservers.contains(obj)) {
                return;
            } else {
                eventObservers.add(obj);
            }

        }
    }

    /**
     * @param eventName
     * @param obj
     * @category 移除 某个事件 的某个观察者
     */
    public void unregister(String eventName, MainThreadObserver obj) {
        synchronized (this.observers) {
            ArrayList<MainThreadObserver> eventObservers = observers.get(eventName);
            if (eventObservers == null) {
                return;
            }
            int index = eventObservers.indexOf(obj);
            if (index >= 0) {
                // Removes one entry; an emptied list stays in the map, so later posts find it,
                // skip the warning and deliver nothing.
                eventObservers.remove(index);
            }
        }
    }
}

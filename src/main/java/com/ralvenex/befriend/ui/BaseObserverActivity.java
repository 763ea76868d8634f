/*
 * Adds event-bus subscriptions to the base screen. onCreate registers one WeakObserver under each
 * name returned by getObservedEventNames, and onDestroy unregisters it under those names. The
 * observer holds the activity weakly and forwards each event to handleEvent. getObservedEventNames
 * is called at both points and must return the same names both times for every registration to be
 * removed.
 */
package com.ralvenex.befriend.ui;

import android.os.Bundle;

import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventBus;
import com.ralvenex.befriend.eventbus.MainThreadObserver;

import java.lang.ref.WeakReference;

/**
 * Base Activity for activities using eventBus.
 */
public abstract class BaseObserverActivity extends BaseActivity {
    private WeakObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observer = new WeakObserver(this);
        subscribe(observer);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing comes after the base teardown, using the observer kept from onCreate.
        super.onDestroy();
        unsubscribe(observer);
    }

    public void subscribe(MainThreadObserver observer) {
        String[] observedNames = getObservedEventNames();
        // A null or empty array registers nothing, so a subclass can opt out by returning new
        // String[0].
        if (observedNames != null && observedNames.length > 0) {
            EventBus eventBus = EventBus.getInstance();
            for (String name : observedNames) {
                eventBus.register(name, observer);
            }
        }

    }

    public void unsubscribe(MainThreadObserver observer) {
        String[] observedNames = getObservedEventNames();
        if (observedNames != null && observedNames.length > 0) {
            EventBus eventBus = EventBus.getInstance();
            for (String name : observedNames) {
                eventBus.unregister(name, observer);
            }
        }
    }

    protected abstract String[] getObservedEventNames();

    protected abstract void handleEvent(Event event);


    /**
     * The weak reference keeps the bus from holding the activity; once the activity is collected,
     * events are dropped instead of delivered.
     */
    private static class WeakObserver extends MainThreadObserver {
        private final WeakReference<BaseObserverActivity> activityRef;

        public WeakObserver(BaseObserverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(Event event) {
            BaseObserverActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleEvent(event);
            }
        }
    }
}

/*
 * Adds event-bus subscriptions to the base fragment. In onCreate it registers one weakly held
 * listener for every topic from getTopics, and in onDestroy it unregisters that same listener from
 * the topics getTopics returns at that point. Events reach the subclass through handleEvent.
 */
package com.ralvenex.befriend.user.ui.chat;

import android.os.Bundle;

import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventBus;
import com.ralvenex.befriend.eventbus.MainThreadObserver;

import java.lang.ref.WeakReference;

public abstract class BroadcastFragment extends BaseFragment {

    // 以弱引用持有Fragment，接收已订阅的事件广播。
    private static class WeakMessageListener extends MainThreadObserver {

        /**
         * Held weakly so the bus registration cannot keep a destroyed fragment alive; once the
         * fragment is collected, events are silently dropped.
         */
        private final WeakReference<BroadcastFragment> fragmentRef;

        public WeakMessageListener(BroadcastFragment fragment) {
            fragmentRef = new WeakReference<BroadcastFragment>(fragment);
        }

        @Override
        public void onEvent(Event event) {
            final BroadcastFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleEvent(event);
            }
        }

    }

    private WeakMessageListener listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must be the same instance passed to subscribe in onCreate, and getTopics must
        // return the same topics both times, or some registrations remain on the bus.
        unsubscribe(listener);
    }

    /**
     * 为所有主题订阅监听器
     */
    public void subscribe(MainThreadObserver observer) {
        final String[] topics = getTopics();
        // Null or empty topics mean no subscription, and the unsubscribe loop below skips in the
        // same way.
        if (topics != null && topics.length > 0) {
            final EventBus eventBus = EventBus.getInstance();
            for (String topic : topics) {
                eventBus.register(topic, observer);
            }
        }
    }

    /**
     * 取消监听器对所有主题的订阅
     */
    public void unsubscribe(MainThreadObserver observer) {
        final String[] topics = getTopics();
        if (topics != null && topics.length > 0) {
            final EventBus eventBus = EventBus.getInstance();
            for (String topic : topics) {
                eventBus.unregister(topic, observer);
            }
        }
    }

    /**
     * 订阅的消息发布后，直接在事件监听器中调用此方法，回调本接口，实现细节由子类完成。
     */
    protected abstract void handleEvent(Event event);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        listener = new WeakMessageListener(this);
        subscribe(listener);
    }

    /**
     * 订阅的消息列表
     *
     * @return topic数组，可为null
     */
    protected abstract String[] getTopics();

}

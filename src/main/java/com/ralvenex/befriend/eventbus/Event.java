/*
 * Holds an event name, which EventBus uses to pick observers, and an optional Bundle payload that
 * stays null when the one-argument constructor is used.
 */
package com.ralvenex.befriend.eventbus;

import android.os.Bundle;

public class Event {
    // 发送消息的事件名
    private String name;
    // 消息数据
    private Bundle bundle;

    public Event(String name) {
        this.name = name;
    }

    public Event(String name, Bundle bundle) {
        this.name = name;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getName() {
        return name;
    }
}

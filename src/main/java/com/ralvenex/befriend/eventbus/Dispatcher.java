/*
 * Marker interface with no methods, implemented by EventBus.
 */
package com.ralvenex.befriend.eventbus;

public interface Dispatcher {
}

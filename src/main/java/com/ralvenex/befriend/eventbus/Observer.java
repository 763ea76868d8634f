/*
 * Marker interface with no methods; MainThreadObserver implements it.
 */
package com.ralvenex.befriend.eventbus;

public interface Observer {
}

/*
 * Base fragment that subscribes to ObserverManager for the actions its subclass lists, from
 * onCreate until onDestroy. One FragmentObserver is created per fragment and registered under
 * every action from getObserveActions. The same instance is unregistered on destroy, so the action
 * list must be the same both times.
 */
package com.ralvenex.befriend.user.ui.fragment;

import android.os.Bundle;

import com.ralvenex.befriend.user.observer.MessageEvent;
import com.ralvenex.befriend.user.observer.MessageObserver;
import com.ralvenex.befriend.user.observer.ObserverManager;

/**
 * 可订阅（监听外来消息）的fragment基类
 */

public abstract class BaseObserverFragment extends FgBase{

    private FragmentObserver observer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observer=new FragmentObserver(this);
        registerObserver(observer);
    }

    protected abstract void onMessage(MessageEvent event);

    protected abstract String[] getObserveActions();

    public void registerObserver(MessageObserver observer){
        String[] actions=getObserveActions();
        // A null or empty action array registers nothing.
        if(actions==null || actions.length<=0)return;
        ObserverManager observerManager=ObserverManager.getInstance();
        for(String action:actions){
            observerManager.register(action,observer);
        }
    }

    public void unregisterObserver(MessageObserver observer){
        String[] actions=getObserveActions();
        if(actions==null || actions.length<=0)return;
        ObserverManager observerManager=ObserverManager.getInstance();
        for(String action:actions){
            observerManager.unregister(action,observer);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer created in onCreate, after the parent's onDestroy has run.
        unregisterObserver(observer);
    }


}

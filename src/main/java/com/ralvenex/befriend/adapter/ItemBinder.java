package com.ralvenex.befriend.adapter;

import android.view.View;

/**
 * One binder belongs to one inflated row view. The adapters call getLayoutId, then bindView and
 * initView once when the view is created, then bindData on every bind, including reuse.
 */
public interface ItemBinder<T> {

    /**
     * 用于MultiTypeAdapter，获取item的布局id
     */
    int getLayoutId();


    /**
     * Associates this ItemBinder with its View. This method is called by the
     * {@link MultiTypeAdapter}.
     *
     * @param rootView the View that this ItemBinder will work with.
     */
    void bindView(View rootView);

    /**
     * Binds this ItemBinder's View to an item.
     *
     * @param item the item that this ItemBinder will display
     * @param position  item position
     */
    void bindData(T item, int position);

    /**
     * Initializes any widgets that should not change when the view is bound to a
     * new item. For these widgets, usually click listeners can be set. If the
     * click listener needs an item from the data set, the method
     * {@link #bindData(Object, int)} needs to be extended to also set the click
     * listeners.
     */
    void initView();


}

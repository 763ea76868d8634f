/*
 * Base class for list adapters that answers count, item and id from a list held by reference,
 * leaving getView to subclasses.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a fixed list, for hosts that only have a Context.
 */
public abstract class ContextListAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> items;

    public ContextListAdapter(Context context, List<T> items) {
        this.context = context;
        // Stored rather than copied, so changes to the caller's list appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }
}

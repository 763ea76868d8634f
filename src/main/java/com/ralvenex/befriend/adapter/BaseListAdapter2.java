/*
 * Abstract list adapter base that keeps the activity whose layouts it binds and a replaceable item
 * list, leaving getView to subclasses. setItems swaps the list and notifies observers, and a null
 * list reads as zero rows.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/*
    与GroupListAdapter有关
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter {

    protected List<T> items;
    // 当前欲绑定的【布局】所在的【活动】
    protected Activity activity;

    public BaseListAdapter2(Activity activity) {
        this.activity = activity;
        this.activity.getLayoutInflater();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}

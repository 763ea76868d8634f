/*
 * Shows topic titles as numbered rows and lets callers append topics one at a time.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.TopicBean;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private Context context;
    private List<TopicBean> topics;

    /**
     * The list is kept by reference, so addTopic also changes the caller's list.
     */
    public TopicListAdapter(Context context,List<TopicBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    public void addTopic(TopicBean topic){
        // Appending and then notifying redraws the list with the new topic as the last row.
        topics.add(topic);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView;
        TopicViewHolder holder;
        if (convertView==null){
            holder = new TopicViewHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent,false);
            holder.titleView = (AppCompatTextView) rootView.findViewById(R.id.item_name);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (TopicViewHolder)rootView.getTag();
        }

        // Numbering is the position plus one, so position 0 shows as 1、 followed by the title, for
        // example 1、Travel.
        holder.titleView.setText((position+1) + "、"+ topics.get(position).getTitle() );

        return rootView;
    }


    /**
     * Keeps the title view found at inflate time so recycled rows skip the lookup.
     */
    static class TopicViewHolder{
        AppCompatTextView titleView;
    }

}

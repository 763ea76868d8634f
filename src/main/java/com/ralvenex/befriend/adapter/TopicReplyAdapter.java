/*
 * Shows the replies to a topic as numbered floors, marks replies written by the topic's creator,
 * and shows a replier id formatted as a phone number when it validates as one. Callers can append
 * one reply with addReply or swap in a whole list with setReplies, and both refresh the view.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.TopicReplyBean;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.PhoneUtils;
import common.util.text.InputValidator;

import java.util.List;

public class TopicReplyAdapter extends BaseAdapter {

    private Context context;
    private List<TopicReplyBean> replies;

    private String topicCreatorId;

    public TopicReplyAdapter(Context context, List<TopicReplyBean> replies, String topicCreatorId) {
        this.context = context;
        this.replies = replies;
        this.topicCreatorId = topicCreatorId;
    }

    public void addReply(TopicReplyBean reply) {
        // This changes the list the caller passed in, so that list must be mutable, and appending
        // keeps the floor numbers of earlier replies.
        replies.add(reply);
        notifyDataSetChanged();
    }

    public void setReplies(List<TopicReplyBean> replies) {
        this.replies = replies;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the count is read straight from it.
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_topic_reply, parent, false);
            holder = new ViewHolder();
            holder.ownerView = view.findViewById(R.id.owner);
            holder.contentView = view.findViewById(R.id.tv_content);
            holder.userView = view.findViewById(R.id.tv_user);
            holder.timeView = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopicReplyBean reply = replies.get(position);
        // Ids are compared as strings, so a null user id becomes "null". A null topicCreatorId
        // throws. INVISIBLE keeps the owner mark's space so rows stay aligned.
        if (topicCreatorId.equals(reply.getUserId() + "")) {
            holder.ownerView.setVisibility(View.VISIBLE);
        } else {
            holder.ownerView.setVisibility(View.INVISIBLE);
        }

        String userId = reply.getUserId() + "";
        if (InputValidator.isValidPhone(userId)) {
            // Floors count from one by list position, so position 0 reads 1楼 followed by two
            // spaces and the formatted number, and setReplies renumbers floors in the new order.
            holder.userView.setText((position + 1) + "楼  " + PhoneUtils.formatPhoneNumber(userId));
        } else {
            holder.userView.setText((position + 1) + "楼  " + userId);
        }
        holder.contentView.setText(reply.getMessageContent());
        // The creation time is turned into display text by DateUtils.formatTime.
        holder.timeView.setText(DateUtils.formatTime(reply.getCreateDateTime()));
        return view;
    }

    static class ViewHolder {
        AppCompatImageView ownerView;
        AppCompatTextView contentView;
        AppCompatTextView userView;
        AppCompatTextView timeView;
    }
}

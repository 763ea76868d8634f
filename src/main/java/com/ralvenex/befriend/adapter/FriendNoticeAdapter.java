/*
 * Shows stored friend-request notes as rows with accept and decline buttons, and carries out the
 * chosen answer. A click on a row of type 0 removes that row from the list at once. It also starts
 * a background thread that answers through the Hyphenate contact manager and deletes the note from
 * the local database session. Accepting also reports the new relationship to the app's server and
 * posts a friend-accept event when the server replies. Rows of type 1 hide the buttons.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.user.bean.DaoSession;
import com.ralvenex.befriend.user.bean.FriendNote;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendNoticeAdapter extends BaseListAdapter<FriendNote> {

    /**
     * Overwritten on every getView call and read only later in that same call.
     */
    private String reason;
    /**
     * Taken from the application at construction; used from the worker threads to delete answered
     * notes.
     */
    private DaoSession daoSession;

    public FriendNoticeAdapter(Activity activity) {
        super(activity);
        daoSession = TTApplication.daoSession;
    }

    private void acceptFriendInvitation(final String friendId, FriendNote note) {

        // The Hyphenate call blocks, so it runs off the UI thread. The note is deleted and the
        // server told only if accepting succeeded, because any exception skips the remaining
        // steps.
        new Thread(new Runnable() {
            public void run() {

                try {

                    EMClient.getInstance().contactManager().acceptInvitation(friendId);

                    Logger.log("接受好友邀请");

                    daoSession.getFriendNoteDao().delete(note);

                    notifyAccepted(friendId);

                } catch (Exception e) {
                    Logger.log("接受好友邀请出错" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Sends the session's esid and the friend id to the server. Retrofit calls onResponse for any
     * HTTP status, so the event is posted whether or not the server accepted.
     */
    private void notifyAccepted(String friendId) {

        try {
            BefriendApi.addRelationship(TTApplication.authBean.getEsid(), friendId, new Callback<BaseRespone>() {
                @Override
                public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                    Bundle bundle = new Bundle();
                    EventSender.getInstance().postFriendAccept(bundle);
                }

                @Override
                public void onFailure(Call<BaseRespone> call, Throwable t) {

                }
            });


        } catch (Exception e) {

        }
    }

    private void declineFriendInvitation(final String friendId, final FriendNote note) {

        // The note is deleted only when the decline call succeeds; a HyphenateException leaves it
        // stored.
        new Thread(new Runnable() {
            public void run() {

                try {
                    EMClient.getInstance().contactManager().declineInvitation(friendId);

                    daoSession.getFriendNoteDao().delete(note);

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendNoticeHolder holder;
        // Values are captured as finals for the click listeners. Position is captured too, so a
        // click removes whatever item sits at that index of items when tapped.
        final String friendId = items.get(position).getFriendid();
        final FriendNote note = items.get(position);
        reason = items.get(position).getReason();

        final int type = items.get(position).getType();
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.act_group_notice_item, null);
            holder = new FriendNoticeHolder();


            ImageView headImageView = convertView.findViewById(R.id.chatgroup_noticeitem_head_imageview);
            holder.nameText = convertView.findViewById(R.id.chatgroup_noticeitem_name_textview);
            holder.messageText = convertView.findViewById(R.id.chatgroup_noticeitem_message_textview);
            holder.actionLayout = convertView.findViewById(R.id.chatgroup_noticeitem_right_linearlayout);
            holder.acceptButton = convertView.findViewById(R.id.chatgroup_noticeitem_accept_btn);
            holder.refuseButton = convertView.findViewById(R.id.chatgroup_noticeitem_refuse_btn);

            convertView.setTag(holder);
        } else {
            holder = (FriendNoticeHolder) convertView.getTag();
        }


        // Listeners are reset on each bind because recycled views keep old ones. The row is
        // removed right away, before the background answer finishes.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 同意邀请
                if (type == 0) {
                    acceptFriendInvitation(friendId, note);
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        holder.refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 拒绝邀请

                if (type == 0) {
                    declineFriendInvitation(friendId, note);
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        // The friend id itself is shown as the name.
        holder.nameText.setText(friendId);
        holder.messageText.setText(reason);


        // Type 1 hides the buttons and every other type shows them, but the click handlers act
        // only for type 0.
        if (type == 1) {
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class FriendNoticeHolder {
        TextView nameText;
        TextView messageText;
        Button acceptButton;
        Button refuseButton;
        LinearLayout actionLayout;
    }
}

/*
 * Binds the fixed friend-management entry in the friend list and keeps its new-message badge in
 * step with friend events. The constructor registers the holder on the event bus for two event
 * names, and onEvent, delivered through MainThreadObserver, shows or hides the badge. bindData
 * sets the badge from TTApplication.newFriendsMessage, and a click hides it before opening the
 * management screen.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventBus;
import com.ralvenex.befriend.eventbus.MainThreadObserver;
import com.ralvenex.befriend.user.bean.ChatFriendsModel;
import com.ralvenex.befriend.user.ui.ActChatFriendsManager;
import com.ralvenex.befriend.util.Logger;

public class ChatManageHolder extends MainThreadObserver implements ItemBinder<ChatFriendsModel> {

    private Context context;
    private ImageView icon;
    private TextView manageText;
    private LinearLayout container;
    private TextView messageBadge;

    
    public ChatManageHolder(Context context) {
        super();
        this.context = context;
        // Each holder instance registers itself as soon as it is built, before bindView has
        // assigned any views.
        registerEvents(this);
    }

    @Override
    public void initView() {
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the badge only on screen; TTApplication.newFriendsMessage is not changed
                // here, so the next bindData may show it again.
                messageBadge.setVisibility(View.GONE);
                // Start the ActChatFriendsManager activity
                Intent intent = new Intent(context, ActChatFriendsManager.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void bindView(View view) {
        icon = view.findViewById(R.id.fg_chat_friends_listview_icon);
        manageText = view.findViewById(R.id.fg_chat_friends_listeview_manage);
        container = view.findViewById(R.id.chat_friend_manage_linearlayout);
        messageBadge = view.findViewById(R.id.fg_chat_friends_listeview_message);
        // The badge starts hidden until bindData or an event decides otherwise.
        messageBadge.setVisibility(View.GONE);

    }

    @Override
    public void bindData(ChatFriendsModel item, int position) {

        icon.setImageResource(R.mipmap.icon_friend_setting);
        manageText.setText("好友管理");
        messageBadge.setVisibility(TTApplication.newFriendsMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return  R.layout.fg_chat_friends_manage_item;
    }

    public void registerEvents(MainThreadObserver observer) {
        EventBus bus = EventBus.getInstance();

        String[] events = new String[]{"ttim.friend.accept",
                "ttim.friend.notice"};

        for (String event : events) {
            bus.register(event, observer);
        }
    }

    @Override
    public void onEvent(Event event) {
        Logger.log("发来的通知类型：" ,event.getName());
        // An accept event with a bundle hides the badge; an accept event without one falls through
        // and shows it.
        if (event.getName().equals("ttim.friend.accept")) {
            if (event.getBundle() != null) {
                messageBadge.setVisibility(View.GONE);
                return;
            }
        } else if (!TTApplication.newFriendsMessage) {
            return;
        }

        messageBadge.setVisibility(View.VISIBLE);
    }

    // Get messageTextView
    public TextView getMessageView() {
        return messageBadge;
    }
}

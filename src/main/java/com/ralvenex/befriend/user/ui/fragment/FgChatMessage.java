/*
 * Shows the one-to-one conversation list in a RecyclerView with pull to refresh. The order is
 * pinned conversations, then the latest incoming sender, then the rest, with muted conversations
 * last. loadConversations rebuilds chatList from the chat SDK and uses two SharedPreferences files
 * as sets of pinned and muted user ids. Observer actions and incoming SDK messages only post
 * message 17 to the MessageHandler. An incoming message also records its sender in pendingUserId,
 * so the next load moves that conversation up.
 */
package com.ralvenex.befriend.user.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.SimpleAdapter;
import com.ralvenex.befriend.bean.ChatItem;
import com.ralvenex.befriend.user.observer.MessageEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FgChatMessage extends BaseObserverFragment {

    SimpleAdapter<ChatItem> chatAdapter;
    SwipeRefreshLayout refreshLayout;//消息列表下拉刷新
    private RecyclerView recyclerView;
    private List<ChatItem> chatList;//消息列表
    private List<ChatItem> disturbList;//免打扰用户列表
    private ChatItem chatItem;
    private ChatItem pinnedItem;//最新收到消息的会话

    LinearLayoutManager layoutManager;

    private String pendingUserId;//待刷新用户id
    /**
     * Static, so the count is shared by every instance; loadConversations resets it before
     * counting pinned items.
     */
    private static int topCount = 0;

    private SharedPreferences topPrefs;//置顶会话列表文件
    private SharedPreferences noDisturbPrefs;//免打扰会话列表文件
    Handler handler = new MessageHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_message;
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void bindViews(View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fg_chat_message_recycleview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fg_chat_swipe_refresh);
    }


    @Override
    protected void onMessage(MessageEvent event) {
        // Login, friend changes, load success and returning from a single chat all post the same
        // message 17.
        if (event != null) {
            String action = event.getAction();
            if (action.equals("ttim.chat.login") || action.equals("ttim.chat.friends_manage_success") ||
                    action.equals("ttim.chat.datalodesuccess")) {
                handler.sendEmptyMessage(17);
            }
            if (action.equals("ttim.chat.backfromsingle")) {
                handler.sendEmptyMessage(17);
            }
            if (action.equals("ttim.chat.sendsingletxt")) {
                Bundle data = event.getData();
                String userId = data.getString("name");
                String content = data.getString("message");
            }
        }
    }


    /**
     * 加载会话列表
     */
    final void loadConversations() {
        // Both lists and the pinned count start empty on every call, so repeated loads do not
        // duplicate rows.
        chatList.clear();
        disturbList.clear();
        topCount = 0;
        EMConversation emConversation;
        List<EMConversation> conversations = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat);

        if (conversations != null) {
            sortConversations(conversations);
        }

        for (int i = 0; conversations != null && i < conversations.size(); i++) {
            emConversation = conversations.get(i);
            // Conversations without a last message are skipped, since every field below is read
            // from that message.
            if (emConversation.getLastMessage() == null) {
                continue;
            }
            chatItem = new ChatItem();
            chatItem.userId = emConversation.getLastMessage().getUserName();
            chatItem.nickName = TTApplication.nickNames.get(chatItem.userId);
            // Falls back to the user id when no nickname is known; sex keeps its default unless
            // one is stored.
            if (TextUtils.isEmpty(chatItem.nickName)) {
                chatItem.nickName = chatItem.userId;
            }
            if (TTApplication.sexes.get(chatItem.userId) != null) {
                chatItem.sex = TTApplication.sexes.get(chatItem.userId);
            }
            chatItem.lastMessage = emConversation.getLastMessage().getBody().toString();
            chatItem.unreadCount = emConversation.getUnreadMsgCount();
            chatItem.lastTime = emConversation.getLastMessage().getMsgTime();

            // Any string stored under the user name in noDisturbPrefs marks the conversation as
            // muted. Muted items collect in disturbList and are appended after all others, so they
            // are never pinned or moved up.
            if (noDisturbPrefs.getString(emConversation.getLastMessage().getUserName(), null) != null) {
                chatItem.noDisturb = true;
                disturbList.add(chatItem);
            } else {
                if (topPrefs.getString(emConversation.getLastMessage().getUserName(), null) != null) {
                    chatItem.isTop = true;
                    // Pinned items are inserted at index 0, so they end up in reverse of the
                    // sorted order; topCount records how many lead the list.
                    chatList.add(0, chatItem);
                    topCount++;
                } else {
                    chatList.add(chatItem);
                }
                // Only a conversation from pendingUserId that is neither pinned nor muted is
                // picked. pendingUserId is cleared when that happens and kept for the next load
                // otherwise.
                if (emConversation.getLastMessage().getUserName().equals(pendingUserId)) {
                    if (!chatItem.isTop) {
                        pinnedItem = chatItem;
                        pendingUserId = null;
                    }
                }
            }
        }
        if (pinnedItem != null) {
            chatList.remove(pinnedItem);
            // The picked item moves to just below the pinned ones: with two pinned items it lands
            // at index 2.
            chatList.add(topCount, pinnedItem);
            pinnedItem = null;
        }
        chatList.addAll(disturbList);
    }

    @Override
    protected String[] getObserveActions() {
        return new String[]{"ttim.chat.singletxtmessage"
                , "ttim.chat.singleimgmessage", "ttim.chat.singlefilemessage",
                "ttim.chat.login", "ttim.chat.messagereceipt", "ttim.chat.sendsingletxt",
                "ttim.chat.backfromsingle","ttim.chat.friends_manage_success"};
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The preference files are opened and the lists created before loadConversations, which
        // reads both; context comes from FgBase.onCreate, which runs earlier.
        topPrefs = context.getSharedPreferences("setTopMembers", Context.MODE_PRIVATE);
        noDisturbPrefs = context.getSharedPreferences("setNoDisturbMembers", Context.MODE_PRIVATE);

        chatList = new ArrayList<>();
        disturbList = new ArrayList<>();
        loadConversations();
        chatAdapter = new ChatListAdapter(this, chatList);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        super.onMessageReceived(messages);
        if (messages != null) {
            for (EMMessage message : messages) {
                // Only one-to-one chat messages count; each one overwrites pendingUserId with its
                // sender and posts message 17.
                if (message.getChatType().equals(EMMessage.ChatType.Chat)) {
                    pendingUserId = message.getFrom();
                    handler.sendEmptyMessage(17);
                }
            }
        }
    }

    /**
     * 对获取到的会话列表进行排序
     */
    public void sortConversations(List<EMConversation> conversationList) {
        // Sorts the given list in place with ConversationComparator before items are built from
        // it.
        Collections.sort(conversationList, new ConversationComparator(this));
    }

}

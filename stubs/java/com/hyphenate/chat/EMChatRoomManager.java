// Stand-in for the chat SDK: joining and leaving chat rooms; joining hands the room's latest 10 messages to the message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    // Answers on its own thread: ActRoomChat's onSuccess waits there for the room's messages to arrive.
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        new Thread(new Runnable() {
            public void run() {
                String user = EMClient.getInstance().getCurrentUser();
                EMChatRoom room = EMServerStandIn.rooms.get(roomId);
                int code = user == null ? 201 : room == null ? 700 : 0;
                if (code != 0) {
                    callback.onError(code, new HyphenateException(code).getMessage());
                    return;
                }
                room.members.addIfAbsent(user);
                EMConversation conversation = new EMConversation(EMConversation.EMConversationType.ChatRoom);
                for (EMMessage message : room.messages) {
                    EMMessage copy = message.copy();
                    copy.unread = false;
                    conversation.messages.add(copy);
                }
                conversation.first = Math.max(0, conversation.messages.size() - 10);
                EMServerStandIn.account(user).conversations.put(roomId, conversation);
                List<EMMessage> latest = conversation.getAllMessages();
                if (!latest.isEmpty()) {
                    for (EMMessageListener listener : EMClient.getInstance().chatManager().listeners) {
                        listener.onMessageReceived(latest);
                    }
                }
                callback.onSuccess(room);
            }
        }).start();
    }

    public void leaveChatRoom(String roomId) {
        EMChatRoom room = EMServerStandIn.rooms.get(roomId);
        if (room != null) room.members.remove(EMClient.getInstance().getCurrentUser());
        EMServerStandIn.me().conversations.remove(roomId);
    }
}

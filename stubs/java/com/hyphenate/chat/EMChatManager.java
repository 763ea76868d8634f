// Stand-in for the chat SDK: the signed-in account's conversations, sending, unread counts and message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String id) {
        return EMServerStandIn.me().conversations.get(id);
    }

    public List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMServerStandIn.me().conversations.values()) {
            if (conversation.type == type) list.add(conversation);
        }
        return list;
    }

    /**
     * Sends the message and calls its callback before returning, unlike the chat SDK, whose
     * sendMessage returns at once and calls back later from another thread.
     */
    public void sendMessage(EMMessage message) {
        int code = EMServerStandIn.send(message);
        if (message.callback == null) return;
        if (code == 0) message.callback.onSuccess();
        else message.callback.onError(code, new HyphenateException(code).getMessage());
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : EMServerStandIn.me().conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    // After sign-in only the latest 20 messages of each conversation are held; older ones come through loadMoreMsgFromDB.
    public void loadAllConversations() {
        for (EMConversation conversation : EMServerStandIn.me().conversations.values()) {
            conversation.first = Math.max(0, conversation.messages.size() - 20);
        }
    }

    public void deleteConversation(String id, boolean deleteMessages) {
        EMServerStandIn.me().conversations.remove(id);
    }
}

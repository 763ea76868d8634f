// Stand-in for the chat SDK: a conversation of one account; messages before the in-memory window load on demand.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    final EMConversationType type;
    final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
    int first;

    EMConversation(EMConversationType type) {
        this.type = type;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(first, messages.size()));
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = first;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).id.equals(startMsgId)) end = i;
        }
        int start = Math.max(0, end - pageSize);
        first = Math.min(first, start);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) count++;
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) message.unread = false;
    }
}

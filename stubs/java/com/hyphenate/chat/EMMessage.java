// Stand-in for the chat SDK: a text message with its chat type, send status, time, read flag and attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Type { TXT }

    /**
     * The SDK's Status also has CREATE, the state of a new message before it is sent, while a
     * message here starts as INPROGRESS.
     */
    public enum Status { INPROGRESS, SUCCESS, FAIL }

    final String id, from, to, text;
    final long time;
    ChatType chatType = ChatType.Chat;
    Status status = Status.INPROGRESS;
    boolean received, unread;
    EMCallBack callback;
    private final Map<String, String> attributes = new HashMap<String, String>();

    EMMessage(String from, String to, String text, long time) {
        this.id = String.valueOf(time);
        this.from = from;
        this.to = to;
        this.text = text;
        this.time = time;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, text, EMServerStandIn.next());
    }

    EMMessage copy() {
        EMMessage copy = new EMMessage(from, to, text, time);
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.received = copy.unread = true;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public String getMsgId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getUserName() {
        return received ? from : to;
    }

    public long getMsgTime() {
        return time;
    }

    public EMTextMessageBody getBody() {
        return new EMTextMessageBody(text);
    }

    /**
     * Always TXT here, while the SDK's Type also covers image, voice, video, location, file and
     * command messages.
     */
    public Type getType() {
        return Type.TXT;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }
}

// Stand-in for the chat SDK: a chat room on the in-process server, with its members and its history.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoom {
    final String id, name;
    final CopyOnWriteArrayList<String> members = new CopyOnWriteArrayList<String>();
    final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

    EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

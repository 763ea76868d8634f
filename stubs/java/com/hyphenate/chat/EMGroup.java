// Stand-in for the chat SDK: a group on the in-process server, with owner, members, blocked users, invitations and join requests.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {
    final String id, name, owner;
    final EMGroupOptions options;
    final CopyOnWriteArrayList<String> members = new CopyOnWriteArrayList<String>();
    final CopyOnWriteArrayList<String> blocked = new CopyOnWriteArrayList<String>();
    final CopyOnWriteArrayList<String> applicants = new CopyOnWriteArrayList<String>();
    final Map<String, String> inviters = new ConcurrentHashMap<String, String>();

    EMGroup(String id, String name, String owner, EMGroupOptions options) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.options = options;
    }

    public String getGroupId() {
        return id;
    }

    public String getGroupName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}

// Stand-in for the chat SDK's server in process memory (accounts, requests, blacklists, groups, rooms, conversations); its public methods act as another account and reach the signed-in client's listeners.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMServerStandIn {
    static class Account {
        String password;
        final CopyOnWriteArrayList<String> blacklist = new CopyOnWriteArrayList<String>();
        final CopyOnWriteArrayList<String> requesters = new CopyOnWriteArrayList<String>();
        final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
    }

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    static final Map<String, EMGroup> groups = new ConcurrentSkipListMap<String, EMGroup>();
    static final Map<String, EMChatRoom> rooms = new ConcurrentHashMap<String, EMChatRoom>();
    private static long clock;

    // The app server's own users (stubs/server/server-data.json) have chat accounts from the start.
    static {
        for (String user : new String[]{"10001", "10002", "10003", "10004"}) account(user).password = user;
    }

    static synchronized long next() {
        return clock = Math.max(System.currentTimeMillis(), clock + 1);
    }

    static synchronized Account account(String name) {
        Account account = accounts.get(name);
        if (account == null) accounts.put(name, account = new Account());
        return account;
    }

    static Account me() {
        return account(EMClient.getInstance().getCurrentUser());
    }

    static String user() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        check(user != null, 201);
        return user;
    }

    static void check(boolean ok, int code) throws HyphenateException {
        if (!ok) throw new HyphenateException(code);
    }

    private static boolean isMe(String user) {
        return user != null && user.equals(EMClient.getInstance().getCurrentUser());
    }

    private static <T> List<T> listeners(String user, List<T> listeners) {
        return isMe(user) ? listeners : Collections.<T>emptyList();
    }

    private static List<EMGroupChangeListener> groupListeners(String user) {
        return listeners(user, EMClient.getInstance().groupManager().listeners);
    }

    private static List<EMContactListener> contactListeners(String user) {
        return listeners(user, EMClient.getInstance().contactManager().listeners);
    }

    static EMConversation conversation(String user, EMMessage message) {
        Map<String, EMConversation> all = account(user).conversations;
        String id = message.chatType == EMMessage.ChatType.Chat ? message.getUserName() : message.to;
        EMConversation conversation = all.get(id);
        if (conversation == null) {
            all.put(id, conversation = new EMConversation(EMConversation.EMConversationType.values()[message.chatType.ordinal()]));
        }
        return conversation;
    }

    // Stores the message with its sender and a copy with each receiver; answers 0 or the error code.
    static int send(EMMessage message) {
        if (message.from == null) {
            message.status = EMMessage.Status.FAIL;
            return 201;
        }
        conversation(message.from, message).messages.add(message);
        List<String> receivers = Collections.singletonList(message.to);
        int code = 0;
        if (message.chatType == EMMessage.ChatType.GroupChat) {
            EMGroup group = groups.get(message.to);
            code = group == null ? 600 : group.members.contains(message.from) ? 0 : 601;
            if (code == 0) receivers = group.members;
        } else if (message.chatType == EMMessage.ChatType.ChatRoom) {
            EMChatRoom room = rooms.get(message.to);
            // A missing room and a sender outside the room both give 700 here, while the SDK's
            // errors tell them apart, with 701 for not joined.
            code = room != null && room.members.contains(message.from) ? 0 : 700;
            if (code == 0) {
                room.messages.add(message);
                receivers = room.members;
            }
        } else if (account(message.to).blacklist.contains(message.from)) {
            code = 210;
        }
        message.status = code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        if (code != 0) return code;
        for (String receiver : receivers) {
            if (receiver.equals(message.from)) continue;
            EMMessage copy = message.copy();
            conversation(receiver, copy).messages.add(copy);
            for (EMMessageListener listener : listeners(receiver, EMClient.getInstance().chatManager().listeners)) {
                listener.onMessageReceived(Arrays.asList(copy));
            }
        }
        return 0;
    }

    private static void say(String from, String to, String text, EMMessage.ChatType type) throws HyphenateException {
        EMMessage message = new EMMessage(from, to, text, next());
        message.chatType = type;
        int code = send(message);
        check(code == 0, code);
    }

    public static void sendText(String from, String to, String text) throws HyphenateException {
        say(from, to, text, EMMessage.ChatType.Chat);
    }

    public static void sendGroupText(String from, String groupId, String text) throws HyphenateException {
        say(from, groupId, text, EMMessage.ChatType.GroupChat);
    }

    // The sender enters the room if not in it yet.
    public static void sendRoomText(String from, String roomId, String text) throws HyphenateException {
        EMChatRoom room = rooms.get(roomId);
        check(room != null, 700);
        room.members.addIfAbsent(from);
        say(from, roomId, text, EMMessage.ChatType.ChatRoom);
    }

    public static void requestFriend(String from, String to, String reason) throws HyphenateException {
        Account target = account(to);
        check(target.password != null, 204);
        target.requesters.addIfAbsent(from);
        if (isMe(to) && EMClient.getInstance().options.acceptInvitationAlways) {
            acceptFriend(to, from);
            return;
        }
        for (EMContactListener listener : contactListeners(to)) listener.onContactInvited(from, reason);
    }

    public static void acceptFriend(String from, String requester) throws HyphenateException {
        check(account(from).requesters.remove(requester), 210);
        for (EMContactListener listener : contactListeners(requester)) {
            listener.onFriendRequestAccepted(from);
            listener.onContactAdded(from);
        }
        for (EMContactListener listener : contactListeners(from)) listener.onContactAdded(requester);
    }

    public static void declineFriend(String from, String requester) throws HyphenateException {
        check(account(from).requesters.remove(requester), 210);
        for (EMContactListener listener : contactListeners(requester)) listener.onFriendRequestDeclined(from);
    }

    /**
     * Only tells the friend's listeners: nothing is checked or removed here, while the SDK's
     * server drops the contact.
     */
    public static void deleteFriend(String from, String friend) {
        for (EMContactListener listener : contactListeners(friend)) listener.onContactDeleted(from);
    }

    static EMGroup newGroup(String owner, String name, EMGroupOptions options) {
        EMGroup group = new EMGroup(String.valueOf(next()), name, owner, options);
        group.members.add(owner);
        groups.put(group.id, group);
        return group;
    }

    // A group owned by another account, its members added without invitations.
    public static EMGroup createGroup(String owner, String name, String... members) {
        EMGroup group = newGroup(owner, name, new EMGroupOptions());
        group.members.addAllAbsent(Arrays.asList(members));
        return group;
    }

    static EMGroup group(String id) throws HyphenateException {
        EMGroup group = groups.get(id);
        check(group != null, 600);
        return group;
    }

    static EMGroup owned(String user, String id) throws HyphenateException {
        EMGroup group = group(id);
        check(group.owner.equals(user), 603);
        return group;
    }

    static void join(EMGroup group, String user) throws HyphenateException {
        check(!group.blocked.contains(user), 603);
        check(group.members.size() < group.options.maxUsers, 602);
        group.members.addIfAbsent(user);
    }

    public static void inviteToGroup(String from, String groupId, String to, String reason) throws HyphenateException {
        EMGroup group = group(groupId);
        check(from.equals(group.owner) || group.members.contains(from)
                && group.options.style != EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite, 603);
        if (isMe(to) && EMClient.getInstance().options.autoAcceptGroupInvitation) {
            join(group, to);
            for (EMGroupChangeListener listener : groupListeners(to)) listener.onAutoAcceptInvitationFromGroup(groupId, group.name, from);
            return;
        }
        group.inviters.put(to, from);
        for (EMGroupChangeListener listener : groupListeners(to)) listener.onInvitationReceived(groupId, group.name, from, reason);
    }

    public static EMGroup acceptGroupInvitation(String user, String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        String inviter = group.inviters.get(user);
        check(inviter != null, 603);
        join(group, user);
        group.inviters.remove(user);
        for (EMGroupChangeListener listener : groupListeners(inviter)) listener.onInvitationAccepted(groupId, user, null);
        return group;
    }

    public static void declineGroupInvitation(String user, String groupId, String reason) throws HyphenateException {
        EMGroup group = group(groupId);
        String inviter = group.inviters.remove(user);
        check(inviter != null, 603);
        for (EMGroupChangeListener listener : groupListeners(inviter)) listener.onInvitationDeclined(groupId, user, reason);
    }

    public static void requestToJoinGroup(String from, String groupId, String reason) throws HyphenateException {
        EMGroup group = group(groupId);
        EMGroupManager.EMGroupStyle style = group.options.style;
        check(style == EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval
                || style == EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin, 603);
        if (style == EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin) {
            join(group, from);
            return;
        }
        group.applicants.addIfAbsent(from);
        for (EMGroupChangeListener listener : groupListeners(group.owner)) listener.onRequestToJoinReceived(groupId, group.name, from, reason);
    }

    public static void removeFromGroup(String owner, String groupId, String member) throws HyphenateException {
        EMGroup group = owned(owner, groupId);
        check(group.members.remove(member), 601);
        for (EMGroupChangeListener listener : groupListeners(member)) listener.onUserRemoved(groupId, group.name);
    }

    public static void destroyGroup(String owner, String groupId) throws HyphenateException {
        EMGroup group = owned(owner, groupId);
        groups.remove(groupId);
        for (String member : group.members) {
            if (member.equals(owner)) continue;
            for (EMGroupChangeListener listener : groupListeners(member)) listener.onGroupDestroyed(groupId, group.name);
        }
    }

    public static EMChatRoom createChatRoom(String id, String name) {
        EMChatRoom room = new EMChatRoom(id, name);
        rooms.put(id, room);
        return room;
    }

    public static void destroyChatRoom(String roomId) {
        EMChatRoom room = rooms.remove(roomId);
        for (String member : room.members) {
            for (EMChatRoomChangeListener listener : listeners(member, EMClient.getInstance().chatroomManager().listeners)) {
                listener.onChatRoomDestroyed(roomId, room.name);
            }
        }
    }
}

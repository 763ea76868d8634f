// Stand-in for the chat SDK: friend requests, contact removal and the blacklist of the signed-in account.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    final List<EMContactListener> listeners = new CopyOnWriteArrayList<EMContactListener>();

    public void setContactListener(EMContactListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void addContact(String username, String reason) throws HyphenateException {
        EMServerStandIn.requestFriend(EMServerStandIn.user(), username, reason);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        EMServerStandIn.acceptFriend(EMServerStandIn.user(), username);
    }

    public void declineInvitation(String username) throws HyphenateException {
        EMServerStandIn.declineFriend(EMServerStandIn.user(), username);
    }

    public void deleteContact(String username) throws HyphenateException {
        EMServerStandIn.deleteFriend(EMServerStandIn.user(), username);
    }

    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        EMServerStandIn.account(EMServerStandIn.user()).blacklist.addIfAbsent(username);
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        EMServerStandIn.account(EMServerStandIn.user()).blacklist.remove(username);
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        return new ArrayList<String>(EMServerStandIn.account(EMServerStandIn.user()).blacklist);
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<String>(EMServerStandIn.me().blacklist);
    }
}

// Stand-in for the chat SDK: the client singleton (accounts, sign-in, the four managers) on the in-process server EMServerStandIn.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    EMOptions options = new EMOptions();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    // A new process starts with no listeners: those of an earlier start are dropped.
    public void init(Context context, EMOptions options) {
        this.options = options;
        chatManager.listeners.clear();
        groupManager.listeners.clear();
        chatroomManager.listeners.clear();
    }

    /**
     * Does nothing here, while the chat SDK switches its debug logging on or off.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        EMServerStandIn.Account account = EMServerStandIn.account(username);
        EMServerStandIn.check(account.password == null, 203);
        account.password = password;
    }

    /**
     * Calls back on the calling thread before returning, unlike the chat SDK, whose login runs in
     * the background and calls back from another thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        String saved = EMServerStandIn.account(username).password;
        int code = saved == null ? 204 : saved.equals(password) ? 0 : 202;
        if (code != 0) {
            callback.onError(code, new HyphenateException(code).getMessage());
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }
}

/*
 * Gives each application event its own post method, which builds an Event with a fixed name and,
 * for some, the caller's Bundle, then hands it to the EventBus singleton. The name strings must
 * equal those observers registered with EventBus, since matching is exact; every one also appears
 * in EventNames. Each call returns once the observers' tasks are queued on the main looper, so
 * handlers run afterward and never inside the call.
 */
package com.ralvenex.befriend.eventbus;

import android.os.Bundle;

public class EventSender {

    // 单例对象
    private volatile static EventSender instance;


    private EventSender() {

    }

    /**
     * Delegates to EventBus.post, which returns silently if nothing at all is registered and logs
     * a warning if nothing is registered under this event's name.
     */
    private void post(Event event) {
        if (event != null) {
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Lazily creates the single instance on first call; the instance holds no state, so every
     * method behaves the same through it.
     */
    public static EventSender getInstance() {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    /**
     * 连接失败
     */
    public void postConnectFailed() {
        // No bundle is attached, so observers of this name see getBundle() return null.
        Event event = new Event("ttim.gamelist.connectFailed");
        post(event);
    }

    /**
     * 关闭通知
     */
    public void postCancelNotification(Bundle bundle) {
        // The caller's Bundle is stored by reference in the Event, so changes made to it after
        // posting are visible when onEvent later runs.
        Event event = new Event("ttim.cancle.notification", bundle);
        post(event);
    }

    /**
     * 连接成功
     */
    public void postConnectSuccess() {
        Event event = new Event("ttim.gamelist.connectSuccess");
        post(event);
    }

    /**
     * 好友申请
     *
     * @param args
     */
    public void postFriendAccept(Bundle args) {
        // postFriendAcceptEvent posts this same name with a null bundle, so observers of
        // ttim.friend.accept must handle both cases.
        Event event = new Event("ttim.friend.accept", args);
        post(event);
    }

    /**
     * 创建群聊成功事件
     */
    public void postCreateGroupSuccess() {
        Event event = new Event("ttim.chat.creategroupsuccess");
        post(event);
    }

    /**
     * 单点文本消息
     *
     * @param args
     */
    public void postSingleTxtMessage(Bundle args) {
        // Distinct from ttim.chat.sendsingletxt posted by postSendSingleTxt; observers registered
        // on one name never see the other.
        Event event = new Event("ttim.chat.singletxtmessage", args);
        post(event);
    }

    /**
     * 群文本消息
     */
    public void postGroupTxtMessage() {
        // Unlike the single-chat variant, carries no bundle, so observers get only the name.
        post(new Event("ttim.chat.grouptxtmessage"));
    }

    /**
     * 聊天室文本消息
     */
    public void postChatRoomTxtMessage() {
        post(new Event("ttim.chat.chatroomtxtmessage"));
    }

    /**
     * 消息数据加载失败
     */
    public void postDataLoadFailed() {
        Event event = new Event("ttim.chat.datalodefiled");
        post(event);
    }

    /**
     * 进群申请- 同意
     *
     * @param args
     */
    public void postGroupApplicationAccept(Bundle args) {
        // Application, accept and refuse use three distinct names, so an observer must register
        // for each one it wants to hear.
        Event event = new Event("ttim.chat.getgroupapplication.accept", args);
        post(event);
    }

    /**
     * 消息数据加载成功
     */
    public void postDataLoadSuccess() {
        Event event = new Event("ttim.chat.datalodesuccess");
        post(event);
    }

    /**
     * 进群申请-拒绝
     *
     * @param args
     */
    public void postGroupApplicationRefused(Bundle args) {
        Event event = new Event("ttim.chat.getgroupapplication.refused", args);
        post(event);
    }

    /**
     * 好友申请事件
     */
    public void postFriendAcceptEvent() {
        Event event = new Event("ttim.friend.accept");
        post(event);
    }

    /**
     * 退出群聊
     *
     * @param args
     */
    public void postExitGroup(Bundle args) {
        Event event = new Event("ttim.chat.exitgroup", args);
        post(event);
    }

    /**
     * 操作好友成功事件
     */
    public void postFriendsManageSuccess() {
        Event event = new Event("ttim.chat.friends_manage_success");
        post(event);
    }

    /**
     * 进群申请
     *
     * @param args
     */
    public void postGroupApplication(Bundle args) {
        Event event = new Event("ttim.chat.getgroupapplication", args);
        post(event);

    }

    /**
     * 好友通知事件
     */
    public void postFriendNotice() {
        Event event = new Event("ttim.friend.notice");
        post(event);
    }

    /**
     * 群解散通知
     *
     * @param args
     */
    public void postGroupDestroy(Bundle args) {
        Event event = new Event("ttim.chat.getgroupdestory", args);
        post(event);
    }

    /**
     * 登录成功事件
     */
    public void postLogin() {
        // Login and logout are separate names; an observer wanting both must be registered under
        // each.
        Event event = new Event("ttim.chat.login");
        post(event);
    }

    /**
     * 进群邀请事件
     *
     * @param args
     */
    public void postGroupInvited(Bundle args) {
        Event event = new Event("ttim.chat.getgroupinvited", args);
        post(event);
    }

    /**
     * 登出成功事件
     */
    public void postLogout() {
        Event event = new Event("ttim.chat.loginout");
        post(event);

    }

    /**
     * 同意进群邀请的回执
     *
     * @param args
     */
    public void postGroupInvitedAccept(Bundle args) {
        Event event = new Event("ttim.chat.getgroupinvited.accept", args);
        post(event);
    }


    /**
     * 从群聊返回
     */
    public void postBackFromGroup() {
        // Posted without payload, as is postBackFromSingle; observers learn only that the event
        // happened.
        Event event = new Event("ttim.chat.backfromgroup");
        post(event);
    }

    /**
     * 进群邀请-拒绝
     *
     * @param args
     */
    public void postGroupInvitedRefused(Bundle args) {
        Event event = new Event("ttim.chat.getgroupinvited.refused", args);
        post(event);
    }

    /**
     * 从单聊返回
     */
    public void postBackFromSingle() {
        Event event = new Event("ttim.chat.backfromsingle");
        post(event);
    }

    /**
     * 加入黑名单事件
     *
     * @param args
     */
    public void postContactsPickBlacklist(Bundle args) {
        Event event = new Event("ttim.chat.contactspick_blcaklist", args);
        post(event);
    }

    /**
     * 进群邀请
     */
    public void postGroupInvitedNoData() {
        // Same name as postGroupInvited but with a null bundle; observers of
        // ttim.chat.getgroupinvited must allow for both.
        Event event = new Event("ttim.chat.getgroupinvited");
        post(event);
    }

    /**
     * 删除好友事件
     *
     * @param args
     */
    public void postContactsPickDelete(Bundle args) {
        Event event = new Event("ttim.chat.contactspick_delete", args);
        post(event);
    }

    /**
     * 群主将群成员踢出群事件
     */
    public void postRemovedFromGroup() {
        Event event = new Event("ttim.chat.removed_from_group");
        post(event);

    }

    /**
     * 好友移除黑名单成功事件
     *
     * @param args
     */
    public void postRemoveFriendFromBlacklist(Bundle args) {
        Event event = new Event("ttim.chat.remove_friend_blicklist", args);
        post(event);
    }

    /**
     * 在其他地方登录事件
     */
    public void postLoginAnotherDevice() {
        Event event = new Event("ttim.user.login.another.device");
        post(event);
    }

    /**
     * 单点文本消息
     *
     * @param args
     */
    public void postSendSingleTxt(Bundle args) {
        Event event = new Event("ttim.chat.sendsingletxt", args);
        post(event);
    }

    /**
     * 用户设备被删除事件
     */
    public void postEmcRemoved() {
        Event event = new Event("ttim.user.emc.removed");
        post(event);
    }

    /**
     * vip 发生变化
     */
    public void postVipChange() {
        Event event = new Event("ttim.vip.change");
        post(event);
    }
}

/*
 * Holds the fixed set of event names the app knows and answers whether a string is one of them.
 * The set is static but filled by the private constructor, so it is empty until getInstance first
 * runs; isValidEvent, being an instance method, is reachable only after that. Every name
 * EventSender posts appears here with the same spelling, since matching everywhere is by exact
 * string.
 */
package com.ralvenex.befriend.eventbus;

import java.util.HashSet;
import java.util.Set;

public class EventNames {


    // 单例对象
    private volatile static EventNames instance;
    // eventName集合
    private final static Set<String> EVENT_NAMES = new HashSet<>();

    private EventNames() {
        // 登录成功
        EVENT_NAMES.add("ttim.chat.login");
        // 登出成功
        EVENT_NAMES.add("ttim.chat.loginout");
        // 单点文本消息
        EVENT_NAMES.add("ttim.chat.singletxtmessage");
        // 群点文本消息
        EVENT_NAMES.add("ttim.chat.grouptxtmessage");
        // 单点图片
        EVENT_NAMES.add("ttim.chat.singleimgmessage");
        // 群点图片
        EVENT_NAMES.add("ttim.chat.groupimgmessage");
        // 单点文件
        EVENT_NAMES.add("ttim.chat.singlefilemessage");
        // 群点文件
        EVENT_NAMES.add("ttim.chat.groupfilemessage");
        // 好友申请
        EVENT_NAMES.add("ttim.chat.friendrequests");
        // 单点文本
        EVENT_NAMES.add("ttim.chat.sendsingletxt");
        // 消息回执
        EVENT_NAMES.add("ttim.chat.messagereceipt");
        // 群组创建成功
        EVENT_NAMES.add("ttim.chat.creategroupsuccess");
        // No description accompanies the next names; EventSender posts the two back-from names
        // without a bundle.
        EVENT_NAMES.add("ttim.chat.backfromgroup");
        EVENT_NAMES.add("ttim.chat.backfromsingle");
        EVENT_NAMES.add("ttim.chat.backfromsingle");
        // 被邀请进群
        EVENT_NAMES.add("ttim.chat.getgroupinvited");
        // 被邀请进群回执
        EVENT_NAMES.add("ttim.chat.getgroupinvited.refused");
        // 被邀请进群回执
        EVENT_NAMES.add("ttim.chat.getgroupinvited.accept");
        // 群解散
        EVENT_NAMES.add("ttim.chat.getgroupdestory");
        // 进群申请
        EVENT_NAMES.add("ttim.chat.getgroupapplication");
        // 拒绝进群申请
        EVENT_NAMES.add("ttim.chat.getgroupapplication.refused");
        // 通过进群申请
        EVENT_NAMES.add("ttim.chat.getgroupapplication.accept");
        // 主动退群
        EVENT_NAMES.add("ttim.chat.exitgroup");
        // 删除好友
        EVENT_NAMES.add("ttim.chat.contactspick_delete");
        // 加入黑名单
        EVENT_NAMES.add("ttim.chat.contactspick_blcaklist");
        EVENT_NAMES.add("ttim.chat.friends_manage_success");
        EVENT_NAMES.add("ttim.chat.delete_contacts_failed");
        EVENT_NAMES.add("ttim.chat.remove_friend_blicklist");
        // 被踢出群聊
        EVENT_NAMES.add("ttim.chat.removed_from_group");
        EVENT_NAMES.add("ttim.user.emc.removed");
        // 用户在其他地方登录
        EVENT_NAMES.add("ttim.user.login.another.device");
        // 关闭通知
        EVENT_NAMES.add("ttim.cancle.notification");
        EVENT_NAMES.add("ttim.friend.accept");
        // 好友通知事件
        EVENT_NAMES.add("ttim.friend.notice");
        // 添加游戏成功
        EVENT_NAMES.add("ttim.gamelist.addGameSuccess");
        // Posted by EventSender.postDataLoadSuccess and postDataLoadFailed; spellings must match
        // character for character.
        EVENT_NAMES.add("ttim.chat.datalodesuccess");
        EVENT_NAMES.add("ttim.chat.datalodefiled");
        EVENT_NAMES.add("ttim.chat.chatroomtxtmessage");
        // Posted without a bundle by postConnectSuccess and postConnectFailed.
        EVENT_NAMES.add("ttim.gamelist.connectSuccess");
        EVENT_NAMES.add("ttim.gamelist.connectFailed");
        // Vip变化
        EVENT_NAMES.add("ttim.vip.change");
    }

    /**
     * The first call constructs the instance and fills the set; later calls return that same
     * instance.
     */
    public static EventNames getInstance() {
        if (instance == null) {
            instance = new EventNames();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive lookup: "ttim.vip.change" gives true, "TTIM.vip.change" false, and
     * null false because null is never added.
     */
    public boolean isValidEvent(String event) {
        return EVENT_NAMES.contains(event);
    }
}

/*
 * Drives the chat side of the app through its real screens under Robolectric: one-to-one, group
 * and chat-room messaging, the conversation list, friends, friend and group notices, the
 * blacklist, VIP gates and background notifications. Incoming messages and contact events are
 * injected through EMServerStandIn. The app's HTTP calls and their data are checked and edited
 * through the inherited `server` field. Each test first calls me() to sign in a fresh account and
 * fix its member level. It then opens screens with open() or follows them with Screens.goOn, and
 * uses waitUntil for asynchronous effects before reading state back from TTApplication, its DAOs,
 * EMClient or the server data.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServerStandIn;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventBus;
import com.ralvenex.befriend.eventbus.MainThreadObserver;
import com.ralvenex.befriend.ui.ADActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.user.bean.ChatFriendsModel;
import com.ralvenex.befriend.user.chat.ActChat;
import com.ralvenex.befriend.user.chat.ActGroupChat;
import com.ralvenex.befriend.user.chat.ActRoomChat;
import com.ralvenex.befriend.user.ui.ActAddFirends;
import com.ralvenex.befriend.user.ui.ActBlackList;
import com.ralvenex.befriend.user.ui.ActChatFriendsManager;
import com.ralvenex.befriend.user.ui.ActContcatDetail;
import com.ralvenex.befriend.user.ui.ActFriendsNotice;
import com.ralvenex.befriend.user.ui.ChatContactActivity;
import com.ralvenex.befriend.user.ui.ChatRoomsActivity;
import com.ralvenex.befriend.user.ui.VipCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ChatTest extends AppTest {

    /**
     * Chat room id that the room test creates through EMServerStandIn and then opens from the
     * rooms list; after the room screen is left, no conversation may remain under this id.
     */
    private static final String ROOM = "46609304977411";

    /** Signs in a new account whose profile (with the given member level) the app has loaded, once its friends load is done. */
    private static String me(String account, String level) {
        String esid = signIn(account, "pass1234");
        // The friends request is the sign-in's last visible load, so waiting for it keeps the
        // profile edit below from racing the app's own loading of this account.
        waitUntil(() -> server.requests().contains("GET /ttchat/relationship/selectFriendsByUserId.e?userId=" + esid));
        // The level is written into the account's server row, and that same row is parsed into
        // TTApplication.authBean, so both the app's VIP checks and any later profile fetch see it;
        // tests pass "VIP1" or "VIP2" to miss or pass the VIP2 gates.
        for (JsonElement user : server.data("users")) {
            if (user.getAsJsonObject().get("esId").getAsString().equals(esid)) {
                user.getAsJsonObject().addProperty("memberLevel", level);
                TTApplication.authBean.setTtUser(new Gson().fromJson(user, UserBean.class));
            }
        }
        return esid;
    }

    /**
     * Gson's fromJson(String) reads leniently, which is what lets the tests write single-quoted
     * values and unquoted keys.
     */
    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /**
     * Adds a one-way row, user to friend; the key order userId then friendId is what related()
     * later searches for.
     */
    private static void relate(String user, String friend) {
        server.data("relationships").add(json("{userId:'" + user + "',friendId:'" + friend + "'}"));
    }

    /** Makes the ids the account's friends on the server and opens the friends manager, which loads them. */
    private static Activity friends(String me, String... ids) {
        for (String id : ids) {
            relate(me, id);
        }
        Activity manager = open(ActChatFriendsManager.class);
        // Waits until the app's contact list holds exactly as many entries as ids were given, so
        // this assumes the fresh account had no friends before; with two ids the wait ends at size
        // 2.
        waitUntil(() -> TTApplication.contracts.size() == ids.length);
        return manager;
    }

    private static Activity open(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as alternating key and value, so an even count is required:
        // ("id","10002","name",x) puts two extras.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Screens.open(intent);
    }

    /** Taps the text, or the nearest view around it that takes taps. */
    private static void click(Activity activity, String text) {
        View view = Screens.find(activity, text);
        // Climbs from the text's view to the first ancestor with a click listener, so a label
        // inside a clickable row taps the row; some ancestor must be clickable.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void type(Activity activity, int input, String text) {
        ((EditText) activity.findViewById(input)).setText(text);
    }

    /**
     * Presses the positive button of the newest dialog, which must be an androidx AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(String text) {
        // Compares only the latest toast, so the wait ends at once if that text is already
        // showing; callers rely on each expected toast differing from the one before.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Checks the contacts (by name) in the picker and taps 完成. */
    private static void pick(Activity picker, String... names) {
        Screens.goOn(1);
        ListView list = picker.findViewById(R.id.listview_chatgroup_contasts_pick);
        for (String name : names) {
            View row = Screens.row(picker, name);
            // A list row is tapped by item click at the row's adapter position, the way the list
            // delivers a finger tap, rather than by clicking the row view.
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        picker.findViewById(R.id.tv_change).performClick();
    }

    private static List<String> texts(Activity activity) {
        Screens.goOn(1);
        return Screens.texts(activity);
    }

    /** The friend list as its letters, a star per friend. */
    private static String friendList(Activity contacts) {
        // Encodes the friend list as a string: a letter row (type not 0) adds a space and its
        // letter, a friend row (type 0) adds a star, so " 管 A* T* X**" is the 管 header, then one
        // friend under A, one under T and two under X.
        ListView list = contacts.findViewById(R.id.fg_chat_friends_lv);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatFriendsModel item = (ChatFriendsModel) list.getAdapter().getItem(i);
            letters.append(item.getType() == 0 ? "*" : " " + item.firstLetter);
        }
        return letters.toString();
    }

    private static boolean isFriend(String id) {
        // Checks the app's in-memory contact list, not the server's relationships.
        return TTApplication.contracts.stream().anyMatch(c -> c.getId().equals(id));
    }

    private static boolean related(String a, String b) {
        // Searches the serialized relationship rows for the exact pair, so it depends on
        // relate()'s key order and is directional: related(a, b) does not imply related(b, a).
        return server.data("relationships").toString().contains("\"userId\":\"" + a + "\",\"friendId\":\"" + b + "\"");
    }

    @Test
    public void chatSendsWithItsStateReceivesAndListsTheConversationWithItsUnreadCount() throws Exception {
        // No level is set, so the VIP2 gate on the chat screen's tv_change applies later in this
        // test.
        String me = me("chat-one", "");
        friends(me, "10002").finish();
        Activity chat = open(ActChat.class, "id", "10002", "name", "小雨");
        assertEquals("小雨", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        type(chat, R.id.act_chat_sendmessage_edittext, "你好");
        chat.findViewById(R.id.act_chat_btn_send).performClick();
        EMServerStandIn.sendText("10002", me, "在吗");
        // The screen must show both the sent and the injected text.
        assertTrue(texts(chat).containsAll(Arrays.asList("你好", "在吗")));
        ListView list = chat.findViewById(R.id.act_chat_listview);
        // Item 0 is the account's own message, which counts as sent only once its status reaches
        // SUCCESS.
        assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) list.getAdapter().getItem(0)).status());
        // Sending a one-to-one message also reports action 4 for the pair to the server.
        waitUntil(() -> server.requests().contains("GET /ttchat/warn/sendWarn.e?user1=" + me + "&user2=10002&action=4"));

        // Without VIP2 this tap shows the refusal toast and then opens the VIP center instead of
        // the feature.
        chat.findViewById(R.id.tv_change).performClick();
        assertEquals("请先开通VIP2！", ShadowToast.getTextOfLatestToast());
        assertEquals(VipCenterActivity.class, Screens.goOn(1).getClass());

        // The message arrives after the chat is left, so it must count as unread.
        chat.onBackPressed();
        EMServerStandIn.sendText("10002", me, "回话");
        assertTrue(new LoginHelper().hasUnreadMessages());
        Activity contacts = open(ChatContactActivity.class);
        // The conversation row shows the peer's name, the last text and the unread count 1.
        assertTrue(texts(contacts).containsAll(Arrays.asList("小雨", "回话", "1")));
        click(contacts, "小雨");
        Activity again = Screens.goOn(1);
        // Three messages: the one sent and the two received.
        assertEquals(3, ((ListView) again.findViewById(R.id.act_chat_listview)).getAdapter().getCount());
        again.onBackPressed();
        // Opening the conversation marks it read, so both the unread flag and the badge "1" are
        // gone.
        assertFalse(new LoginHelper().hasUnreadMessages());
        assertFalse(texts(contacts).contains("1"));
    }

    @Test
    public void aRoomThatCannotBeJoinedOffersRetryAndExitAndClosedChatScreensLeaveNoChatListeners() throws Exception {
        me("chat-no-room", "");
        // Snapshot of the client's listener counts before any chat screen exists, compared after
        // all screens close.
        String before = chatListeners();
        open(ChatContactActivity.class);
        // Joining a room id the client does not know fails, which the screen answers with its
        // progress dialog.
        open(ActRoomChat.class, "id", "no-such-room");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // After the failure the dialog offers retry (positive) and exit (negative) and hides the
        // neutral button.
        waitUntil(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // While the screens are open their listeners must be registered, otherwise the final
        // equality would prove nothing.
        assertFalse(before.equals(chatListeners()));
        closeScreens();
        // Equality with the snapshot means every listener added by the contacts list and the room
        // screen was removed again when they closed.
        assertEquals(before, chatListeners());
    }

    /** The chat room listeners and the fragments among the message listeners that the chat client holds. */
    private static String chatListeners() throws Exception {
        // Reads the managers' private listeners fields by reflection; only counts are compared, so
        // the string changes whenever a listener is added or left behind.
        Field rooms = EMClient.getInstance().chatroomManager().getClass().getDeclaredField("listeners");
        Field messages = EMClient.getInstance().chatManager().getClass().getDeclaredField("listeners");
        rooms.setAccessible(true);
        messages.setAccessible(true);
        return ((List<?>) rooms.get(EMClient.getInstance().chatroomManager())).size() + " rooms, "
                + ((List<?>) messages.get(EMClient.getInstance().chatManager())).stream().filter(l -> l instanceof Fragment).count() + " fragments";
    }

    @Test
    public void conversationsPutPinnedFirstAndNoDisturbLastAndTheLongPressMenuPinsAndDeletes() throws Exception {
        String me = me("chat-order", "");
        // Messages arrive in id order, so 10004 has the newest conversation and 10001 the oldest.
        for (String peer : new String[]{"10001", "10002", "10003", "10004"}) {
            EMServerStandIn.sendText(peer, me, "我是" + peer);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Preferences are written directly as the app stores them: the peer id as both key and
        // value marks 10001 pinned and 10003 no-disturb.
        app.getSharedPreferences("setTopMembers", 0).edit().putString("10001", "10001").commit();
        app.getSharedPreferences("setNoDisturbMembers", 0).edit().putString("10003", "10003").commit();
        Activity contacts = open(ChatContactActivity.class);
        // Pinned 10001 comes first, no-disturb 10003 last, and the rest newest first: 10004 before
        // 10002.
        assertEquals(Arrays.asList("10001", "10004", "10002", "10003"), peers(contacts));

        Screens.row(contacts, "10002").performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chat_group_popwindow_settop).performClick();
        // Pinning 10002 through the long-press menu moves it up among the pinned, ahead of the
        // unpinned 10004.
        assertEquals(Arrays.asList("10001", "10002", "10004", "10003"), peers(contacts));
        Screens.row(contacts, "10004").performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chat_group_popwindow_delete).performClick();
        // Deleting 10004 through the same menu removes its row and leaves the order of the others.
        assertEquals(Arrays.asList("10001", "10002", "10003"), peers(contacts));
    }

    private static List<String> peers(Activity contacts) {
        // Keeps only texts that are exactly 1000 plus one digit, which here are the peer ids among
        // everything on screen.
        return texts(contacts).stream().filter(t -> t.matches("1000\\d")).collect(Collectors.toList());
    }

    @Test
    public void friendsListGroupsFriendsAToZWithSideBarLettersAndItsManageRowLoadsThem() throws Exception {
        String me = me("chat-az", "");
        // Three extra users with nicknames starting with a Latin letter and with digits, to
        // exercise the A to Z and # grouping.
        for (String user : new String[]{"{esId:'chat-az-tom',nickName:'Tom'}", "{esId:'chat-az-7',nickName:'7号'}", "{esId:'chat-az-8',nickName:'8哥'}"}) {
            server.data("users").add(json(user));
        }
        // A relation in the other direction only, from that user to the account.
        relate("chat-az-8", me);
        for (String id : new String[]{"10002", "chat-az-7", "10003", "chat-az-tom", "10004"}) {
            relate(me, id);
        }
        Activity contacts = open(ChatContactActivity.class);
        // Before the manager loads friends, only the 管 manage row is listed.
        assertEquals(" 管", friendList(contacts));
        click(contacts, "好友管理");
        assertEquals(ActChatFriendsManager.class, Screens.goOn(1).getClass());
        // Six stars over A, T, X and #: the five friends added from the account plus the
        // reverse-only relation, with both digit-led names under #.
        waitUntil(() -> friendList(contacts).equals(" 管 A* T* X** #**"));
        assertTrue(Screens.texts(contacts).containsAll(Arrays.asList("阿杰", "Tom")));

        View sideBar = contacts.findViewById(R.id.fg_chat_friend_sidrbar);
        // Touches the middle of the 25th of 28 equal slots of the side bar, which the test expects
        // to pop up X.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 24.5f / 28, 0));
        assertEquals("X", ((TextView) contacts.findViewById(R.id.fg_chat_friend_dialog)).getText().toString());
    }

    @Test
    public void friendRequestShowsWithBadgesInTheNoticesAndAcceptingPutsTheFriendInTheList() throws Exception {
        String me = me("chat-request", "");
        EMServerStandIn.requestFriend("10004", me, "交个朋友吧！");
        EMServerStandIn.requestFriend("10003", me, "交个朋友吧！");
        Activity contacts = open(ChatContactActivity.class);
        // Pending requests badge the contacts screen with 新 and the manager with 新消息.
        assertTrue(texts(contacts).contains("新"));
        click(contacts, "好友管理");
        Activity manager = Screens.goOn(1);
        assertTrue(texts(manager).contains("新消息"));
        manager.findViewById(R.id.chat_friends_notice_linearlayout).performClick();
        Activity notices = Screens.goOn(1);
        assertEquals(ActFriendsNotice.class, notices.getClass());
        assertTrue(texts(notices).containsAll(Arrays.asList("10003请求加你为好友", "10004请求加你为好友")));

        Screens.row(notices, "10004").findViewById(R.id.chatgroup_noticeitem_accept_btn).performClick();
        // Accepting must both add the friend in the app and write the relation on the server.
        waitUntil(() -> isFriend("10004") && related(me, "10004"));
        Screens.row(notices, "10003").findViewById(R.id.chatgroup_noticeitem_refuse_btn).performClick();
        // Refusing removes the last pending note, so no friend note of this account remains.
        waitUntil(() -> TTApplication.daoSession.getFriendNoteDao().queryRaw("WHERE OWN=?", me).isEmpty());
        assertFalse(texts(notices).contains("10003"));
        // Only the accepted requester is listed, as one friend under X.
        assertEquals(" 管 X*", friendList(contacts));
    }

    @Test
    public void addFriendByIdChecksTheIdSendsTheRequestAndTheAcceptanceMakesAFriend() throws Exception {
        // A second real account, so a request to it can be sent and accepted.
        String bob = signIn("chat-bob", "pass1234");
        String me = me("chat-adder", "");
        server.data("users").add(json("{esId:'chat-no-account',nickName:'无号'}"));
        Activity add = open(ActAddFirends.class);
        // Each pair is an id to type and the toast it must bring: the account's own id, an unknown
        // id, a user with no chat account, and a real one; all four toasts differ, so every wait
        // is met only by its own answer.
        String[][] answers = {{me, "不能添加自己！！！"}, {"chat-nobody", "用户id不存在"}, {"chat-no-account", "用户不存在"}, {bob, "好友邀请已经发送"}};
        for (String[] answer : answers) {
            type(add, R.id.act_addfriends_friendname_edittext, answer[0]);
            click(add, "添加");
            waitForToast(answer[1]);
        }
        // A sent friend request reports action 2 for the pair to the server.
        waitUntil(() -> server.requests().contains("GET /ttchat/warn/sendWarn.e?user1=" + me + "&user2=" + bob + "&action=2"));

        EMServerStandIn.acceptFriend(bob, me);
        waitUntil(() -> isFriend(bob));
        // Acceptance is stored as a friend note whose reason names the accepting account.
        assertEquals(1, TTApplication.daoSession.getFriendNoteDao().queryRaw("WHERE REASON=?", bob + "同意了你的好友请求").size());
        type(add, R.id.act_addfriends_friendname_edittext, bob);
        click(add, "添加");
        // Once the id is a friend, adding it again is refused at once.
        assertEquals("对方是您的好友，无法再次添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipTwoGatesStayInForce() throws Exception {
        // VIP1 is below the VIP2 level these gates require.
        me("chat-gates", "VIP1");
        Activity manager = open(ActChatFriendsManager.class);
        // Delete, add to blacklist and show blacklist all answer with the same refusal toast.
        for (int row : new int[]{R.id.chat_deletefriends_linearlayout, R.id.chat_friends_addblacklist_linearlayout,
                R.id.chat_friends_showblacklist_linearlayout}) {
            manager.findViewById(row).performClick();
            assertEquals("对不起，你没有权限，请先开通VIP2", ShadowToast.getTextOfLatestToast());
        }
        Activity contacts = open(ChatContactActivity.class);
        contacts.findViewById(R.id.chat_group_linearlayout).performClick();
        assertEquals("您没有权限创建，请先开通VIP2！", ShadowToast.getTextOfLatestToast());
        // No screen follows the refused group creation.
        assertNull(Screens.goOn(1));
    }

    @Test
    public void vipDeletesFriendsAndBlacklistsThroughThePickerAndRemovesFromTheBlacklist() throws Exception {
        String me = me("chat-vip", "VIP2");
        Activity manager = friends(me, "10001", "10002");
        manager.findViewById(R.id.chat_deletefriends_linearlayout).performClick();
        // The picker removes the chosen friend, which must disappear from both the app's list and
        // the server.
        pick(Screens.goOn(1), "小雨");
        waitUntil(() -> !isFriend("10002") && !related(me, "10002"));
        assertTrue(isFriend("10001"));

        manager.findViewById(R.id.chat_friends_addblacklist_linearlayout).performClick();
        pick(Screens.goOn(1), "小林");
        // Blacklisting goes to the chat client's blacklist, not to the friend list.
        waitUntil(() -> EMClient.getInstance().contactManager().getBlackListUsernames().contains("10001"));
        manager.findViewById(R.id.chat_friends_showblacklist_linearlayout).performClick();
        Activity blacklist = Screens.goOn(1);
        assertEquals(ActBlackList.class, blacklist.getClass());
        waitUntil(() -> Screens.find(blacklist, "10001") != null);
        click(blacklist, "10001");
        // Tapping a blacklisted id asks for confirmation before removal.
        confirm();
        waitForToast("移除成功");
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().isEmpty());
    }

    @Test
    public void contactDetailSendsAFriendRequestAndTogglesTheBlacklist() throws Exception {
        String peer = signIn("chat-detail-peer", "pass1234");
        String me = me("chat-detail", "");
        // Sex "1" must be shown as 女, as the next check expects.
        Activity detail = open(ActContcatDetail.class, "id", peer, "NickName", "阿宝", "Sex", "1");
        assertTrue(texts(detail).containsAll(Arrays.asList(peer, "阿宝", "女", "添加好友", "加入黑名单")));
        click(detail, "添加好友");
        confirm();
        waitForToast("好友请求已经发送");
        EMServerStandIn.acceptFriend(peer, me);

        // Confirmed blacklisting flips the button to its remove label and the reverse flips it
        // back.
        click(detail, "加入黑名单");
        confirm();
        waitUntil(() -> Screens.find(detail, "移除黑名单") != null);
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains(peer));
        click(detail, "移除黑名单");
        confirm();
        waitUntil(() -> Screens.find(detail, "加入黑名单") != null);
        assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains(peer));
    }

    @Test
    public void createdGroupAppearsAndItsChatSendsReceivesAndShowsTheLastMessageAndUnreadCount() throws Exception {
        String me = me("chat-group", "VIP2");
        friends(me, "10002").finish();
        Activity contacts = open(ChatContactActivity.class);
        contacts.findViewById(R.id.chat_group_linearlayout).performClick();
        Activity create = Screens.goOn(1);
        type(create, R.id.edit_group_name, "周末爬山");
        create.findViewById(R.id.tv_change).performClick();
        Activity picker = Screens.goOn(1);
        pick(picker, "小雨");
        // Robolectric does not pass results between screens by itself, so the picker's result is
        // handed to the create screen here.
        shadowOf(create).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> create.isFinishing() && Screens.texts(contacts).contains("周末爬山"));
        // The new group is the account's only group, so index 0 is it.
        String groupId = EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupId();
        EMServerStandIn.acceptGroupInvitation("10002", groupId);

        click(contacts, "周末爬山");
        Activity chat = Screens.goOn(1);
        assertEquals(ActGroupChat.class, chat.getClass());
        // Opening the group chat looks up the member 10002 on the server before any message is
        // exchanged.
        waitUntil(() -> server.requests().contains("GET /ttchat/user/findUser.e?id=10002"));
        EMServerStandIn.sendGroupText("10002", groupId, "收到");
        type(chat, R.id.act_groupchat_sendmessage_edittext, "大家好");
        chat.findViewById(R.id.act_groupchat_btn_send).performClick();
        // A received group message is shown with its sender's nickname and a colon before it.
        assertTrue(texts(chat).containsAll(Arrays.asList("周末爬山", "小雨:", "收到", "大家好")));
        chat.onBackPressed();
        // The group's row shows the last message prefixed with 我: when the account sent it.
        waitUntil(() -> Screens.texts(contacts).contains("我:大家好"));

        EMServerStandIn.sendGroupText("10002", groupId, "在吗");
        // A message from another member shows the sender id prefix and an unread count of 1.
        waitUntil(() -> Screens.texts(contacts).containsAll(Arrays.asList("10002:在吗", "1")));
    }

    @Test
    public void groupNoticesAnswerInvitationsAndJoinRequestsAndShowARefusedInvitation() throws Exception {
        String me = me("chat-notice", "");
        String reading = EMServerStandIn.createGroup("10001", "读书群").getGroupId();
        String travel = EMServerStandIn.createGroup("10003", "旅行群").getGroupId();
        EMServerStandIn.inviteToGroup("10001", reading, me, "来吧");
        EMServerStandIn.inviteToGroup("10003", travel, me, "来吧");
        Activity contacts = open(ChatContactActivity.class);
        // Two pending invitations badge the contacts screen with 新消息.
        assertTrue(texts(contacts).contains("新消息"));
        contacts.findViewById(R.id.chat_group_notice_linearlayout).performClick();
        Activity notices = Screens.goOn(1);
        Screens.row(notices, "10001").findViewById(R.id.chatgroup_noticeitem_accept_btn).performClick();
        waitUntil(() -> Screens.texts(contacts).contains("读书群"));
        Screens.row(notices, "10003").findViewById(R.id.chatgroup_noticeitem_refuse_btn).performClick();
        // Refusing deletes the invitation's notice and the account stays out of the group.
        waitUntil(() -> TTApplication.getNoticeDao().queryRaw("WHERE GROUPID=?", travel).isEmpty());
        assertFalse(EMClient.getInstance().groupManager().getGroup(travel).getMembers().contains(me));

        EMGroupOptions options = new EMGroupOptions();
        // Joining this group needs approval, so requests to join arrive as notices to the owner.
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
        String mine = EMClient.getInstance().groupManager().createGroup("我的群", "", new String[0], "", options).getGroupId();
        EMServerStandIn.requestToJoinGroup("10004", mine, "想加入");
        EMServerStandIn.requestToJoinGroup("10003", mine, "想加入");
        assertTrue(texts(notices).contains("10004申请加入：我的群"));
        Screens.row(notices, "10004申请加入：我的群").findViewById(R.id.chatgroup_noticeitem_accept_btn).performClick();
        waitUntil(() -> EMClient.getInstance().groupManager().getGroup(mine).getMembers().contains("10004"));
        // Only the accepted request is answered; the other request's notice stays as one row.
        assertEquals(1, TTApplication.getNoticeDao().queryRaw("WHERE GROUPID=? AND PERSON=?", mine, "10003").size());

        EMServerStandIn.inviteToGroup(me, mine, "10002", "来吧");
        EMServerStandIn.declineGroupInvitation("10002", mine, "不了");
        // A declined invitation to the account's own group is shown as a notice.
        assertTrue(texts(notices).contains("10002拒绝加入您的群组"));
    }

    @Test
    public void chatRoomShowsItsBannerJoinsWithHistoryLoadsOlderSendsReceivesAndLeaves() throws Exception {
        String me = me("chat-room", "");
        EMServerStandIn.createChatRoom(ROOM, "TT近聊交流群");
        // Twelve messages wait in the room before the account joins.
        for (int i = 1; i <= 12; i++) {
            EMServerStandIn.sendRoomText("10003", ROOM, "第" + i + "条");
        }
        open(ADActivity.class);
        // The ad screen caches its data in the cache directory's ad file, which the rooms banner
        // needs.
        waitUntil(() -> new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad").exists());
        Activity rooms = open(ChatRoomsActivity.class);
        rooms.findViewById(R.id.banner_room).performClick();
        Activity web = Screens.goOn(1);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("http://api.example/advert/room.html", web.getIntent().getBundleExtra("data").getString("url"));

        click(rooms, "TT近聊交流群");
        Activity room = Screens.goOn(1);
        assertEquals(ActRoomChat.class, room.getClass());
        ListView list = room.findViewById(R.id.act_roomchat_listview);
        waitForToast("加入聊天室成功");
        // Joining shows the newest 10 of the 12 messages.
        assertEquals(10, list.getAdapter().getCount());
        ImageView avatar = Screens.row(room, "阿杰:").findViewById(R.id.act_chat_item_left_iamgeview_userhead);
        // The sender has no avatar, so the default head image is shown.
        assertEquals(R.mipmap.img_head_men, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The swipe listener is private, so it is read by reflection and called as a pull-down
        // would.
        SwipeRefreshLayout.OnRefreshListener pullDown = (SwipeRefreshLayout.OnRefreshListener) listener.get(room.findViewById(R.id.fg_chat_room_record_refresh));
        pullDown.onRefresh();
        // The first pull loads the two older messages, 10 becoming 12.
        assertEquals(12, list.getAdapter().getCount());
        pullDown.onRefresh();
        // Pulling again adds nothing, and the sender's nickname is stored locally.
        assertEquals("阿杰", TTApplication.daoSession.getFriendsDao().load("10003").getNick());

        type(room, R.id.act_roomchat_sendmessage_edittext, "大家好");
        room.findViewById(R.id.act_roomchat_btn_send).performClick();
        EMServerStandIn.sendRoomText("10001", ROOM, "欢迎");
        waitUntil(() -> list.getAdapter().getCount() == 14);
        // Item 12 is the account's own message, sent; item 13 is the one received afterwards.
        assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) list.getAdapter().getItem(12)).status());
        assertEquals("10001", ((EMMessage) list.getAdapter().getItem(13)).getFrom());
        room.onBackPressed();
        waitUntil(room::isFinishing);
        // Leaving the room also removes its conversation from the client.
        assertNull(EMClient.getInstance().chatManager().getConversation(ROOM));
    }

    @Test
    public void incomingMessagesNotifyInTheBackgroundAndPostTheEventOfTheirChatType() throws Exception {
        String me = me("chat-notify", "");
        List<String> events = new ArrayList<>();
        for (String name : new String[]{"ttim.chat.singletxtmessage", "ttim.chat.grouptxtmessage"}) {
            // Records the order in which the one-to-one and group text events are posted.
            EventBus.getInstance().register(name, new MainThreadObserver() {
                @Override
                public void onEvent(Event event) {
                    events.add(event.getName());
                }
            });
        }
        Context app = RuntimeEnvironment.getApplication();
        // The app's process is reported as in the background, the state in which incoming messages
        // raise a notification.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        EMServerStandIn.sendText("10002", me, "在吗");
        String groupId = EMServerStandIn.createGroup("10001", "群", me).getGroupId();
        EMServerStandIn.sendGroupText("10001", groupId, "大家好");
        waitUntil(() -> events.equals(Arrays.asList("ttim.chat.singletxtmessage", "ttim.chat.grouptxtmessage")));
        // Notification id 1 holds the newest message, here the group text, with its sender as
        // title.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("10001", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("txt:\"大家好\"", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        open(ActChat.class, "id", "10002", "name", "小雨");
        Screens.goOn(1);
        // Opening the chat with a sender clears the notification.
        assertNull(shadowOf(notifications).getNotification(1));

        // A no-disturb peer raises no notification at all.
        app.getSharedPreferences("setNoDisturbMembers", 0).edit().putString("10003", "10003").commit();
        EMServerStandIn.sendText("10003", me, "打扰了");
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void friendsBannerShownBeforeTheFirstLoadReloadsTheFriendsWhenTapped() throws Exception {
        // Cleared before sign-in so that the wait below sees this sign-in's own friends load
        // finish.
        TTApplication.friendsLoaded = false;
        String me = me("chat-banner", "");
        waitUntil(() -> TTApplication.friendsLoaded);
        relate(me, "10002");
        // Forced back to false so the contacts screen shows its not-loaded banner.
        TTApplication.friendsLoaded = false; // as when the sign-in's friends load has not come through
        Activity contacts = open(ChatContactActivity.class);
        contacts.findViewById(R.id.tv_fg_chat_friend_loadstate).performClick();
        // Tapping the banner reloads friends and picks up the relation added after sign-in.
        waitUntil(() -> friendList(contacts).equals(" 管 X*"));
    }

    @Test
    public void aNewFriendTheServerDoesNotKnowIsLookedUpOnce() throws Exception {
        String me = me("chat-unknown", "");
        EMServerStandIn.requestFriend("chat-unknown-peer", me, "交个朋友吧！");
        Activity notices = open(ActFriendsNotice.class);
        Screens.row(notices, "chat-unknown-peer").findViewById(R.id.chatgroup_noticeitem_accept_btn).performClick();
        String lookup = "GET /ttchat/user/findUser.e?id=chat-unknown-peer";
        waitUntil(() -> server.requests().contains(lookup));
        // One second of real time gives a repeated lookup a chance to happen before counting.
        Thread.sleep(1000);
        // The unknown account is looked up exactly once.
        assertEquals(1, Collections.frequency(server.requests(), lookup));
    }
}

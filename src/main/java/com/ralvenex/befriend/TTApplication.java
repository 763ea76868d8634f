/*
 * In the app's main process only, sets up shared in-memory contact caches, opens the greenDAO
 * database, starts the Hyphenate chat SDK with message, contact and group listeners, and loads
 * stored friends on a background thread. onCreate must run initDatabase before initEasemob and
 * loadFriends, because the listeners and the loader write through daoSession and into the static
 * maps and contracts list that onCreate creates. Contact and group events store FriendNote or
 * Notice rows, set newFriendsMessage or newGroupMessage, save those flags through prefsEditor and
 * post EventSender events for the UI. fetchContact fills every cache for one user returned by the
 * server.
 */
package com.ralvenex.befriend;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.easou.sso.sdk.service.AuthBean;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.user.bean.DaoMaster;
import com.ralvenex.befriend.user.bean.DaoSession;
import com.ralvenex.befriend.user.bean.FriendNote;
import com.ralvenex.befriend.user.bean.FriendNoteDao;
import com.ralvenex.befriend.user.bean.Friends;
import com.ralvenex.befriend.user.bean.FriendsDao;
import com.ralvenex.befriend.user.bean.Notice;
import com.ralvenex.befriend.user.bean.NoticeDao;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.NotificationHelper;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;

import de.greenrobot.dao.query.Query;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TTApplication extends Application {

    /**
     * Preferences file "notify_modes", read once at startup to restore the two unread flags.
     */
    private SharedPreferences prefs;
    /**
     * Static so the static save methods can reach it. It is null until onCreate has run in the
     * main process.
     */
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Unread markers for friend and group notices. Handlers set them to true and save them under
     * "isNewFriendsMessage" / "isNewGroupMessage".
     */
    public static boolean newFriendsMessage;
    public static boolean newGroupMessage;

    /**
     * Assigned only in the main process's onCreate, so getInstance returns null in any other
     * process.
     */
    private static TTApplication instance;
    private String userId = null;

    public static boolean networkAvailable = true;
    public static boolean ready = true;
    public static boolean flagS =true;
    public static boolean flagR = false;
    public static boolean friendsLoaded;
    public static boolean friendsLoading;

    public List<CommunityBean> communities;
    public static NotificationHelper notifier;

    /**
     * Accepted friends as Contract entries, filled by loadFriends and fetchContact and trimmed by
     * onContactDeleted. The contact handlers check it before calling fetchContact.
     */
    public static List<Contract> contracts;
    /**
     * Keyed by user id. friendNicks/friendSexes hold every stored Friends row of the logged-in
     * owner, while nickNames/sexes hold only rows with isFriends = 1.
     */
    public static Map<String, String> friendNicks;
    public static Map<String, String> friendSexes;
    public static Map<String, String> nickNames;
    public static Map<String, String> sexes;
    public static Map<String, String> avatarIcons;
    public static List<String> registeredIds;


    /**
     * Saved login, set in initEasemob. Handlers and the loader use its esid as the owner of every
     * stored row.
     */
    public static AuthBean authBean = null;

    /**
     * Created in initDatabase. Every DAO getter here goes through it.
     */
    public static DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase database;

    /**
     * Scratch fields reused by the loader thread for its two queries.
     */
    private List<Friends> friendsList;
    private Query<Friends> friendsQuery;


    /**
     * Looks through the running processes for the given pid. It returns null when the system gives
     * no list or no entry matches, and onCreate then skips all setup.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Runs on a new thread so the two database queries stay off the main thread. Nothing is loaded
     * when no saved login exists.
     */
    private void loadFriends(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(authBean !=null && authBean.getEsid() != null)
                {
                    // First query: all Friends rows owned by this esid, whatever their isFriends
                    // value. These fill only friendNicks and friendSexes.
                    friendsQuery = daoSession.getFriendsDao().queryBuilder().where(
                            FriendsDao.Properties.Own.eq(authBean.getEsid())
                    ).build();
                    friendsList = friendsQuery.list();
                    if(friendsList!=null){

                        for (Friends friend: friendsList){
                            friendNicks.put(friend.getName(),friend.getNick());
                            friendSexes.put(friend.getName(),friend.getSex());
                        }
                        // Second query narrows to isFriends = 1. With rows A (isFriends 1) and B
                        // (isFriends 0), both reach friendNicks, but only A becomes a Contract and
                        // enters nickNames/sexes.
                        friendsQuery = daoSession.getFriendsDao().queryBuilder().where(
                                FriendsDao.Properties.Own.eq(authBean.getEsid()),
                                FriendsDao.Properties.IsFriends.eq(1)
                        ).build();

                        friendsList = friendsQuery.list();
                        for (Friends friends: friendsList){
                            Contract contract = new Contract();
                            contract.setId(friends.getName());
                            contract.setNickName(friends.getNick());
                            contract.setSex(friends.getSex());
                            contracts.add(contract);

                            nickNames.put(friends.getName(),friends.getNick());
                            sexes.put(friends.getName(),friends.getSex());
                        }


                    }
                }
            }
        }).start();

    }

    /**
     * For each batch, at most one notification is posted, for the last message in the list. After
     * that, one EventSender event is posted per message, picked by chat type.
     */
    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {

            SharedPreferences setNoDisturbMembers = getSharedPreferences("setNoDisturbMembers",MODE_PRIVATE);

            // A sender counts as muted when "setNoDisturbMembers" holds any non-null string under
            // its id. A muted sender gets no notification, but the events below are still posted.
            if(setNoDisturbMembers.getString(messages.get(messages.size()-1).getFrom(),null) == null){
                notifier.postNotification(messages.get(messages.size()-1).getFrom(),messages.get(messages.size()-1).getBody().toString(),1);
            }

            for (EMMessage message : messages) {
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    EventSender.getInstance().postGroupTxtMessage();
                } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    EventSender.getInstance().postChatRoomTxtMessage();
                } else {
                    EventSender.getInstance().postSingleTxtMessage(null);
                }
            }

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // Command messages are only logged.
            Log.d("222","收到透传消息！");
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    //好友监听
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Adding a contact needs a network lookup. These lookups are queued on the single-thread
     * executor, so fetchContact runs for one user at a time and off the SDK callback thread.
     */
    EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactAdded(final String username) {
            // Skips the fetch when contracts already holds this id, so a repeated add event does
            // not duplicate the Contract.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int flag = 0;
                    for (Contract contract:contracts){
                        if(contract.getId().equals(username)){
                            flag = 1;
                        }
                    }
                    if(flag==1){
                        return;
                    }
                    fetchContact(username);
                }
            });
            // Posted right away, before the queued fetch ends. The fetch posts postDataLoadSuccess
            // later, once the caches are filled.
            EventSender.getInstance().postFriendAcceptEvent();
        }

        @Override
        public void onContactDeleted(final String username) {
            // Type 1 marks an informational note. The note is stored before the caches change, so
            // the notice list shows the removal even if the id was never cached.
            FriendNote note = new FriendNote(null, username, null, "解除了与" + username + "的好友关系",
                    1, authBean.getEsid());
            getFriendNoteDao().insert(note);
            newFriendsMessage = true;
            saveNewFriendsFlag();
            EventSender.getInstance().postFriendNotice();
            // Removes only the first Contract with this id. The break ends the loop, so the index
            // never runs past the shortened list. The nick and sex maps keep the entry.
            for(int i = 0;i<contracts.size(); i++){
                if(contracts.get(i).getId().equals(username)){
                    contracts.remove(i);
                    break;
                }
            }
            EventSender.getInstance().postFriendsManageSuccess();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            EventSender.getInstance().postFriendNotice();
            newFriendsMessage = true;
            saveNewFriendsFlag();
            FriendNote note = new FriendNote(null, username, null, username+"请求加你为好友", 0, authBean.getEsid());
            getFriendNoteDao().insert(note);
            // greenDAO appends this clause to the table's SELECT. It lists all pending (type 0)
            // requests from this user.
            List<FriendNote> notes = getFriendNoteDao().queryRaw("WHERE FRIENDID=? AND TYPE=0",username);
            for (FriendNote fnote:notes
                 ) {
                Logger.info(fnote.toString());
            }
        }

        @Override
        public void onFriendRequestAccepted(final String username) {
            FriendNote note = new FriendNote(null, username, null, username + "同意了你的好友请求", 1, authBean.getEsid());
            getFriendNoteDao().insert(note);
            newFriendsMessage = true;
            saveNewFriendsFlag();
            // Same guarded, queued fetch as onContactAdded, so an accepted request adds the new
            // friend to every cache.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int flag = 0;
                    for (Contract contract:contracts){
                        if(contract.getId().equals(username)){
                            flag = 1;
                        }
                    }
                    if(flag==1){
                        return;
                    }
                    fetchContact(username);
                }
            });
            EventSender.getInstance().postFriendAcceptEvent();
        }

        @Override
        public void onFriendRequestDeclined(final String username) {
            FriendNote note = new FriendNote(null, username, null, username + "拒绝了你的好友请求", 1, authBean.getEsid());
            getFriendNoteDao().insert(note);
            newFriendsMessage = true;
            saveNewFriendsFlag();
            EventSender.getInstance().postFriendNotice();
        }
    };


    /**
     * apply() writes in the background. The in-memory static flag is what callers read in the
     * meantime.
     */
    public static void saveNewFriendsFlag(){
        prefsEditor.putBoolean("isNewFriendsMessage", newFriendsMessage);
        prefsEditor.apply();
    }
    public static void saveNewGroupFlag(){
        prefsEditor.putBoolean("isNewGroupMessage",newGroupMessage);
        prefsEditor.apply();
    }

    /**
     * 从服务器获取用户资料并加入好友缓存，失败时重试
     *
     */
    private void fetchContact(final String userId){
        // Outcomes: code "1" caches and stores the user; code "0" gives up silently; any other
        // code retries after 200 ms; an exception (network failure, unparsable body, missing
        // nickName) retries after 500 ms.
        try {
            // The id is URL-encoded so characters such as spaces or '&' cannot break the query
            // string.
            String url = "http://api.example//ttchat/user/findUser.e?id=" + URLEncoder.encode(userId, "UTF-8");
            String result = HttpHelper.request(url, null, null, "GET");
            JSONObject jsonObject = new JSONObject(result);

            String resultCode = jsonObject.optString("resultCode");
            Logger.debug("返回码："+resultCode);
            if(resultCode.equals("1")){

                Contract contract = new Contract();
                Friends friends = new Friends();

                // nickName uses getString, so a reply without it throws and falls into the catch
                // retry. sex and smallImgIcon use optString and become "" when absent.
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                String nickName = dataJsonObject.getString("nickName");
                String sex = dataJsonObject.optString("sex");
                String smallImgIcon = dataJsonObject.optString("smallImgIcon");
                contract.setId(userId);
                contract.setNickName(nickName);
                contract.setSex(sex);

                friends.setName(userId);
                friends.setNick(nickName);
                friends.setSex(""+sex);
                friends.setOwn(authBean.getEsid());
                // Stored as an accepted friend of the current owner, matching the second query in
                // loadFriends, so the user is loaded again on the next start.
                friends.setIsFriends(1);

                // insertOrReplace overwrites any existing row with the same key instead of failing
                // on it.
                daoSession.getFriendsDao().insertOrReplace(friends);

                nickNames.put(userId,nickName);
                sexes.put(userId,""+sex);
                avatarIcons.put(userId,smallImgIcon);

                friendNicks.put(userId,nickName);
                friendSexes.put(userId,""+sex);

                // Added only after every map is filled, so code that finds the id in contracts
                // also finds its nick, sex and avatar.
                contracts.add(contract);

                EventSender.getInstance().postDataLoadSuccess();

            }else if(!resultCode.equals("0")){
                // "0" is the server's refusal (e.g. an unknown user), which a retry won't change
                Thread.sleep(200);
                // The retry calls itself on the same thread. When reached from a contact event,
                // that thread is the executor's, so later queued fetches wait until the server
                // answers "1" or "0".
                fetchContact(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception, the retry moves to a fresh thread after 500 ms. This frees the
            // calling thread, but the retry then runs outside the executor's one-at-a-time queue.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    fetchContact(userId);
                }
            }).start();
        }
    }

    private void registerGroupListener(){
        // Each handled event stores a Notice, sets newGroupMessage, saves it and posts an event.
        // Type 0 marks an invitation waiting for an answer, 1 is informational, and -1 is a join
        // request from someone else.
        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                Logger.debug("收到群邀请消息"+groupId+"群组名"+groupName+"邀请人"+inviter);
                List<Notice> existing = getNoticeDao().queryRaw("WHERE GROUPID=? AND GROUPNAME=? AND TYPE=0", groupId, inviter);
                // When the query finds a row, the handler returns before storing, flagging or
                // posting anything.
                if(existing.size()>0){
                    return;
                }
                // The inviter id is swapped for the friend's nickname when one is cached, so the
                // stored notice and the bundle show that nickname.
                String nickname = friendNicks.get(inviter);
                if(nickname!=null){
                    inviter = nickname;
                }
                Notice notice = new Notice(null, groupId, inviter,inviter+"邀请您加入群",inviter,0,authBean.getEsid());
                getNoticeDao().insert(notice);
                Logger.debug(groupName);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("groupName",groupName);
                bundle.putString("inviter",inviter);
                bundle.putString("reason",inviter+"邀请您加入群");

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupInvited(bundle);
            }

            @Override
            public void onInvitationAccepted(String groupId, String inviter, String reason) {
                Notice notice = new Notice(null, groupId, inviter,inviter+"同意加入您的群组",null,1,authBean.getEsid());
                getNoticeDao().insert(notice);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("inviter",inviter);
                bundle.putString("reason",reason);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupInvitedAccept(bundle);
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                Notice notice = new Notice(null, groupId, invitee,invitee+"拒绝加入您的群组",null,1,authBean.getEsid());
                getNoticeDao().insert(notice);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("invitee",invitee);
                bundle.putString("reason",reason);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupInvitedRefused(bundle);
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                Notice notice = new Notice(null, groupId, groupName,"您被移除群组"+groupName,null,1,authBean.getEsid());
                getNoticeDao().insert(notice);
                Logger.debug("被移除群组");

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postRemovedFromGroup();
            }


            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                Notice notice = new Notice(null, groupId, groupName,"群组"+groupName+"已经被解散",null,1,authBean.getEsid());
                getNoticeDao().insert(notice);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("groupName",groupName);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupDestroy(bundle);
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String groupName, String inviter) {
                // groupName is passed in the slots that other handlers use for the inviter, so the
                // notice names the group as the one who invited.
                Notice notice = new Notice(null, groupId, groupName,groupName+"邀请你加入了群",groupName,1,authBean.getEsid());
                getNoticeDao().insert(notice);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupInvitedNoData();
            }


            @Override
            public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
                // Type -1 with the applicant in the fifth field, so the notice records who asked
                // to join.
                Notice notice = new Notice(null, groupId, groupName,applicant+"申请加入："+groupName,applicant,-1,authBean.getEsid());
                getNoticeDao().insert(notice);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("groupName",groupName);
                bundle.putString("applyer",applicant);
                bundle.putString("reason",reason);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupApplication(bundle);
            }

            @Override
            public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
                Notice notice = new Notice(null, groupId, groupName,accepter+"同意您加入："+groupName,accepter,1,authBean.getEsid());
                getNoticeDao().insert(notice);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("groupName",groupName);
                bundle.putString("accepter",accepter);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupApplicationAccept(bundle);

            }

            @Override
            public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
                // The decliner's reason text itself becomes the notice message.
                Notice notice = new Notice(null, groupId, groupName,reason,null,1,authBean.getEsid());
                getNoticeDao().insert(notice);

                Bundle bundle = new Bundle();
                bundle.putString("groupid",groupId);
                bundle.putString("groupName",groupName);
                bundle.putString("decliner",decliner);
                bundle.putString("reason",reason);

                newGroupMessage = true;
                saveNewGroupFlag();
                EventSender.getInstance().postGroupApplicationRefused(bundle);
            }

            // The remaining group callbacks are left empty and produce no notice or event.
            @Override
            public void onAdminAdded(String groupId, String administrator) {
            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {
            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
            }

            @Override
            public void onMemberJoined(String groupId, String member) {
            }

            @Override
            public void onMemberExited(String groupId, String member) {
            }

            @Override
            public void onAnnouncementChanged(String groupId, String announcement) {
            }

            @Override
            public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
            }

            @Override
            public void onSharedFileDeleted(String groupId, String fileId) {
            }

            @Override
            public void onMuteListAdded(String s, List<String> list, long l) {

            }

            @Override
            public void onMuteListRemoved(String s, List<String> list) {

            }

        });
    }

    /**
     * Needs daoSession, so it only works after initDatabase.
     */
    private FriendNoteDao getFriendNoteDao(){
        return daoSession.getFriendNoteDao();
    }

    private void initEasemob(){
        //sdk初始化
        EMOptions options = new EMOptions();
        // Turning off auto-accept for friend and group invitations makes them reach
        // onContactInvited and onInvitationReceived, where notes are stored.
        options.setAcceptInvitationAlways(false);

        options.setAutoAcceptGroupInvitation(false);
        // The listeners are attached right after init and before the saved-login sign-in, so
        // events that arrive on login are not missed.
        EMClient.getInstance().init(this,options);
        EMClient.getInstance().setDebugMode(true);
        //消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().contactManager().setContactListener(contactListener);
        //注册群监听
        registerGroupListener();

        // loadFriends depends on this value, which is why onCreate calls initEasemob before
        // loadFriends.
        authBean = LoginHelper.readSavedAuth(this);
        if(authBean!=null){
            Logger.info("id"+authBean.getEsid());

            //已登陆直接登陆环信!!
            LoginHelper.loginHyphenate(authBean.getEsid());

        }
    }

    private void initDatabase(){
        // greenDAO's DevOpenHelper opens or creates "dmick.db". On a schema upgrade it drops and
        // recreates all tables, which loses stored friends and notices.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"dmick.db",null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        daoSession.getFriendNoteDao();
        daoSession.getNoticeDao();
    }

    public static TTApplication getInstance() {
        return instance;
    }

    /**
     * Static, so other classes can store notices. It needs daoSession, created in initDatabase.
     */
    public static NoticeDao getNoticeDao() {
        return daoSession.getNoticeDao();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes from secondary dex files can load when the
        // app starts.
        MultiDex.install(this);
    }

    @Override
    public void onTrimMemory(int level) {
            super.onTrimMemory(level);
    }

    /**
     * Lazily creates an empty list, so callers never get null unless setCommunities was given
     * null.
     */
    public List<CommunityBean> getCommunities() {
        if(communities == null){
            communities = new ArrayList<>();
        }
        return communities;
    }

    public void setCommunities(List<CommunityBean> communities) {
        this.communities = communities;
    }

    public String getTradeUserId() {
        return userId;
    }


    /**
     * The system calls onCreate once in every process of the app. Only the process named after the
     * package sets up caches, database and chat, so any other process stays bare.
     */
    @Override
    public void onCreate(){

        super.onCreate();


        Logger.debug("进程启动了");

        int pid = android.os.Process.myPid();
        String processName = getProcessName(this, pid);

        if(!TextUtils.isEmpty(processName)){
            // The main process's name equals the package name, while extra processes carry a
            // suffix and fail this test.
            boolean defaultProcess = processName.equals(getPackageName());
            Logger.debug("进程启动了:" + processName);
            if (defaultProcess) {
                LorvatecMonitorAgent.getInstance().initLorvatec(this, "YOUR_LORVATEC_APP_KEY","Baidu Mobile Assistant");

                registeredIds = new ArrayList<>();
                Logger.debug("进程启动了--->主进程:" + processName);
                instance = this;
                notifier = new NotificationHelper(this);

                // Filled and read from the loader, contact event and main threads.
                contracts = new CopyOnWriteArrayList<>();
                sexes = Collections.synchronizedMap(new HashMap<String, String>());
                avatarIcons = Collections.synchronizedMap(new HashMap<String, String>());

                nickNames = Collections.synchronizedMap(new HashMap<String, String>());
                friendSexes = Collections.synchronizedMap(new HashMap<String, String>());
                friendNicks = Collections.synchronizedMap(new HashMap<String, String>());

                prefs = getSharedPreferences("notify_modes", MODE_PRIVATE);
                prefsEditor = prefs.edit();
                // The static flags start false, so a missing key restores false.
                newFriendsMessage = prefs.getBoolean("isNewFriendsMessage", newFriendsMessage);
                newGroupMessage = prefs.getBoolean("isNewGroupMessage", newGroupMessage);

                // Order matters: the database must exist before the SDK listeners can store notes,
                // and initEasemob must set authBean before loadFriends reads it.
                initDatabase();
                initEasemob();
                loadFriends();

            }
        }
    }
}

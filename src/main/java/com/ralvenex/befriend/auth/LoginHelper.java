/*
 * Signs a user in or registers them through the SSO SDK, then logs the same account into the
 * EMClient chat service and loads the user's friends, groups and conversations. Each public entry
 * point starts a background thread that calls the SDK and treats result code "0" as success.
 * Results go back to the caller's Handler as numbered Message objects, carrying the first JReason
 * text or a fixed fallback message on failure. After a successful chat login, LoginFinishThread
 * caches groups and the blacklist, writes the auth record to both login files, and calls
 * loadFriends, which fills the static friend collections on TTApplication and the friends table.
 * State is shared through static TTApplication fields (authBean, ready, friendsLoaded,
 * friendsLoading and the friend maps), so most steps expect authBean to be set before they run.
 */
package com.ralvenex.befriend.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import c.a.a.a.e.c_2;

import com.easou.sso.sdk.service.AuthBean;
import com.easou.sso.sdk.service.EucAPIException;
import com.easou.sso.sdk.service.EucApiResult;
import com.easou.sso.sdk.service.EucUCookie;
import com.easou.sso.sdk.service.JReason;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.user.bean.Friends;
import com.ralvenex.befriend.user.bean.FriendsDao;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.FileUtils;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.LoadingDialogHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginHelper {
    /**
     * Counts consecutive failed loadFriends attempts. It is static, so every retry thread shares
     * one count. It goes up once per retry thread and is reset to zero after any attempt that
     * finishes without throwing.
     */
    private static int retryCount = 0;

    /**
     * Calls TTApplication.getInstance() and discards the result; instances keep no fields of their
     * own.
     */
    public LoginHelper() {
        TTApplication.getInstance();
    }

    /**
     * Tries the internal login file first and falls back to the external copy only when the first
     * read is null or empty. It returns null when both are empty; otherwise it returns whatever
     * c_2.a yields for that text and AuthBean.class.
     */
    public static AuthBean readSavedAuth(Context context) {
        String authString = FileUtils.readFile(FileUtils.getInternalLoginFile(context));
        if (authString == null || authString.equals("")) {
            authString = FileUtils.readFile(FileUtils.getExternalLoginFile(context));
        }
        if (authString == null || authString.equals("")) {
            return null;
        }
        return c_2.a(authString, AuthBean.class);
    }

    /**
     * Uses login mode (ssoLogin true). The retry flag is read only on the register branch of
     * LoginThread, so its value does not matter here.
     */
    public static void startSsoLogin(final Activity activity, final Handler handler, final String account, final String password) {
        new LoginThread(true, false, activity, handler, account, password).start();
    }

    /**
     * The bind flag is passed unchanged to the SDK call in PhoneBindThread, which reports 14 on
     * success and 141 on failure.
     */
    public static void startPhoneBind(final Context context, final String phone, final String code,
                                          final boolean bind, final Handler handler) {
        new PhoneBindThread(context, phone, code, bind, handler).start();
    }


    /**
     * Every chat login in this class uses one fixed chat password. The result arrives on
     * HyphenateLoginCallback, which on error 204 creates the account and logs in again.
     */
    public static void loginHyphenate(final String esid) {
        Logger.debug("登陆执行用户id" + esid);
        EMClient.getInstance().login(esid, "<chat-password>", new HyphenateLoginCallback(esid));
    }


    /**
     * Copies every entry of TTApplication.contracts into the friends table, tagged with the
     * owner's esid and the isFriends flag. insertOrReplace overwrites a row whose key already
     * exists instead of adding a second one. Each row is read back by Name and its nick is logged,
     * and the total elapsed milliseconds are logged at the end.
     */
    private static void saveFriendsToDb(String esid, int isFriends) {
        long start = System.currentTimeMillis();
        for (Contract c : TTApplication.contracts) {
            Friends friend = new Friends(c.getId(), c.getNickName(), c.getSex() + "", esid,isFriends);
            TTApplication.daoSession.getFriendsDao().insertOrReplace(friend);
            List<Friends> nickFromDb = TTApplication.daoSession.getFriendsDao().queryBuilder().
                    where(FriendsDao.Properties.Name.eq(c.getId())).build().list();
            Logger.debug("存储的好友的昵称：", nickFromDb.get(0).getNick());
        }
        long end = System.currentTimeMillis();
        Logger.debug("---->耗时：", "" + (end - start));
    }

    /**
     * Runs PhoneBindCodeThread, which sends 26 on success and 13 with a reason on failure.
     */
    public static void startPhoneBindCode(final String phone, final Context context, final boolean bind, final Handler handler) {
        new PhoneBindCodeThread(phone, context, bind, handler).start();
    }

    /**
     * Register mode with retry false, so a 2001 result is shown to the user as an error instead of
     * falling back to login.
     */
    public static void startPasswordRegister(final Activity context, final Handler handler, final String account,
                                          final String password) {
        new LoginThread(false, false, context, handler, account, password).start();
    }

    /**
     * 退出登录
     */
    public static void logout(Context context) {
        // Both copies must go: readSavedAuth falls back to the external file, so deleting only the
        // internal one would let the old session be read back.
        FileUtils.deleteRecursively(FileUtils.getInternalLoginFile(context));
        FileUtils.deleteRecursively(FileUtils.getExternalLoginFile(context));
        // authBean is cleared before the logout event is posted, so listeners that react to it
        // already see the signed-out state.
        TTApplication.authBean = null;
        EMClient.getInstance().logout(true);
        EventSender.getInstance().postLogout();
    }

    /**
     * Posts a dismiss and then a show to the same Handler. Runnables posted to one Handler run in
     * order, so an open dialog is closed before the new one appears. Because the dialog work runs
     * on the handler's thread, worker threads can call this.
     */
    public static void showWaitDialog(final Context context, final Handler h) {
        hideWaitDialog(h);
        h.post(new Runnable() {
            public void run() {
                LoadingDialogHelper.show(context, "请稍后...");
            }
        });
    }

    /**
     * Posting the dismiss, rather than dismissing directly, puts it after any show already queued
     * on the same handler.
     */
    private static void hideWaitDialog(final Handler h) {
        h.post(new Runnable() {

            public void run() {
                LoadingDialogHelper.dismiss();
            }
        });
    }

    /**
     * Sends 26 on success. On failure it sends 13 with the first reason, or 13 with a fixed text
     * if the SDK throws. A non-"0" result with an empty reason list leaves what at 0 and obj null,
     * and that empty message is still sent.
     */
    public static void checkAccountAsync(final String account, final Context context, final Handler handler) {
        new Thread() {
            public void run() {
                super.run();
                EucApiResult<String> val = null;
                Message msg = Message.obtain();
                try {
                    val = c.a.a.a.a_2.a(account, buildSdkConfig(), context);
                    if ("0".equals(val.getResultCode())) {
                        msg.what = 26;
                    } else {
                        if (val.getDescList().size() > 0) {
                            String reason = ((JReason) val.getDescList().get(0)).getD();
                            msg.what = 13;
                            msg.obj = reason;
                        }
                    }
                } catch (EucAPIException e) {
                    msg.what = 13;
                    msg.obj = "数据异常，稍后再试！";
                    e.printStackTrace();
                } finally {
                    // The finally block sends the message on every path, even when the SDK call
                    // throws.
                    handler.sendMessage(msg);

                }
            }
        }.start();
    }

    /**
     * Always sends exactly one message: 16 on success, otherwise 17 with the first reason or a
     * network-error text (also used when the SDK throws).
     */
    public static void resetPasswordAsync(final String phone, final String newPassword, final String code, final Context context,
                                     final Handler handler) {
        new Thread() {
            public void run() {
                super.run();
                Message msg = Message.obtain();
                EucApiResult<AuthBean> val = null;
                try {
                    val = c.a.a.a.a_2.a(phone, newPassword, code, buildSdkConfig(), context);
                    if ("0".equals(val.getResultCode())) {
                        msg.what = 16;
                    } else {
                        if (val.getDescList().size() > 0) {
                            String reason = ((JReason) val.getDescList().get(0)).getD();
                            msg.what = 17;
                            msg.obj = reason;
                        } else {
                            msg.what = 17;
                            msg.obj = "网络异常，请稍后再试";
                        }
                    }
                } catch (EucAPIException e) {
                    e.printStackTrace();
                    msg.what = 17;
                    msg.obj = "网络异常，请稍后再试";
                } finally {
                    handler.sendMessage(msg);

                }
            }
        }.start();
    }

    /**
     * Makes a synchronous GET to the app server with esId, nickName, imgUrl, sex and, only when
     * non-empty, mobile, so it must run off the main thread. Only an IOException is reported, as
     * what 5. The reply body is printed and otherwise ignored.
     */
    private static void registerUserRemote(String esId, String nickName, String cellphone, String imgUrl, int gender, Handler h) {
        Map<String, Object> params = new HashMap<>();
        params.put("esId", esId);
        params.put("nickName", nickName);
        if (!TextUtils.isEmpty(cellphone))
            params.put("mobile", cellphone);
        params.put("imgUrl", imgUrl);
        // Example: gender 0 sends "男"; 1, 2 or any other value sends "女".
        params.put("sex", gender == 0 ? "男" : "女");
        try {
            String result = HttpHelper.request("http://chat.example/ttchat/user/registUser.e", null, params, "GET");
            System.out.println("---添加用户到数据库--->" + result);
        } catch (IOException e) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = "服务器异常，请稍后再试!";
            h.sendMessage(msg);
        }
    }


    public static void startSsoRegister(final Activity activity, final Handler handler, final String account,
                                        final String password) {
        new LoginThread(false, true, activity, handler, account, password).start();
    }

    /**
     * Builds a new c_2 object on each call and passes it four fixed strings: a client label,
     * AppUtils.getClientId(), an app id and "30". Every SDK call in this class takes its result.
     */
    public static com.easou.sso.sdk.service.c_2 buildSdkConfig() {
        com.easou.sso.sdk.service.c_2 params = new com.easou.sso.sdk.service.c_2();
        params.a("SDK_Android_Client");
        params.c(AppUtils.getClientId());
        params.b("YOUR_APP_ID");
        params.d("30");
        return params;
    }

    /**
     * Makes a synchronous network call on whatever thread calls it. contracts is cleared first, so
     * an earlier list never mixes with the new one. A reply code of "1" counts as success; each
     * row fills nickNames, sexes, avatarIcons and contracts, keyed by esId.
     */
    private static void loadFriends() {
        try {
            TTApplication.contracts.clear();
            Logger.debug("加载好友信息：开始联网了");
            String url = "http://chat.example/ttchat/relationship/selectFriendsByUserId.e?userId=" + TTApplication.authBean.getEsid();
            String resultStr = HttpHelper.request(url, null, null, "GET");
            JSONObject jo = new JSONObject(resultStr);
            String resultCode = jo.optString("resultCode");
            Logger.debug("得到返回码："+resultCode);
            if (resultCode.equals("1")) {
                Logger.debug("加载好友信息：得到数据了");
                JSONArray ja = jo.getJSONArray("rows");
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        Contract contract = new Contract();
                        contract.setId(jobj.optString("esId"));
                        contract.setNickName(jobj.getString("nickName"));
                        contract.setSex(jobj.optString("sex"));

                        TTApplication.nickNames.put(contract.getId(), contract.getNickName());
                        TTApplication.sexes.put(contract.getId(), contract.getSex() + "");
                        TTApplication.avatarIcons.put(contract.getId(), jobj.optString("smallImgIcon"));
                        TTApplication.contracts.add(contract);
                        Logger.debug("解析好友信息：id=" + contract.getId() + "   昵称=" + contract.getNickName());
                        // Posts a load-success event when i is 0, 10, 20 and so on, so the UI can
                        // show a partly loaded list. Example: 25 rows give events at i = 0, 10 and
                        // 20, then one more after the loop, four in all.
                        if(i%10==0)
                            EventSender.getInstance().postDataLoadSuccess();
                    }
                    EventSender.getInstance().postDataLoadSuccess();
                    // friendsLoaded is set before the rows are written to the database, so
                    // listeners can use the in-memory lists while saveFriendsToDb runs.
                    TTApplication.friendsLoaded = true;
                    saveFriendsToDb(TTApplication.authBean.getEsid(), 1);
                } else {
                    // An empty rows array still counts as a completed load and posts one success
                    // event.
                    TTApplication.friendsLoaded = true;
                    EventSender.getInstance().postDataLoadSuccess();
                }


            } else {
                Logger.debug( "没有得到好友数据");
                // A reply code other than "1" ends loading with a failure event and no retry.
                TTApplication.friendsLoading = false;
                EventSender.getInstance().postDataLoadFailed();
            }
            // Reached after any attempt that does not throw, including a non-"1" reply, so only
            // thrown exceptions add to the retry count.
            retryCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("出现异常进行重连"+e.getMessage());
            // Retries on a separate thread after a one-second sleep. If the network is down it
            // stops quietly, without a failure event. Trace: the first failure makes the count 1
            // and retries; the sixth makes it 6, which is over 5, so it posts a failure event.
            // That allows up to five retries after the first attempt.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        retryCount++;
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!TTApplication.networkAvailable) {
                        TTApplication.friendsLoading = false;
                        return;
                    }
                    if (retryCount > 5) {
                        TTApplication.friendsLoading = false;
                        EventSender.getInstance().postDataLoadFailed();
                    } else {
                        loadFriends();
                    }
                }
            }).start();
        }
    }

    /**
     * Does nothing when no authBean is loaded. Otherwise it sends the current token and U cookie
     * value to the SDK on a new thread. Failures are only logged, and the existing authBean stays
     * in place.
     */
    public void refreshToken(final Context context, Handler handler) {
        if (TTApplication.authBean != null) {
            new Thread() {
                public void run() {
                    try {
                        EucApiResult<AuthBean> val = c.a.a.a.a_2.a(TTApplication.authBean
                                        .getToken().getToken(),
                                TTApplication.authBean.getU().getU(), buildSdkConfig(),
                                context);
                        if ("0".equals(val.getResultCode())) {
                            Logger.debug("更新Token:",
                                    "ID : "
                                            + val.getResult().getEsid()
                                            + "  nickName : "
                                            + val.getResult().getUser()
                                            .getNickName()
                                            + "  token : "
                                            + val.getResult().getToken()
                                            .getToken() + "  失效时间 : "
                                            + val.getResult().getToken().getAge());
                            // The refreshed bean replaces the whole authBean, so ttUser is copied
                            // across from the old bean first to keep it.
                            val.getResult().setTtUser(TTApplication.authBean.getTtUser());
                            TTApplication.authBean = val.getResult();
                            saveAuth(val.getResult(), context);
                        } else {
                            if (val.getDescList().size() > 0) {
                                ((JReason) val.getDescList().get(0)).getD();
                                Logger.debug(val.getResultCode() + "");
                            }
                        }
                    } catch (EucAPIException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    /**
     * 保存登录数据到本地
     **/

    public void saveAuth(AuthBean auth, Context context) {
        // When the bean has no U cookie or an empty one, the value from the previously saved
        // record is copied in, so a save never drops a stored cookie. Example: the new bean's U is
        // "" and the file holds "x", so the bean is saved with "x". With no saved record it gets
        // "". Any exception is printed and swallowed.
        try {
            if (auth.getU() == null || "".equals(auth.getU().getU())) {
                AuthBean old = readSavedAuth(context);
                String oldStr = "";
                EucUCookie oldCookie = old == null ? null : old.getU();
                if (oldCookie != null) {
                    oldStr = old.getU().getU();
                }
                EucUCookie cookie = new EucUCookie();
                cookie.setU(oldStr);
                auth.setU(cookie);
            }
            String json = c_2.a(auth);
            Logger.debug("save", json);
            System.out.println("保存成功");
            // The same text goes to both files, so readSavedAuth's fallback always returns the
            // same record.
            FileUtils.writeFile(FileUtils.getInternalLoginFile(context), json);
            FileUtils.writeFile(FileUtils.getExternalLoginFile(context), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs FetchCodeThread, which sends 26 on success and 13 with a reason on failure.
     */
    public void startFetchCode(String phone, Context context, Handler handler) {
        new FetchCodeThread(phone, context, handler).start();
    }

    /**
     * Always replies with what 21. obj is the nickname, or null when the lookup fails or the reply
     * code is not "1", so the handler must accept null.
     */
    public void queryNickName(final String id, Handler h) {
        new Thread() {
            public void run() {
                String nickName = null;
                //如果内存里面有就直接拿了
                if (TTApplication.friendNicks.get(id) != null && !TTApplication.networkAvailable) {
                    nickName = TTApplication.friendNicks.get(id);
                } else {//如果没有就联网拿
                    // Reached whenever the network is available, even if the nickname is cached,
                    // and also when offline with nothing cached; in that last case the request
                    // normally throws and the reply stays null.
                    try {
                        String url = "http://chat.example//ttchat/user/findUser.e?id=" + id;
                        String json = HttpHelper.request(url, null, null, "GET");
                        JSONObject jo = new JSONObject(json);
                        String resultCode = jo.optString("resultCode");
                        Logger.debug("返回码：" + resultCode);
                        if (resultCode.equals("1")) {
                            JSONObject data = jo.getJSONObject("data");
                            nickName = data.getString("nickName");
                            Logger.debug("nickName：" + nickName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message msg = h.obtainMessage();
                msg.obj = nickName;
                msg.what = 21;
                h.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs RegisterThread, which registers by phone, name and verification code, then creates the
     * chat account.
     */
    public void startPhoneRegister(String phone, String name, String code, Context context, Handler handler) {
        new RegisterThread(phone, name, code, context, handler).start();
    }

    /**
     * Returns true when the chat manager reports more than zero unread messages.
     */
    public boolean hasUnreadMessages() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0;
    }

    /**
     * Callback for loginHyphenate, which runs without any Handler or dialog. Success marks the
     * chat client ready and loads data; error 204 creates the chat account and starts a new login
     * with a fresh callback of this type.
     */
    private static class HyphenateLoginCallback implements EMCallBack {
        String esid;

        public HyphenateLoginCallback(String esid) {
            Logger.debug("环信登陆执行----");
            this.esid = esid;
        }

        @Override
        public void onSuccess() {
            Logger.debug("环信登录执行成功-------");
            TTApplication.ready = true;
            // The server fetches run on their own thread, so the callback returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        List<EMGroup> groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                        // Each joined group is then fetched one by one from the server.
                        for (EMGroup g : groups)
                            EMClient.getInstance().groupManager().getGroupFromServer(g.getGroupId());
                        Logger.debug("加载群组成功-------");
                    } catch (HyphenateException e) {
                        Logger.debug("加载群组失败-------");
                        e.printStackTrace();
                    }
                    // These local loads and loadFriends sit outside the try, so they run even when
                    // the server group fetch fails.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    loadFriends();
                    Logger.debug("main", "自动登录聊天服务器成功！");
                    Logger.debug("加载登录执行成功-------");
                }
            }).start();
        }

        @Override
        public void onError(int i, String s) {
            Logger.debug("环信登录执行失败-------");
            // ready stays false for every error code. Only 204 triggers another attempt; other
            // codes end here.
            TTApplication.ready = false;
            Logger.debug("main", "自动登录聊天服务器失败！");
            if (i == 204) {
                try {
                    // 如果服务器不存在就注册
                    EMClient.getInstance().createAccount(esid, "<chat-password>");
                    // 注册完毕 继续登陆
                    EMClient.getInstance().login(esid, "<chat-password>", new HyphenateLoginCallback(esid));
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    Logger.error("userManager:279:注册环信异常", e.toString() + "---------->" + e.getMessage() + "--------->" + e.getErrorCode());
                }

            }
        }

        @Override
        public void onProgress(int i, String s) {

        }
    }

    /**
     * 环信登录回调
     */
    public static class ChatLoginCallback implements EMCallBack {
        private String esid;
        private Context context;
        private Handler handler;
        /**
         * The SSO login result. Its AuthBean supplies the user fields sent to registerUserRemote,
         * and LoginFinishThread persists it.
         */
        private EucApiResult<AuthBean> loginResult;

        public ChatLoginCallback(String esid, Context context, Handler handler, EucApiResult<AuthBean> loginResult) {
            this.esid = esid;
            this.context = context;
            this.handler = handler;
            this.loginResult = loginResult;
        }

        /**
         * 环信登录的回调，成功消息
         */
        @Override
        public void onSuccess() {
            // ready is set, then LoginFinishThread starts and runs alongside the synchronous
            // registerUserRemote call. The handler can get what 0 twice: this empty one, and
            // LoginFinishThread's later one carrying the token.
            TTApplication.ready = true;
            new LoginFinishThread(context, handler, loginResult).start();
            Logger.debug("环信检测登录成功", "success");
            //进行注册
            registerUserRemote(
                    loginResult.getResult().getEsid(),
                    loginResult.getResult().getUser().getNickName(),
                    loginResult.getResult().getUser().getMobile(),
                    loginResult.getResult().getUser().getName(),
                    loginResult.getResult().getUser().getSex(),
                    handler);
            handler.sendEmptyMessage(0);
            hideWaitDialog(handler);
        }

        /**
         * 环信登录的回调，错误消息
         */
        @Override
        public void onError(int i, String s) {
            TTApplication.ready = false;
            Logger.debug("main", "登陆聊天服务器失败！");
            Logger.debug("登录环信回调错误", "错误码：" + i + ("错误内容" + s));
            // On 204 the chat account is created, the user is registered with the app server, and
            // a new login starts with a callback holding the same loginResult. Any exception on
            // the way is reported as what 5.
            if (i == 204) {
                try {
                    // 如果服务器不存在就注册
                    EMClient.getInstance().createAccount(esid, "<chat-password>");
                    // 注册完毕 继续登陆
                    registerUserRemote(
                            loginResult.getResult().getEsid(),
                            loginResult.getResult().getUser().getNickName(),
                            loginResult.getResult().getUser().getMobile(),
                            loginResult.getResult().getUser().getName(),
                            loginResult.getResult().getUser().getSex(),
                            handler);
                    EMClient.getInstance().login(loginResult.getResult().getEsid(), "<chat-password>", new ChatLoginCallback(loginResult.getResult().getEsid(), context, handler, loginResult));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("userManager:279:注册环信异常", e.toString() + "---------->" + e.getMessage());
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "服务器异常，请稍后再试!";
                    handler.sendMessage(msg);
                }
            }
            // Code 301 gets its own what 5 message with a timeout text.
            if (i == 301) {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = "登陆聊天服务器超时，请稍后再试!";
                handler.sendMessage(msg);
            }
            // Every error path ends with what 100000 and a hidden dialog, even on 204 where a new
            // login is already running. The handler can therefore see 100000 before that login's
            // what 0.
            handler.sendEmptyMessage(100000);
            hideWaitDialog(handler);
        }

        @Override
        public void onProgress(int i, String s) {

        }
    }

    /**
     * Needs TTApplication.authBean. If it is null, the NullPointerException is caught by the
     * general catch and reported as 141.
     */
    private static class PhoneBindThread extends Thread {

        private String phone;
        private String code;
        private boolean bind;
        private Context context;
        private Handler handler;

        public PhoneBindThread(Context context, String phone, String code, boolean bind, Handler handler) {
            this.context = context;
            this.phone = phone;
            this.code = code;
            this.bind = bind;
            this.handler = handler;
        }

        @Override
        public void run() {
            EucApiResult<String> val = null;
            Message msg = Message.obtain();
            try {
                val = c.a.a.a.c_2.a(TTApplication.authBean.getToken().getToken(), phone, code, buildSdkConfig(),
                        context, bind);
                // Success sends 14. Any failure sends 141 with the first reason or a fallback
                // text. The finally block sends exactly one message on every path.
                if ("0".equals(val.getResultCode())) {
                    msg.what = 14;
                } else {
                    if (val.getDescList().size() > 0) {
                        final String reason = ((JReason) val.getDescList().get(0)).getD();
                        msg.obj = reason;
                    } else {
                        msg.obj = "网路异常";
                    }
                    msg.what = 141;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = "网络连接失败!";
                msg.what = 141;
            } finally {
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Uses the token of the current authBean to request a code for the phone.
     */
    private static class PhoneBindCodeThread extends Thread {

        private String phone;
        private Context context;
        private boolean bind;
        private Handler handler;

        public PhoneBindCodeThread(String phone, Context context, boolean bind, Handler handler) {
            this.phone = phone;
            this.context = context;
            this.bind = bind;
            this.handler = handler;
        }

        @Override
        public void run() {
            EucApiResult<String> val = null;
            AuthBean bean = TTApplication.authBean;
            try {
                val = c.a.a.a.c_2.a(bean.getToken().getToken(), phone, buildSdkConfig(),
                        context, bind);
                // Success sends an empty 26. A non-"0" result with reasons sends 13 with the first
                // reason. A non-"0" result with no reasons sends nothing, and an SDK exception
                // sends 13 with a fixed text.
                if ("0".equals(val.getResultCode())) {
                    handler.sendEmptyMessage(26);
                } else {
                    if (val.getDescList().size() > 0) {
                        final String reason = ((JReason) val.getDescList().get(0)).getD();
                        System.out.println(val.getResultCode());
                        Message msg = Message.obtain();
                        msg.obj = reason;
                        msg.what = 13;
                        handler.sendMessage(msg);
                    }
                }
            } catch (EucAPIException e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.obj = "忘了异常";
                msg.what = 13;
                handler.sendMessage(msg);
            }
            super.run();
        }

    }

    /**
     * The dialog is shown first and hidden on every path, including exceptions.
     */
    private class RegisterThread extends Thread {

        private String phone;
        private String name;
        private String code;
        private Context context;
        private Handler handler;

        public RegisterThread(String phone, String name, String code, Context context, Handler handler) {
            this.phone = phone;
            this.name = name;
            this.code = code;
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                showWaitDialog(context, handler);
                EucApiResult<AuthBean> val = c.a.a.a.b_2.a(phone, name, code, true, buildSdkConfig(), context);
                // Sends 4 before creating the chat account. If createAccount throws, the catch
                // also sends 5, so the handler sees 4 followed by 5.
                if ("0".equals(val.getResultCode())) {
                    handler.sendEmptyMessage(4);
                    EMClient.getInstance().createAccount(val.getResult().getEsid(), "<chat-password>");
                    Logger.debug("手机注册返回账号", val.getResult().getUser().getName());
                } else {
                    // Result code 2001 is shown as a wrong verification code. Other failures use
                    // the first reason, or a network-error text when no reason is given.
                    if ("2001".equals(val.getResultCode())) {
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = "验证码有误";
                        handler.sendMessage(msg);
                    } else {
                        if (val.getDescList().size() > 0) {
                            String reason = ((JReason) val.getDescList().get(0)).getD();
                            Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.obj = "" + reason;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.obj = "网络异常，请稍后再试";
                            handler.sendMessage(msg);
                        }
                    }

                }
                hideWaitDialog(handler);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = "网络异常，请稍后再试";
                handler.sendMessage(msg);
                hideWaitDialog(handler);
            }
        }

    }

    private class FetchCodeThread extends Thread {

        private String phone;
        private Context context;
        private Handler handler;

        public FetchCodeThread(String phone, Context context, Handler handler) {
            this.phone = phone;
            this.context = context;
            this.handler = handler;
        }

        /**
         * Success sends 26. A failure with reasons sends 13 with the first one; a failure with
         * none sends nothing.
         */
        @Override
        public void run() {
            try {
                EucApiResult<String> val = c.a.a.a.b_2.a(phone, buildSdkConfig(), context);
                if ("0".equals(val.getResultCode())) {
                    Message msg = handler.obtainMessage();
                    msg.what = 26;
                    handler.sendMessage(msg);
                } else {
                    if (val.getDescList().size() > 0) {
                        String reason = ((JReason) val.getDescList().get(0)).getD();
                        Logger.error("获取验证码--->" + reason);
                        Message msg = handler.obtainMessage();
                        msg.what = 13;
                        msg.obj = "" + reason;
                        handler.sendMessage(msg);
                    }

                }
            } catch (EucAPIException e) {
                e.printStackTrace(System.out);
                Message msg = handler.obtainMessage();
                msg.what = 13;
                // The string concatenation turns a null exception message into the text "null".
                msg.obj = "" + e.getMessage();
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Handles both login (ssoLogin true) and registration (false). In login mode the wait dialog
     * stays open until ChatLoginCallback hides it; every other path hides it here.
     */
    private static class LoginThread extends Thread {

        private Context context;
        private Handler handler;
        private String account;
        private String password;
        private boolean ssoLogin;
        /**
         * Holds the SDK result; ChatLoginCallback is given this same object as its loginResult.
         */
        EucApiResult<AuthBean> response = null;
        /**
         * Read only in register mode: when registration returns 2001, true switches to logging in
         * with the same account and password.
         */
        private boolean retry;

        public LoginThread(boolean ssoLogin, boolean retry, Context context, Handler handler, String account, String password) {
            this.ssoLogin = ssoLogin;
            this.context = context;
            this.handler = handler;
            this.account = account;
            this.password = password;
            this.retry = retry;
        }

        @Override
        public void run() {
            super.run();
            try {
                showWaitDialog(context, handler);
                //判断是哪种操作 true是登录，false是注册
                if (ssoLogin) {
                    response = c.a.a.a.a_2.a(account, password, true, buildSdkConfig(), context);
                    Logger.debug("main", account);
                } else {
                    response = c.a.a.a.b_2.a(account, password, true, null, buildSdkConfig(), context);
                }
                if ("0".equals(response.getResultCode())) {
                    // authBean is set before the chat login starts, so later steps such as
                    // loadFriends can read its esid.
                    TTApplication.authBean = response.getResult();
                    if (ssoLogin) {
                        Logger.debug("ES登录成功", "acme success");
                        //环信登录
                        EMClient.getInstance().login(response.getResult().getEsid(), "<chat-password>"
                                , new ChatLoginCallback(response.getResult().getEsid(), context, handler, response));
                    } else {
                        // 注册环信账号
                        EMClient.getInstance().createAccount(response.getResult().getEsid(), "<chat-password>");
                        // createAccount runs synchronously before this call. If it throws, the
                        // catch reports a server error, and neither this registration nor the what
                        // 4 message happens.
                        registerUserRemote(response.getResult().getEsid()
                                , response.getResult().getUser().getNickName()
                                , response.getResult().getUser().getMobile()
                                , response.getResult().getUser().getName()
                                , response.getResult().getUser().getSex(), handler);
                        hideWaitDialog(handler);
                        handler.sendEmptyMessage(4);
                    }

                } else if (!ssoLogin && response.getResultCode().equals("2001")) {
                    // The fallback casts context to Activity; startSsoRegister always passes an
                    // Activity. The dialog is not hidden here, because the new LoginThread's
                    // showWaitDialog dismisses it before showing its own.
                    if(retry){
                        startSsoLogin((Activity) context,handler,account,password);
                    }else{
                        Message msg = Message.obtain();
                        msg.what = 5;
                        if (response.getDescList() != null && response.getDescList().size() > 0) {
                            msg.obj = ((JReason) response.getDescList().get(0)).getD();
                        } else {
                            msg.obj = "该用户名已经被注册过，请更换！!";
                        }
                        handler.sendMessage(msg);
                        hideWaitDialog(handler);
                    }

                } else {
                    // An empty reason is replaced with a server-error text. A missing reason list
                    // gets a network-error text instead.
                    if (response.getDescList().size() > 0) {
                        String reason = ((JReason) response.getDescList().get(0)).getD();
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = TextUtils.isEmpty(reason) ? "服务器异常，请稍候再试！" : reason;
                        handler.sendMessage(msg);
                        hideWaitDialog(handler);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = "网络异常，请稍后再试!";
                        handler.sendMessage(msg);
                        hideWaitDialog(handler);
                    }

                }
            } catch (Exception e) {
                // Any exception, including a null response, becomes what 5 with a server-error
                // text and a hidden dialog.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = "服务器异常，请稍后再试!";
                handler.sendMessage(msg);
                hideWaitDialog(handler);
            }
        }
    }

    /**
     * 环信登录成功后执行的线程
     */
    private static class LoginFinishThread extends Thread {
        private EucApiResult<AuthBean> loginResult;
        private Context context;
        private Handler handler;
        /**
         * Starts as an empty list, so if the server fetch throws, an empty set is written to
         * preferences in place of any earlier one.
         */
        private List<String> blackList=new ArrayList<>();

        public LoginFinishThread(Context context, Handler handler, EucApiResult<AuthBean> loginResult) {
            this.loginResult = loginResult;
            this.context = context;
            this.handler = handler;
        }

        /**
         * Same cookie-keeping logic as saveAuth, but with no try/catch. A runtime exception here
         * ends run() before postLogin, loadFriends and the final message.
         */
        private void persistAuth(AuthBean auth, Context context) {
            if (auth.getU() == null || "".equals(auth.getU().getU())) {
                AuthBean old = readSavedAuth(context);
                String oldStr = "";
                EucUCookie oldCookie = old == null ? null : old.getU();
                if (oldCookie != null) {
                    oldStr = old.getU().getU();
                }
                EucUCookie cookie = new EucUCookie();
                cookie.setU(oldStr);
                auth.setU(cookie);
            }
            String json = c_2.a(auth);
            Logger.debug("save", json);
            System.out.println("保存成功");
            FileUtils.writeFile(FileUtils.getInternalLoginFile(context), json);
            FileUtils.writeFile(FileUtils.getExternalLoginFile(context), json);
        }

        @Override
        public void run() {
            //从服务器保存的群组
            try {
                List<EMGroup> groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                for (EMGroup g : groups) {
                    EMClient.getInstance().groupManager().getGroupFromServer(g.getGroupId());
                }
                blackList= EMClient.getInstance().contactManager().getBlackListFromServer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // The set is stored under the preference file "contet" and the key "firendsBlickList".
            // commit() writes synchronously on this thread.
            SharedPreferences.Editor editor = context.getSharedPreferences("contet",Context.MODE_PRIVATE).edit();
            editor.putStringSet("firendsBlickList", new HashSet<String>(blackList));
            editor.commit();
            //加载群组
            EMClient.getInstance().groupManager().loadAllGroups();
            // Local groups and conversations load even when the server fetch failed.
            EMClient.getInstance().chatManager().loadAllConversations();
            Logger.debug("main", "登陆聊天服务器成功！");
            // The auth record is saved before the login event is posted, so listeners reading the
            // login files see the new record.
            persistAuth(loginResult.getResult(), context);
            EventSender.getInstance().postLogin();
            Message msg = handler.obtainMessage();
            msg.obj = loginResult.getResult().getToken().token;
            // loadFriends runs synchronously on this thread, so the what 0 message carrying the
            // token is sent only after friend loading returns. If that load fails, the message
            // goes out while the retry thread is still running.
            loadFriends();
            msg.what = 0;
            handler.sendMessage(msg);
            hideWaitDialog(handler);
        }
    }

}

/*
 * Common base for the app's screens. On creation each screen registers a receiver for
 * recommendation broadcasts, a download-complete receiver and a chat message listener, and appends
 * its class name to TTApplication.registeredIds; onDestroy undoes all four. When a GET_RECOMMEND
 * broadcast arrives, only the screen whose name is last in that list, and which is not the login
 * or register screen, fetches one recommended user and shows it in a RecommendDialog. If the app
 * is in the background, the fetch waits for onResume instead. The dialog is given the handler,
 * whose messages open the add-friend or chat screen and broadcast BIND_RECOMMEND.
 */
package com.ralvenex.befriend.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.easou.sso.sdk.service.AuthBean;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.broadcast.DownLoadBroadCast;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.user.chat.ActChat;
import com.ralvenex.befriend.user.ui.LoginActivity;
import com.ralvenex.befriend.user.ui.UserRegisterActivity;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.RecommendDialog;
import com.ralvenex.befriend.view.ToastHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity implements EMMessageListener {

    /**
     * Created on first use by showToast and then reused for every later toast on this screen.
     */
    private ToastHelper toast;
    private DownLoadBroadCast downloadReceiver;
    /**
     * Replaced by each requestRecommend call; the handler dismisses whichever dialog is current.
     */
    private RecommendDialog recommendDialog;
    /**
     * Set by the receiver when a recommendation arrives while the app is in the background, and
     * consumed by the next onResume.
     */
    private boolean pendingRecommend = false;

    /**
     * Set while this screen's class name is in TTApplication.registeredIds, so that it is removed
     * only once however the screen is left.
     */
    private boolean inStack = false;

    /**
     * The platform's persistable onCreate calls the one-argument onCreate, which sets up the
     * receivers and the message listener once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter recommendFilter = new IntentFilter();
        recommendFilter.addAction("com.tt.action.GET_FLOATER");
        recommendFilter.addAction("com.tt.action.GET_RECOMMEND");
        // Every live screen registers this receiver, so each one gets the broadcast; the
        // receiver's own checks pick the single screen that acts.
        registerReceiver(recommendReceiver, recommendFilter);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new DownLoadBroadCast(this);
        registerReceiver(downloadReceiver, filter);
        // The listener stays attached until onDestroy, so screens lower in the back stack also get
        // chat callbacks.
        EMClient.getInstance().chatManager().addMessageListener(this);
        // Appending puts the newest screen at the end of the list, and the receiver treats the
        // last entry as the screen on top. Two open instances of one class add the same name
        // twice.
        TTApplication.registeredIds.add(BaseActivity.this.getClass().getName());
        inStack = true;
    }

    @Override
    protected void onDestroy() {

        // Each unregister has its own try, so a failure on the first receiver does not keep the
        // second from being unregistered.
        try {
            if (recommendReceiver != null) {
                unregisterReceiver(recommendReceiver);
            }
        } catch (Exception e) {
            Logger.debug("onDestroy异常了");
        }
        try {
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            Logger.debug("onDestroy异常了");
        }
        EMClient.getInstance().chatManager().removeMessageListener(this);
        // A screen closed by finish() or by the system, not the back key, leaves the list here.
        removeFromStack();
        super.onDestroy();
    }

    /**
     * Passes -1 through navigateWithData, which means no result is wanted.
     */
    public void navigateTo(Class c) {
        navigateWithData(c, null);
    }

    public void navigateForResult(Class c, int requestCode) {
        navigateWithDataForResult(c, null, requestCode);
    }

    public void navigateWithData(Class c, Bundle data) {
        navigateWithDataForResult(c, data, -1);
    }

    /**
     * A requestCode of -1 uses startActivity; any other value, including 0, uses
     * startActivityForResult. Extras travel as one nested Bundle under the key "data", so the
     * target screen must read its values from that Bundle.
     */
    public void navigateWithDataForResult(Class c, Bundle data, int requestCode) {
        Intent i = new Intent(this, c);
        if (data != null) {
            i.putExtra("data", data);
        }
        if (requestCode != -1) {
            startActivityForResult(i, requestCode);
        } else {
            startActivity(i);
        }
    }

    public void showToast(String text) {
        if (toast == null) {
            toast = new ToastHelper(this);
        }
        toast.showToast(text);
    }

    /**
     * A null listener leaves that button only closing the dialog.
     */
    public void showDialog(String title, String okText, String cancelText, DialogInterface.OnClickListener okClickListener,
                           DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setPositiveButton(okText, okClickListener);
        builder.setNegativeButton(cancelText, cancelClickListener);
        builder.create().show();
    }

    /**
     * The Up arrow comes back as android.R.id.home in onOptionsItemSelected, and subclasses such
     * as CardActivity route it to onBackPressed.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The name leaves registeredIds before finishing, so the screen below becomes the last
            // entry at once. The removeFromStack in onDestroy then does nothing, because inStack
            // is already false.
            removeFromStack();
            BaseActivity.this.finish();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LorvatecMonitorAgent.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a deferred recommendation is fetched once, on
        // the first resume after it arrived.
        if (pendingRecommend) {
            pendingRecommend = false;
            requestRecommend();
        }
        LorvatecMonitorAgent.getInstance().onResume(this);
    }

    /**
     * inStack makes this a no-op after the first call, so back press and onDestroy together remove
     * at most one entry for this screen.
     */
    public void removeFromStack() {
        try {
            if (inStack) {
                TTApplication.registeredIds.remove(BaseActivity.this.getClass().getName());
            }
            inStack = false;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the cases below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UserBean ttUser;
            switch (msg.what) {
                // open the add-friend screen for the recommended user
                case 10000:
                    // msg.obj must be the recommended UserBean. Without a login the user is sent
                    // to LoginActivity and the method breaks out early, so the dialog stays open
                    // and no BIND_RECOMMEND is sent.
                    ttUser = (UserBean) msg.obj;

                    if (TTApplication.authBean == null) {
                        showToast("请先登录！");
                        navigateTo(LoginActivity.class);
                        break;
                    }
                    // The numeric user id becomes a string by concatenation, because openAddFriend
                    // takes it as a string.
                    openAddFriend(ttUser.getUserId() + "", ttUser.getSmallImgIcon());
                    sendBroadcast(new Intent("com.tt.action.BIND_RECOMMEND"));
                    recommendDialog.dismiss();
                    break;
                // open a chat if the member level allows it
                case 10001:
                    ttUser = (UserBean) msg.obj;
                    AuthBean b = TTApplication.authBean;
                    // Both the session and its user must exist, because the caller's own member
                    // level decides the branch below.
                    if (b == null || b.getTtUser() == null) {
                        showToast("请先登录！");
                        navigateTo(LoginActivity.class);
                        break;
                    }
                    String level = b.getTtUser().getMemberLevel() + "";
                    String memberLevel = ttUser.getMemberLevel() + "";
                    // A VIP2 caller may chat with anyone, and a VIP1 caller with anyone except a
                    // VIP2 user. Any other caller may chat only with a user whose level text is
                    // empty. For example, a VIP1 caller and a VIP2 target get the VIP2 toast and
                    // no chat.
                    if (level.equals("VIP2")) {
                        openChat(ttUser.getUserId() + "", ttUser.getNickName());
                    } else if (level.equals("VIP1")) {
                        if (!memberLevel.equals("VIP2")) {
                            openChat(ttUser.getUserId() + "", ttUser.getNickName());
                        } else {
                            showToast("对方是VIP2，你没有权限邀约！请先开通VIP2");
                        }
                    } else {
                        if (TextUtils.isEmpty(memberLevel)) {
                            openChat(ttUser.getUserId() + "", ttUser.getNickName());
                        } else {
                            showToast("对方是VIP，你没有权限邀约！请先开通VIP");
                        }
                    }
                    // The dialog is dismissed and BIND_RECOMMEND is sent whether or not a chat was
                    // opened.
                    recommendDialog.dismiss();
                    BaseActivity.this.sendBroadcast(new Intent("com.tt.action.BIND_RECOMMEND"));
                    break;
                case 10002:
                    // Sends BIND_RECOMMEND without opening a screen or dismissing the dialog here.
                    BaseActivity.this.sendBroadcast(new Intent("com.tt.action.BIND_RECOMMEND"));
                    break;
            }
        }
    };

    private void openAddFriend(String id, String icon) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", id);
        bundle.putString("userIcon", icon);
        // The id and icon travel inside the nested "data" Bundle under the keys "uid" and
        // "userIcon".
        navigateWithData(AddFriendWithQuestionActivity.class, bundle);
    }

    private void openChat(String id, String nickName) {
        // Unlike openAddFriend, the name and id are plain extras, not inside a "data" Bundle.
        Intent intent = new Intent(BaseActivity.this, ActChat.class);
        intent.putExtra("name", nickName);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private BroadcastReceiver recommendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only GET_RECOMMEND is acted on here; any other action in the filter passes through
            // without effect.
            if (action.equals("com.tt.action.GET_RECOMMEND")) {
                Logger.debug("接收到获取推荐用户的信息：" + BaseActivity.class.getClass().getName());
                final int size = TTApplication.registeredIds.size();
                // An empty list has no top screen, so nothing is requested.
                if (size < 1) {
                    return;
                }
                String loginname = LoginActivity.class.getName();
                String registername = UserRegisterActivity.class.getName();
                // only the topmost activity, and not the login or register screen, shows the recommendation
                if (!BaseActivity.this.getClass().getName().equals(loginname) && !BaseActivity.this.getClass().getName().equals(registername) &&
                        TTApplication.registeredIds.get(size - 1).equals(BaseActivity.this.getClass().getName())) {
                    Logger.debug("开始获取推荐用户：" + BaseActivity.class.getClass().getName());
                    // In the background the request is deferred by setting pendingRecommend, which
                    // onResume checks.
                    if (AppUtils.isAppInForeground(BaseActivity.this)) {
                        requestRecommend();
                    } else {
                        pendingRecommend = true;
                    }
                }
            }
        }
    };

    /**
     * A new dialog is built for each request and replaces the one held in recommendDialog.
     * Without a login, the list is requested with an empty esid.
     */
    private void requestRecommend() {
        // The dialog is built before the call so the response can show it, and it gets the handler
        // that reacts to its choices.
        recommendDialog = new RecommendDialog(handler);
        AuthBean b = TTApplication.authBean;
        String esid = "";
        if (b != null) {
            esid = b.getEsid();
        }
        BefriendApi.getUserList(esid, 1, new Callback<BaseRespone<List<UserBean>>>() {
            @Override
            public void onFailure(Call<BaseRespone<List<UserBean>>> call, Throwable t) {
                // A failure is only logged; no dialog is shown.
                Logger.debug("获取特别推荐失败，请检查！");
            }

            @Override
            public void onResponse(Call<BaseRespone<List<UserBean>>> call, Response<BaseRespone<List<UserBean>>> response) {
                try {
                    // Any missing layer of the response ends the call without a dialog.
                    if (response == null || response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    List<UserBean> ttUsers = response.body().getData();
                    // Only the first user is shown. An empty list throws inside the try, and the
                    // catch drops it, so again no dialog appears.
                    UserBean ttUser = ttUsers.get(0);
                    if (ttUser != null) {
                        if (recommendDialog != null) {
                            recommendDialog.show(BaseActivity.this, ttUser);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * These chat hooks do nothing here. The listener is added in onCreate for every screen and
     * removed in onDestroy, and subclasses override the hooks they need.
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }
}

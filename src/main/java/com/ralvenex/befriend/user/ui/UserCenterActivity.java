/*
 * A profile screen that shows the signed-in user's avatar, nickname, membership badge and
 * unread-message badge, and routes taps to the app's other screens. Profile data comes from the
 * server into TTApplication.authBean, and most later checks read that shared global. Avatar
 * changes run in a chain: a file chooser result leads to an image upload, then a profile update,
 * then a redraw. A bound RecommendService is kept alive by rebinding whenever a background check
 * finds it stopped or a broadcast asks for it. The badge, the login panels and the VIP icon are
 * redrawn from events that the base observer class delivers to handleEvent.
 */
package com.ralvenex.befriend.user.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.Members;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.service.RecommendService;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.ui.CardActivity;
import com.ralvenex.befriend.ui.CommunityActivity;
import com.ralvenex.befriend.ui.FileChooseActivity;
import com.ralvenex.befriend.ui.LotteryActivity;
import com.ralvenex.befriend.ui.MainActivity;
import com.ralvenex.befriend.ui.StartCameraActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.util.AesCipher;
import com.ralvenex.befriend.util.AnimationHelper;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.view.LoadingDialogHelper;
import com.hyphenate.chat.EMClient;
import com.migu.sdk.api.MiguSdk;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCenterActivity extends BaseObserverActivity {
    @BindView(R.id.user_act_change)
    AppCompatImageView userAvt;
    @BindView(R.id.user_center_avt)
    CircleImageView userCenterAvt;                       //用户头像
    @BindView(R.id.user_nick)
    AppCompatTextView userNick;                          //昵称
    @BindView(R.id.user_info)
    RelativeLayout userInfo;                             //我的信息
    @BindView(R.id.user_room)
    RelativeLayout userRoom;                             //我的房间
    @BindView(R.id.user_book)
    RelativeLayout userBook;                             //我的书架
    @BindView(R.id.user_reques)
    RelativeLayout userRequest;                          //申请列表


    @BindView(R.id.user_point)
    RelativeLayout userPoint;                            //发现

    @BindView(R.id.user_about)
    RelativeLayout userAbout;
    @BindView(R.id.user_exit)
    AppCompatButton userExit;                            //退出按钮
    @BindView(R.id.main_message_ponit)
    AppCompatTextView messageBadge;                      //消息小红点
    @BindView(R.id.login_account)
    RelativeLayout userLogin;
    @BindView(R.id.user_info_rel)
    RelativeLayout userInfoRel;
    @BindView(R.id.user_vip_img)
    AppCompatImageView userVipImg;
    @BindView(R.id.user_vip)
    RelativeLayout userVip;
    @BindView(R.id.tv_vip)
    AppCompatTextView tvVip;
    @BindView(R.id.tv_migunoti)
    TextView mMiguNoti;

    /**
     * Created in onCreate; it supplies the unread-message check for the badge and refreshes the
     * token with this screen's handler.
     */
    private LoginHelper loginHelper;
    /** The badge's endless pulse, cancelled before a new one starts and when the screen is destroyed. */
    private ValueAnimator pulse;
    /**
     * Set on the worker thread in checkService and cleared on the main thread by the handler, so a
     * new check is skipped while one is still running.
     */
    private boolean checking = false;
    /**
     * Time in milliseconds of the last check that started, used for the 4-second debounce in
     * checkService.
     */
    private long lastCheckTime = 0;

    /**
     * On connect, the binder is cast to RecommendService.RecommendBinder and the service's timer
     * is started, so every bind or rebind starts it again. Disconnects are ignored; recovery comes
     * from checkService and the broadcast receiver.
     */
    ServiceConnection recommendConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RecommendService.RecommendBinder binder = (RecommendService.RecommendBinder) service;
            // The returned service is not kept; this call has no effect on this screen's state.
            binder.getService();
            binder.startTimer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Registered in onCreate for two actions. A BIND_RECOMMEND broadcast forces an unbind followed
     * by a fresh bind, which makes onServiceConnected run again and restart the timer.
     * BIND_FLOATER is received but ignored.
     */
    private BroadcastReceiver recommendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.tt.action.BIND_RECOMMEND")) {
                unbindService(recommendConnection);
                bindRecommendService();
            } else if (action.equals("com.tt.action.BIND_FLOATER")) {

            }
        }
    };

    /**
     * Runs on every click, rate-limited to once per 4 seconds. The service-running test is done
     * off the main thread, and the result comes back as message 1021 (running) or 1022 (stopped).
     */
    private void checkService() {
        Logger.debug("checkService Called" + System.currentTimeMillis());
        if (checking) {
            return;
        }
        long now = System.currentTimeMillis();
        // For example, calls at 0 ms and 3000 ms: the second one gives 3000 < 4000 and returns. A
        // call at 4500 ms passes and moves lastCheckTime to 4500.
        if ((now - this.lastCheckTime) < 4000L) {
            return;
        }
        this.lastCheckTime = now;
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserCenterActivity.this.checking = true;
                // The service is matched by its fully qualified class name, so this string must
                // change if RecommendService is renamed or moved.
                if (AppUtils.isServiceRunning(UserCenterActivity.this, "com.ralvenex.befriend.service.RecommendService")) {
                    Logger.debug("checkService is running" + System.currentTimeMillis());
                    handler.sendEmptyMessage(1021);
                } else {
                    Logger.debug("checkService is not run" + System.currentTimeMillis());
                    handler.sendEmptyMessage(1022);
                }

            }
        }).start();
    }

    /**
     * Runs on the thread that created the activity, so checking is cleared and rebinding happens
     * there. It is also handed to loginHelper.refreshToken; any message code other than 1021 and
     * 1022 falls through the switch with no effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1021:
                    checking = false;
                    break;
                // The service was found stopped, so it is bound again with BIND_AUTO_CREATE, which
                // recreates it.
                case 1022:
                    checking = false;
                    bindRecommendService();
                    break;
            }
        }
    };

    private void bindRecommendService() {
        Intent bind = new Intent("com.ralvenex.befriend.service.RecommendService");
        // Restricting the action intent to this app's own package lets bindService resolve it to
        // this app's service alone.
        bind.setPackage(getPackageName());
        bindService(bind, recommendConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void handleEvent(Event event) {
        // The badge is refreshed for every delivered event, including the friend-request,
        // group-application and data-loaded events that have no case below.
        updateMessageBadge();
        switch (event.getName()) {
            // After logout, the login entry is shown and the profile block and exit button are
            // hidden; this mirrors the not-logged-in branch of onCreate.
            case "ttim.chat.loginout":
                userLogin.setVisibility(View.VISIBLE);
                userInfoRel.setVisibility(View.GONE);
                userExit.setVisibility(View.GONE);
                break;
            case "ttim.chat.singletxtmessage":
            case "ttim.chat.singleimgmessage":
            case "ttim.chat.singlefilemessage":
                break;
            case "ttim.chat.login":
                userLogin.setVisibility(View.GONE);
                userInfoRel.setVisibility(View.VISIBLE);
                userExit.setVisibility(View.VISIBLE);
                // After login the profile is always fetched again, and openFeature is 0, so no
                // screen is opened afterwards.
                loadUser(true, 0);
                break;
            case "ttim.friend.notice":
                break;
            case "ttim.vip.change": {
                try {
                    if (event != null && event.getName().equals("ttim.vip.change")) {
                        // The membership is read from the cached global user. A missing user
                        // throws here, and the catch below only logs it, so the icon keeps its old
                        // state.
                        Members membersBean = TTApplication.authBean.getTtUser().getMembers();
                        if (membersBean != null) {
                            setVipIcon(membersBean);
                        } else {
                            userVipImg.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("UserCenterActivity-->异常，请检查");
                }
            }
            break;
        }
    }


    //根据用户购买会员状态区分等级
    public void setVipIcon(Members membersBean) {
        //判度是否会员
        int memberLevel = membersBean.getMemberLevel();
        userVipImg.setVisibility(View.VISIBLE);
        // Levels 1, 2 and 3 map to the rank0, rank1 and rank2 images, and 0 hides the icon. Any
        // other level, for example 4, leaves the icon visible with whatever image it showed
        // before.
        switch (memberLevel) {
            case 1:
                userVipImg.setImageResource(R.mipmap.vip_rank0);
                break;
            case 2:
                userVipImg.setImageResource(R.mipmap.vip_rank1);
                break;
            case 3:
                userVipImg.setImageResource(R.mipmap.vip_rank2);
                break;
            case 0:
                userVipImg.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }

    @Override
    protected String[] getObservedEventNames() {
        // Names handed to the base class for subscription. handleEvent acts on only some of them;
        // the rest just refresh the badge.
        return new String[]{
                "ttim.chat.singletxtmessage",
                "ttim.chat.singleimgmessage",
                "ttim.chat.singlefilemessage",
                "ttim.chat.friendrequests",
                "ttim.chat.getgroupapplication",
                "ttim.chat.datalodesuccess",
                "ttim.friend.notice",
                "ttim.vip.change",
                "ttim.chat.login",
                "ttim.chat.loginout",
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 111 comes from the avatar chooser opened in openFeature(2), which has
            // max set to 1; only a non-empty "images" list starts an upload.
            if (requestCode == 111) {
                if (data != null) {
                    List<String> list = data.getStringArrayListExtra("images");
                    if (list != null && list.size() > 0) {
                        uploadAvatar(list);
                    }
                }
            } else if (requestCode == 1211) {
                loadUser(true, 0);
            }
        }
    }

    //按 3、4、2、1、5 的顺序取第一个已开通的会员等级，都没有时为 1
    private int resolveMemberLevel(List<Members> lists) {
        // A probe Members carrying only a level is looked up with List.contains, so matching
        // depends on how Members defines equals. If the list holds levels 2 and 4, level 4 is
        // checked before 2 and the result is 4.
        Members temp = new Members();
        temp.setMemberLevel(3);
        if (lists.contains(temp)) {
            return 3;
        }
        temp.setMemberLevel(4);
        if (lists.contains(temp)) {
            return 4;
        }
        temp.setMemberLevel(2);
        if (lists.contains(temp)) {
            return 2;
        }
        temp.setMemberLevel(1);
        if (lists.contains(temp)) {
            return 1;
        }
        temp.setMemberLevel(5);
        if (lists.contains(temp)) {
            return 5;
        }
        // Returned when none of the probed levels is present, so the result is never 0.
        return 1;
    }

    @Override
    public void onBackPressed() {
        // Confirming shuts the app down rather than just leaving the screen. The monitor agent is
        // notified, the receiver and service are released, and the process ends with System.exit.
        showDialog("退出TT近聊？", "退出", "不退出了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LorvatecMonitorAgent.getInstance().onKillProcess(UserCenterActivity.this);
                UserCenterActivity.this.unregisterReceiver(recommendReceiver);
                UserCenterActivity.this.unbindService(recommendConnection);
                finish();
                System.exit(0);
            }
        }, null);
    }

    private void showUser(UserBean ttUser) {
        try {
            String nickName = ttUser.getNickName();
            userNick.setText(nickName);
            Members membersBean = ttUser.getMembers();
            if (membersBean != null) {
                setVipIcon(membersBean);
            } else {
                userVipImg.setVisibility(View.GONE);
            }
            String smallImgIcon = ttUser.getSmallImgIcon();
            Logger.debug("头像，，，" + smallImgIcon);
            // An icon string shorter than 5 characters is treated the same as no avatar, and the
            // default image is picked by sex.
            if (TextUtils.isEmpty(smallImgIcon) || smallImgIcon.length() < 5) {
                //如果没有头像
                if (!ttUser.getSex().equals("女")) {
                    GlideImageLoader.getInstance().loadResource(userCenterAvt, R.mipmap.user_center_avt_man);
                } else {
                    GlideImageLoader.getInstance().loadResource(userCenterAvt, R.mipmap.user_center_avt_women);
                }
            } else {
                GlideImageLoader.getInstance().loadUrl(userCenterAvt, smallImgIcon);
                // The URL is cached in a shared map keyed by the user id as a string, so other
                // screens can look up this user's avatar.
                TTApplication.avatarIcons.put(ttUser.getUserId() + "", smallImgIcon);
            }
        } catch (Exception e) {
            Logger.debug("UserCenterActivity---》异常了22");
        }
    }

    private void loadUser(boolean isRefresh, final int openFeature) {
        // A request goes out when there is no cached user or a refresh is asked for. Otherwise the
        // cached user is drawn at once and the method calls itself with refresh true, which takes
        // the network branch.
        if (TTApplication.authBean.getTtUser() == null || isRefresh) {
            LoadingDialogHelper.show(UserCenterActivity.this, "初始化中，请稍等...");
            BefriendApi.findMmUser(TTApplication.authBean.getEsid(), new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("获取个人资料失败!");
                }

                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    if (response != null && response.body() != null) {
                        // The fetched user replaces the global one before anything reads it, so
                        // hasBoundPhone and isVipMember in openFeature see fresh data.
                        TTApplication.authBean.setTtUser(response.body().getData());
                        showUser(response.body().getData());
                        // Runs the action deferred by checkLoggedIn. A value of 0 matches no case
                        // in openFeature, so nothing opens.
                        UserCenterActivity.this.openFeature(openFeature);
                    } else {
                        UserCenterActivity.this.showToast("请求个人资料失败！");
                    }
                }
            });
        } else {
            showUser(TTApplication.authBean.getTtUser());
            loadUser(true, 0);
        }
    }

    /**
     * 上传用户头像
     */
    private void saveAvatarUrl(final String data) {
        Map<String, Object> params = new HashMap<>();
        params.put("esId", TTApplication.authBean.getEsid());
        params.put("smallImgIcon", data);
        BefriendApi.updateUserData(params, new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("服务器异常，请稍后再试！");
            }

            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                if (response != null && response.body() != null) {
                    // A resultCode of 0 is treated as failure; the server's resultInfo is shown if
                    // present, otherwise a default message.
                    if (response.body().getResultCode() == 0) {
                        showToast((TextUtils.isEmpty(response.body().getResultInfo()) ? "上传用户信息失败" : response.body().getResultInfo()) + "，请稍后再试！");
                        return;
                    }
                    showToast("上传用户信息成功！");
                    // The cached user is updated only on success, then redrawn so the new avatar
                    // appears without another fetch.
                    if (TTApplication.authBean.getTtUser() != null) {
                        TTApplication.authBean.getTtUser().setSmallImgIcon(data);
                    }
                    showUser(TTApplication.authBean.getTtUser());
                } else {
                    showToast("上传用户信息失败！");
                }
            }
        });
    }

    /**
     * First step of the avatar change. The loading dialog shown here stays up through
     * saveAvatarUrl, so any path that does not reach saveAvatarUrl must dismiss it itself.
     */
    private void uploadAvatar(final List<String> data) {
        LoadingDialogHelper.show(UserCenterActivity.this, "头像上传中，请稍等...");

        // Passed to the upload so the server gets the current avatar; it falls back to "" when the
        // user or icon is missing.
        String oldUrl = "";
        try {
            oldUrl = TTApplication.authBean.getTtUser().getSmallImgIcon();
            if (TextUtils.isEmpty(oldUrl)) {
                oldUrl = "";
            }
        } catch (Exception ignore) {
        }

        BefriendApi.uploadImages(data, oldUrl, TTApplication.authBean.getEsid(), new Callback<BaseRespone>() {
            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                try {
                    if (response.body() != null) {
                        // The response is untyped, so data is cast to a list of URLs; a mismatched
                        // type throws and ends in the failure toast below.
                        List<String> urls = (List<String>) response.body().getData();
                        if (urls != null) {
                            if (urls.size() > 0) {
                                // Only the first URL is used, matching the single image the
                                // chooser allows.
                                String url = urls.get(0);
                                if (!TextUtils.isEmpty(url)) {
                                    saveAvatarUrl(url);
                                    return;
                                }
                            }
                        }
                        LoadingDialogHelper.dismiss();
                        showToast("上传照片失败，请稍后再试！");
                        return;
                    }
                } catch (Exception e) {

                }
                // Reached when there is no body or an exception was caught.
                LoadingDialogHelper.dismiss();
                showToast("上传照片失败，请稍后再试！");
            }

            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                showToast("上传照片失败，请稍后再试！");
                Logger.debug(t.toString());
                LoadingDialogHelper.dismiss();
            }
        });
    }

    /**
     * The codes match checkLoggedIn's argument: 1 opens user info (result 1211), 2 opens the
     * chooser (result 111), 3 is membership, 4 is the lottery and 5 is the card screen. Any other
     * value, 0 included, does nothing.
     */
    private void openFeature(final int type) {
        switch (type) {
            case 1:                         //我的信息
                Bundle bundle = new Bundle();
                bundle.putString("userid", TTApplication.authBean.getEsid());
                navigateWithDataForResult(UserInfoActivity.class, bundle, 1211);
                break;
            case 2:                         //更换头像
                Bundle bundle1 = new Bundle();
                bundle1.putInt("max", 1);
                navigateWithDataForResult(FileChooseActivity.class, bundle1, 111);
                break;
            case 3:                 //我的会员
                // Membership needs a bound phone first and then an existing membership level.
                // Without a phone, the bind screen opens with isBind set; without a membership,
                // the purchase page opens.
                if (hasBoundPhone()) {
                    if (isVipMember()) {
                        openMemberWeb();
                    } else {
                        navigateTo(VIPMiGuWebActivity.class);
                        showToast("请先购买咪咕圈圈 TT近聊会员..");
                    }
                } else {
                    showToast("请先绑定手机号码！");
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isBind", true);
                    navigateWithData(UserBindPhoneActivity.class, bundle2);
                }
                break;
            case 4:
                navigateTo(LotteryActivity.class);
                break;
            case 5:
                navigateTo(CardActivity.class);
                break;
        }
    }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it asks with
     * request code 222 and returns false, and the camera screen is opened later from
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        boolean result = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            result = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    222);
        }
        return result;
    }

    @OnClick({R.id.user_info, R.id.user_reques, R.id.user_act_change, R.id.user_dude, R.id.user_room, R.id.user_point, R.id.user_cricle, R.id.user_exit, R.id.user_im, R.id.user_vip,
            R.id.login_account, R.id.user_book, R.id.user_about, R.id.ad_1, R.id.ad_2})
    public void onViewClicked(View view) {
        // Every tap doubles as a chance to revive the recommend service, subject to the 4-second
        // debounce.
        checkService();
        switch (view.getId()) {
            case R.id.ad_1:
                //广告
                DownloadHelper.getInstance().download(this, "http://files.example/advert/video.apk");
                break;
            case R.id.ad_2:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://m.migudm.cn/appLink.html?cc=330000036"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.user_room:
                navigateTo(ChatRoomsActivity.class);
                break;
            case R.id.user_book:
                //书架
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://wap.cmread.com/r/");
                navigateWithData(WebActivity.class, bundle);
                break;
            case R.id.user_dude:
                // checkLoggedIn returns false both when logged out and when the user still has to
                // be fetched; in the second case the feature opens after the fetch finishes.
                if (checkLoggedIn(5))
                    openFeature(5);
                break;
            case R.id.user_reques:
                //会员
                if (checkLoggedIn(3)) openFeature(3);
                break;
            case R.id.login_account:
                //登录帐号
                navigateTo(LoginActivity.class);
                break;
            case R.id.user_act_change:
                //更换头像
                if (checkLoggedIn(2)) openFeature(2);
                break;
            case R.id.user_info:
                //我的信息
                if (checkLoggedIn(1)) openFeature(1);
                break;
            case R.id.user_point:
                // 发现
                if (checkCameraPermission())
                    navigateTo(StartCameraActivity.class);
                break;
            case R.id.user_cricle:
                //  圈子
                navigateTo(CommunityActivity.class);
                break;
            case R.id.user_about:
                //设置
                navigateTo(SettingActivity.class);
                break;
            case R.id.user_exit:
                //退出
                confirmLogout();
                break;
            case R.id.user_im:
                navigateTo(MainActivity.class);
                break;
            case R.id.user_vip:
                navigateTo(VIPMiGuWebActivity.class);
                break;
        }
    }

    /**
     * 检测是否已经登录
     */
    private boolean checkLoggedIn(int openFeature) {
        // With no esid, the user is sent to login. With an esid but no cached user, the user is
        // fetched and the feature is opened from the callback. This returns false so the caller
        // does not open it a second time.
        if (TTApplication.authBean == null || TextUtils.isEmpty(TTApplication.authBean.getEsid())) {
            showToast("请先登录！");
            navigateTo(LoginActivity.class);
            return false;
        } else {
            if (TTApplication.authBean.getTtUser() == null) {
                loadUser(true, openFeature);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Builds a membership page request from the user's mobile, the device IMEI and a product code
     * picked by membership level. The values are joined with "|", encrypted with AesCipher and
     * URL-encoded twice, then the page opens in an external viewer.
     */
    private void openMemberWeb() {
        try {
            String[] codes = new String[6];
            codes[0] = "152835139495118245064454571727";
            codes[1] = "152835139497718245064480879868";
            codes[2] = "152835139495918245064462019820";

            codes[3] = "152637660047415662067078259467";
            codes[4] = "152637660047415662067078259467";
            codes[5] = "152637660047415662067078259467";

            // Reading the IMEI can throw without phone permission, and that exception leads to the
            // permission toast in the catch.
            String imei = "imei=" + AppUtils.getImei();
            String mobile = "mobile=" + TTApplication.authBean.getTtUser().getMobile();
            String productCode = "";
            List<Members> lists = TTApplication.authBean.getTtUser().getMembersList();
            // The product code is added only when the user has a members list. Levels 4 and 5 from
            // resolveMemberLevel fail the target <= 3 check, so they add no product code; level 2,
            // for example, uses codes[1].
            if (lists != null && lists.size() > 0) {
                int target = resolveMemberLevel(lists);
                if (target == 0) {
                    target = 1;
                }
                if (target <= 3) {
                    productCode = "productCode=" + codes[target - 1];
                }
            }
            String target = "is_auth_controller=true|is_union=true|watch_num=20|cpId=LP0009|" + productCode;
            String str = mobile + "|" + imei + "|" + target;
            // Spaces are removed from the cipher text before encoding, so none reach the query
            // string.
            String encodeStr = AesCipher.encrypt(str, "YOUR_CIPHER_KEY").replace(" ", "");
            // The cipher text is encoded twice, so a '+' becomes %2B and then %252B in the final
            // URL.
            String url = "http://m.migudm.cn/menberClient/?content=" + URLEncoder.encode(URLEncoder.encode(encodeStr, "UTF-8"), "UTF-8");
            Logger.info("url-->" + url);
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取手机IMEI异常，请允许获取手机信息!");
        }
    }

    private boolean hasBoundPhone() {
        UserBean ttUser = TTApplication.authBean.getTtUser();
        if (ttUser != null) {
            if (TextUtils.isEmpty(ttUser.getMobile())) {
                return false;
            } else {
                // A mobile of "0" counts as no bound phone, the same as an empty one.
                return !ttUser.getMobile().equals("0");
            }
        }
        return false;
    }

    private boolean isVipMember() {
        UserBean userBean = TTApplication.authBean.getTtUser();
        if (userBean == null) {
            return false;
        }
        if (userBean.getMembers() == null) {
            return false;
        } else {
            // Any level of 1 or above counts as a member; setVipIcon, in contrast, shows no badge
            // for levels above 3.
            return userBean.getMembers().getMemberLevel() >= 1;
        }
    }

    private void logout() {
        // Local caches and the chat client are cleared before the logout event is posted, so
        // listeners see the signed-out state.
        LoginHelper.logout(this);
        showToast("退出成功");
        TTApplication.contracts.clear();
        TTApplication.nickNames.clear();
        TTApplication.sexes.clear();
        EMClient.getInstance().logout(true);
        TTApplication.getInstance().getCommunities().clear();
        EventSender.getInstance().postLogout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateMessageBadge();
        }
    }

    private void updateMessageBadge() {
        // The single '|' operators evaluate all three flags every time; the badge shows if any of
        // them is set.
        if (loginHelper.hasUnreadMessages() | TTApplication.newFriendsMessage | TTApplication.newGroupMessage) {
            // The previous animator is cancelled before a new pulse starts, so repeated events
            // never leave more than one running.
            if (pulse != null) {
                pulse.cancel();
            }
            pulse = AnimationHelper.startPulse(messageBadge);
            messageBadge.setVisibility(View.VISIBLE);
        } else {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void confirmLogout() {
        // Only signs out. The app keeps running, and the UI switches once the logout event comes
        // back through handleEvent.
        showDialog("是否确认退出登录", "退出登录", "我不退出了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserCenterActivity.this.logout();
            }
        }, null);
    }

    /**
     * Sends device info and only logs the outcome. A null body throws inside onResponse and is
     * caught there.
     */
    private void uploadStatistics() {
        BefriendApi.uploadDeviceInfo(new Callback<BaseRespone<Object>>() {
            @Override
            public void onResponse(Call<BaseRespone<Object>> call, Response<BaseRespone<Object>> response) {
                try {
                    Logger.debug("上传结果：" + response.body().toString());
                } catch (Exception ignore) {
                    Logger.debug("抛异常了，上传统计数据");
                }

            }

            @Override
            public void onFailure(Call<BaseRespone<Object>> call, Throwable t) {
                Logger.debug("上传结果：异常");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Views must be bound before any of them is touched below.
        ButterKnife.bind(this);
        mMiguNoti.requestFocus();
        loginHelper = new LoginHelper();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tt.action.BIND_FLOATER");
        intentFilter.addAction("com.tt.action.BIND_RECOMMEND");
        // The receiver and the service binding made here are released in onDestroy, or earlier by
        // the exit dialog.
        registerReceiver(recommendReceiver, intentFilter);
        tvVip.setText("会员中心");
        bindRecommendService();
        // The esid alone decides which panel shows. With an esid, the full user is always fetched,
        // and the try only guards against errors thrown before the request is queued.
        if (TTApplication.authBean == null || TextUtils.isEmpty(TTApplication.authBean.getEsid())) {
            userLogin.setVisibility(View.VISIBLE);
            userInfoRel.setVisibility(View.GONE);
            userExit.setVisibility(View.GONE);
        } else {
            userLogin.setVisibility(View.GONE);
            userInfoRel.setVisibility(View.VISIBLE);
            userExit.setVisibility(View.VISIBLE);
            try {
                loadUser(true, 0);
            } catch (Exception e) {
                LoadingDialogHelper.dismiss();
                Logger.debug("UserCenterActivity---》异常了");
            }
        }
        // Device statistics need READ_PHONE_STATE. Without it, the upload waits for request code
        // 1210 to be granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                            {Manifest.permission.READ_PHONE_STATE}
                    , 1210);
        } else {
            uploadStatistics();
        }
        if (TTApplication.authBean != null) {
            // The token refresh reports through the same handler; codes other than 1021 and 1022
            // are ignored there.
            loginHelper.refreshToken(this, handler);
        }
    }

    @Override
    protected void onDestroy() {
        // Released here for every way the screen ends; the exit dialog releases them itself.
        try {
            // If unregisterReceiver throws, unbindService is skipped, and the exception is only
            // logged.
            unregisterReceiver(recommendReceiver);
            unbindService(recommendConnection);
        } catch (Exception e) {
            Logger.debug("UserCenterActivity---》onDestroy异常了");
        }
        if (pulse != null) {
            pulse.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1210 resumes the statistics upload, 222 opens the camera screen that
        // checkCameraPermission could not open, and 0 is forwarded to MiguSdk. Denial is reported
        // only for the camera.
        switch (requestCode) {
            case 1210:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadStatistics();
                }
                break;
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, StartCameraActivity.class));
                } else {
                    showToast("您拒绝了获取摄像头权限,请手动获取或重装软件");
                }
                break;
            case 0:
                MiguSdk.notifyPermissionGetResult(this, permissions, grantResults);
                break;
            default:
                break;
        }
    }
}

/*
 * Recommendation screen. loadUsers asks BefriendApi for users with the current esid and keeps the
 * reply in users, and showUser fills one card from users.get(current). Closing a card moves
 * current forward, or fetches a new batch at the end. Adding a friend passes the current user's id
 * and icon to AddFriendWithQuestionActivity, or sends a signed-out user to login. onResume
 * refreshes the unread dot, and the other buttons open messages, the VIP purchase page or the
 * extra profile panel.
 */
package com.ralvenex.befriend.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.user.ui.ChatContactActivity;
import com.ralvenex.befriend.user.ui.LoginActivity;
import com.ralvenex.befriend.user.ui.VIPMiGuWebActivity;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the server's recommended users one card at a time: skip to the next, add as friend, show
 * the full profile, open the messages, buy VIP.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.img_user_info)
    AppCompatImageView imgUserInfo;
    @BindView(R.id.main_message)
    AppCompatImageView mainMessage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_user_pic)
    AppCompatImageView imgUserPic;
    @BindView(R.id.tv_user_name)
    AppCompatTextView tvUserName;
    @BindView(R.id.tv_user_age)
    AppCompatTextView tvUserAge;
    @BindView(R.id.tv_user_declaration)
    AppCompatTextView tvUserDeclaration;
    @BindView(R.id.tv_buy_vip)
    AppCompatTextView tvBuyVip;
    @BindView(R.id.img_user_close)
    AppCompatImageView imgUserClose;
    @BindView(R.id.img_add_user)
    AppCompatImageView imgAddUser;
    @BindView(R.id.main_message_ponit)
    AppCompatTextView tvMsgPoint;
    @BindView(R.id.layout_user_avt)
    RelativeLayout layoutUserAvt;
    @BindView(R.id.user_sex)
    AppCompatTextView userSex;
    @BindView(R.id.user_birthday)
    AppCompatTextView userBirthday;
    @BindView(R.id.user_height)
    AppCompatTextView userHeight;
    @BindView(R.id.user_weight)
    AppCompatTextView userWeight;
    @BindView(R.id.user_education)
    AppCompatTextView userEducation;
    @BindView(R.id.user_city)
    AppCompatTextView userCity;
    @BindView(R.id.user_hobby)
    AppCompatTextView userHobby;
    @BindView(R.id.user_job)
    AppCompatTextView userJob;
    @BindView(R.id.user_income)
    AppCompatTextView userIncome;
    @BindView(R.id.user_feeling)
    AppCompatTextView userFeeling;
    @BindView(R.id.user_meet)
    AppCompatTextView userMeet;
    @BindView(R.id.user_meeting_request)
    AppCompatTextView userMeetingRequest;
    @BindView(R.id.user_meeting_aim)
    AppCompatTextView userMeetingAim;
    @BindView(R.id.user_info_more)
    LinearLayout userInfoMore;
    @BindView(R.id.img_user_vip)
    AppCompatImageView userVipImg;

    /**
     * Null until the first successful reply; a failed or empty reply keeps the previous list.
     */
    private List<UserBean> users;
    /**
     * Index of the card on screen; reset to 0 whenever users is replaced, and only moved forward
     * by the close button.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        loadUsers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The non-short-circuit | reads all three sources, and any one that is set shows the dot.
        // This runs in onResume, so returning from another screen refreshes it.
        boolean unread = new LoginHelper().hasUnreadMessages() | TTApplication.newFriendsMessage | TTApplication.newGroupMessage;
        tvMsgPoint.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    private void loadUsers() {
        // Without login the esid is empty text, and the request is still sent.
        String esid = TTApplication.authBean == null ? "" : TTApplication.authBean.getEsid();
        BefriendApi.getUserList(esid, 10, new Callback<BaseRespone<List<UserBean>>>() {
            @Override
            public void onFailure(Call<BaseRespone<List<UserBean>>> call, Throwable t) {
                // The card on screen stays as it was.
                showToast("获取推荐用户失败，请稍后再试！");
            }

            @Override
            public void onResponse(Call<BaseRespone<List<UserBean>>> call, Response<BaseRespone<List<UserBean>>> response) {
                // A missing body, missing data or an empty list all end here.
                if (response.body() == null || response.body().getData() == null || response.body().getData().isEmpty()) {
                    showToast("暂时没有推荐用户！");
                    return;
                }
                users = response.body().getData();
                current = 0;
                showUser(users.get(0));
            }
        });
    }

    private void showUser(UserBean user) {
        tvUserName.setText(user.getNickName());
        String birth = user.getBirthDate();
        // The first four digits are read as the year of birth and subtracted from the current
        // year, ignoring month and day; a value that does not start with four digits leaves the
        // age blank.
        tvUserAge.setText(birth != null && birth.matches("\\d{4}.*")
                ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4)) + "岁" : "");
        tvUserDeclaration.setText(user.getAppointDesc());
        String icon = user.getSmallImgIcon();
        // Icons shorter than three characters are treated as absent and replaced by the launcher
        // icon.
        if (!TextUtils.isEmpty(icon) && icon.length() >= 3) {
            GlideImageLoader.getInstance().loadUrl(imgUserPic, icon);
        } else {
            imgUserPic.setImageResource(R.mipmap.ic_launcher);
        }
        // Cached under the id's text even when the icon is empty or null.
        TTApplication.avatarIcons.put(user.getUserId() + "", icon);
        String level = user.getMemberLevel();
        if (TextUtils.isEmpty(level)) {
            userVipImg.setVisibility(View.GONE);
        } else {
            userVipImg.setVisibility(View.VISIBLE);
            // "VIP1" gets icon_vip1, and any other non-empty level, such as "VIP2", gets
            // icon_vip3.
            userVipImg.setImageResource(level.equals("VIP1") ? R.mipmap.icon_vip1 : R.mipmap.icon_vip3);
        }
        userSex.setText(TextUtils.isEmpty(user.getSex()) ? "保密" : user.getSex());
        // The raw birth text is shown even when no age could be worked out.
        userBirthday.setText(birth);
        userHeight.setText(user.getHeight());
        userWeight.setText(user.getWeight());
        userEducation.setText(user.getEducation());
        userCity.setText(user.getCity());
        userHobby.setText(user.getHobby());
        userJob.setText(user.getOccupation());
        userIncome.setText(user.getIncome());
        userFeeling.setText(user.getAffectiveState());
        userMeet.setText(user.getAppointmentExperience());
        userMeetingRequest.setText(user.getAppointment());
        userMeetingAim.setText(user.getAppointmentAim());
    }

    @OnClick({R.id.img_user_info, R.id.main_message, R.id.tv_buy_vip, R.id.img_user_close, R.id.img_add_user})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.img_user_info:
                userInfoMore.setVisibility(userInfoMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.main_message:
                navigateTo(ChatContactActivity.class);
                break;
            case R.id.tv_buy_vip:
                navigateTo(VIPMiGuWebActivity.class);
                break;
            case R.id.img_user_close:
                // With 10 users and current at 9 there is no next card, so a new batch is fetched;
                // a null list also triggers a fetch.
                if (users != null && current + 1 < users.size()) {
                    showUser(users.get(++current));
                } else {
                    loadUsers();
                }
                break;
            case R.id.img_add_user:
                // Checked first, because a null list means no card has been shown yet.
                if (users == null) {
                    showToast("数据异常！");
                } else if (TTApplication.authBean == null) {
                    showToast("请先登录！");
                    navigateTo(LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    // Adding "" turns the id into text whatever its type, which matches the
                    // avatarIcons key.
                    bundle.putString("uid", users.get(current).getUserId() + "");
                    bundle.putString("userIcon", users.get(current).getSmallImgIcon());
                    navigateWithData(AddFriendWithQuestionActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu events count as handled.
        return true;
    }
}

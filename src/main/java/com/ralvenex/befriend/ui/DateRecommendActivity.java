/*
 * Shows up to two recommended users fetched from the server when the screen opens, lets a
 * logged-in user start a chat with either one, and lets anyone skip to the user center. onCreate
 * shows a loading dialog and calls loadRecommendations, whose callback closes it and fills the
 * left and right slots. Each nickname view's tag holds its UserBean, and onViewClicked reads the
 * tag back to open ActChat. Avatar URLs go into the shared TTApplication.avatarIcons map. The
 * activity also observes the "ttim.chat.login" event and reloads the current user's profile when
 * it arrives.
 */
package com.ralvenex.befriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.PreferencesHelper;
import com.ralvenex.befriend.user.chat.ActChat;
import com.ralvenex.befriend.user.ui.LoginActivity;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DateRecommendActivity extends BaseObserverActivity {
    @BindView(R.id.img_user_right)
    CircleImageView imgUserRight;
    @BindView(R.id.nick_user_right)
    AppCompatTextView nickUserRight;
    @BindView(R.id.chat_user_right)
    AppCompatTextView chatUserRight;
    @BindView(R.id.img_user_left)
    CircleImageView imgUserLeft;
    @BindView(R.id.nick_user_left)
    AppCompatTextView nickUserLeft;
    @BindView(R.id.chat_user_left)
    AppCompatTextView chatUserLeft;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.top)
    Toolbar toolbar;


    /**
     * Because super is never called, the back key cannot close this screen. The skip action is the
     * only way out shown here, and it opens UserCenterActivity.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键，不执行任何操作
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_racommand);
        ButterKnife.bind(this);
        this.tvTitle.setText("每日推荐");
        // tv_change is reused as a "skip" action. onViewClicked handles it by moving on to the
        // user center.
        this.tvChange.setVisibility(View.VISIBLE);
        this.tvChange.setText("跳过");
        // This dialog is closed only by loadRecommendations' callbacks or by loadProfile's failure
        // path.
        LoadingDialogHelper.show(this, "获取推荐用户信息....");
        loadRecommendations();
    }

    /**
     * 发起聊天
     */
    private void openChat(String userId, String title) {
        // ActChat receives the nickname under "name" and the user id, already converted to a
        // string by the callers, under "id".
        Intent i = new Intent(this, ActChat.class);
        i.putExtra("name", title);
        i.putExtra("id", userId);
        startActivity(i);
    }

    /**
     * 展示用户信息
     */
    private void showLeftUser(UserBean userBean) {
        // The UserBean is stored as the nickname view's tag so that onViewClicked can recover
        // which user the left chat button belongs to.
        nickUserLeft.setText(userBean.getNickName());
        nickUserLeft.setTag(userBean);
        String smallIcon = userBean.getSmallImgIcon();
        // 展示头像
        if (!TextUtils.isEmpty(smallIcon) && smallIcon.length() >= 3) {
            GlideImageLoader.getInstance().loadUrl(imgUserLeft, smallIcon);
        } else {
            imgUserLeft.setImageResource(R.mipmap.ic_launcher);
        }
        // The icon is cached under the string form of the user id even when it is blank.
        TTApplication.avatarIcons.put(userBean.getUserId() + "", userBean.getSmallImgIcon());
    }

    /**
     * 展示用户信息
     */
    private void showRecommendedUsers(List<UserBean> userBeanList) {
        nickUserLeft.setText(userBeanList.get(0).getNickName());
        nickUserLeft.setTag(userBeanList.get(0));
        String smallIcon = userBeanList.get(0).getSmallImgIcon();
        // 展示头像
        if (!TextUtils.isEmpty(smallIcon) && smallIcon.length() >= 3) {
            GlideImageLoader.getInstance().loadUrl(imgUserLeft, smallIcon);
        } else {
            imgUserLeft.setImageResource(R.mipmap.ic_launcher);
        }
        TTApplication.avatarIcons.put(userBeanList.get(0).getUserId() + "", userBeanList.get(0).getSmallImgIcon());
        nickUserRight.setText(userBeanList.get(1).getNickName());
        nickUserRight.setTag(userBeanList.get(1));
        smallIcon = userBeanList.get(1).getSmallImgIcon();
        // 展示头像
        if (!TextUtils.isEmpty(smallIcon) && smallIcon.length() >= 3) {
            GlideImageLoader.getInstance().loadUrl(imgUserRight, smallIcon);
        } else {
            imgUserRight.setImageResource(R.mipmap.ic_launcher);
        }
        TTApplication.avatarIcons.put(userBeanList.get(1).getUserId() + "", userBeanList.get(1).getSmallImgIcon());
    }

    /**
     * Both chat buttons check for a login first and only then check the tag. A logged-out user is
     * therefore sent to LoginActivity even if no recommendation has loaded.
     */
    @OnClick({R.id.chat_user_left, R.id.chat_user_right, R.id.tv_change})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.chat_user_right:
                if (TTApplication.authBean == null) {
                    showToast("请先登录！");
                    navigateTo(LoginActivity.class);
                    return;
                }
                // The tag stays null until a recommendation fills this slot, for example after a
                // failed request or a one-user result. In that case the click only shows an error
                // toast.
                UserBean userInfoRight = (UserBean) nickUserRight.getTag();
                if (userInfoRight == null) {
                    showToast("数据异常！");
                    return;
                }
                openChat(userInfoRight.getUserId() + "", userInfoRight.getNickName());
                break;
            case R.id.chat_user_left:
                if (TTApplication.authBean == null) {
                    showToast("请先登录！");
                    navigateTo(LoginActivity.class);
                    return;
                }
                UserBean userInfo = (UserBean) nickUserLeft.getTag();
                if (userInfo == null) {
                    showToast("数据异常！");
                    return;
                }
                openChat(userInfo.getUserId() + "", userInfo.getNickName());
                break;
            case R.id.tv_change:
                // finish() removes this screen from the back stack, so returning from the user
                // center does not show the recommendations again.
                navigateTo(UserCenterActivity.class);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 加载个人资料
     */
    private void loadProfile() {
        // Assumes TTApplication.authBean is non-null. handleEvent calls this only after the login
        // event. The avatar is cached under the esid rather than under a numeric user id.
        BefriendApi.findMmUser(TTApplication.authBean.getEsid(), new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                // The try block also catches the exception thrown when the body exists but
                // getData() is null, so that case ends in the same failure toast.
                try {
                    if (response != null && response.body() != null) {
                        TTApplication.authBean.setTtUser(response.body().getData());
                        TTApplication.avatarIcons.put(TTApplication.authBean.getEsid(), response.body().getData().getSmallImgIcon());
                    } else {
                        showToast("请求个人资料失败！");
                    }
                } catch (Exception e) {
                    showToast("请求个人资料失败！");
                    Logger.debug("主页获取用户信息失败！");
                }

            }

            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                // This is the only path in this method that closes the loading dialog. A
                // successful response leaves any open dialog alone.
                showToast("请求个人资料失败！");
                LoadingDialogHelper.dismiss();
                showToast("获取个人资料失败!");
            }
        });
    }

    /**
     * 获取推荐用户
     */

    private void loadRecommendations() {
        // The request is sent whether or not a user is logged in. authBean supplies the esid only
        // when it is present.
        String userId = "";
        if (TTApplication.authBean != null) {
            userId = TTApplication.authBean.getEsid();
        }
        // Requests two users, which matches the two slots on screen.
        BefriendApi.getUserList(userId, 2, new Callback<BaseRespone<List<UserBean>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<UserBean>>> call, Response<BaseRespone<List<UserBean>>> response) {
                // The dialog is closed first, so it disappears for every response, including ones
                // with no body.
                LoadingDialogHelper.dismiss();
                if (response != null) {
                    try {
                        if (response.body() != null && response.body().getData() != null) {
                            List<UserBean> users = response.body().getData();
                            if (users != null && users.size() > 0) {
                                // Exactly two users fill both slots. Any other non-empty count
                                // shows only the first user and hides the right layout. For
                                // example, three users show one person and the right slot is
                                // removed.
                                if (users.size() == 2) {
                                    showRecommendedUsers(users);
                                } else if (users.size() > 0) {
                                    layoutRight.setVisibility(View.GONE);
                                    showLeftUser(users.get(0));
                                }
                                // The current date is stored under the "redirectUrl" preference
                                // only after a non-empty list arrives. Failed or empty results
                                // leave the earlier value untouched.
                                String date = DateUtils.getCurrentDate();
                                PreferencesHelper.getInstance().putString("redirectUrl", date);
                            } else {
                                Logger.debug("获取特别推荐失败，请检查！");
                            }

                        }
                    } catch (Exception e) {
                        Logger.debug("获取特别推荐数据异常，请检查！");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<List<UserBean>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                Logger.debug("获取特别推荐失败，请检查！");
            }
        });
    }

    @Override
    protected void handleEvent(Event event) {
        String eventName = event.getName();
        // Only names returned by getObservedEventNames are expected here. Any other name simply
        // falls through the switch.
        switch (eventName) {
            case "ttim.chat.login":
                // 登录后重新请求个人资料
                loadProfile();
                break;
        }
    }

    @Override
    protected String[] getObservedEventNames() {
        return new String[]{"ttim.chat.login"};
    }
}

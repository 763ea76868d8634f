/*
 * Shows the settings screen, which has a phone binding row and an about entry.
 * updatePhoneBindState labels the row "绑定" or "解绑" from the logged-in user's mobile number, or
 * hides the row when no user is available. It runs again whenever a launched screen returns.
 * Tapping the row opens UserBindPhoneActivity, with an isBind flag chosen from that label.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.ui.AboutActivity;
import com.ralvenex.befriend.ui.BaseActivity;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.phone_bind)
    AppCompatTextView phoneBind;
    @BindView(R.id.phone_bind_ll)
    RelativeLayout phoneBindLl;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.about_me)
    RelativeLayout aboutMe;
    /**
     * Holds the logged-in user, refreshed on every call to updatePhoneBindState.
     */
    UserBean ttUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText("设置");

        updatePhoneBindState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for any request code or result, so returning from the phone screen
        // updates the label.
        updatePhoneBindState();
    }

    /**
     * A mobile that is empty or exactly "0" counts as unbound. The early return keeps the row
     * visible; the row is hidden only when nobody is logged in or the user object is null.
     */
    private void updatePhoneBindState() {
        if (isLoggedIn()) {
            ttUser = TTApplication.authBean.getTtUser();
            if (null != ttUser) {
                if (TextUtils.isEmpty(ttUser.getMobile()) || ttUser.getMobile().equals("0")) {
                    phoneBind.setText("绑定");
                } else {
                    phoneBind.setText("解绑");
                }
                return;
            }
        }
        phoneBindLl.setVisibility(View.GONE);
    }

    /**
     * Logged in means an auth bean exists and its esid is non-empty.
     */
    private boolean isLoggedIn() {
        if(TTApplication.authBean == null) {
            return false;
        }
        String userId = TTApplication.authBean.getEsid();
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @OnClick({R.id.phone_bind_ll, R.id.phone_bind, R.id.about_me})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone_bind_ll:
            case R.id.phone_bind:
                Bundle bundle = new Bundle();
                // The action depends on the label text. A label other than these two launches
                // nothing. Both launches use request code 100, which onActivityResult does not
                // check.
                if (phoneBind.getText().equals("绑定")) {
                    bundle.putBoolean("isBind", true);
                    navigateWithDataForResult(UserBindPhoneActivity.class,bundle,100);
                } else if (phoneBind.getText().equals("解绑")) {
                    bundle.putBoolean("isBind", false);
                    navigateWithDataForResult(UserBindPhoneActivity.class,bundle,100);
                }
                break;
            case R.id.about_me:
                navigateTo(AboutActivity.class);
                break;
        }
    }
}

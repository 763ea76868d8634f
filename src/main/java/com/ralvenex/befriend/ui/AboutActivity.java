/*
 * About screen that shows the app version under a fixed title and handles two clicks: one opens
 * the agreement page in WebActivity, the other opens the phone dialer with the service number.
 */
package com.ralvenex.befriend.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.util.AppUtils;

/**
 * 关于: app version, the user agreement page and a call to customer service.
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.top)
    Toolbar toolbar;
    @BindView(R.id.app_version)
    AppCompatTextView appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Bound after setContentView, because ButterKnife looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText("关于我们");
        appVersion.setText("版本号：" + AppUtils.getAppVersion());
    }

    @OnClick({R.id.tv_announce, R.id.custom_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_announce:
                Bundle b = new Bundle();
                // The page address is passed under the key "url" in the Bundle handed to
                // WebActivity.
                b.putString("url", "http://203.0.113.10:8091/user/contract/ttchat.e");
                navigateWithData(WebActivity.class, b);
                break;
            case R.id.custom_call:
                // ACTION_DIAL only fills in the dialer, so no call permission is needed and the
                // user places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.service_phone))));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu events count as handled here.
        return true;
    }
}

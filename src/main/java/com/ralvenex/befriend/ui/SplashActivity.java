/*
 * Launcher screen that waits two seconds on the main thread and then replaces itself with
 * ADActivity.
 */
package com.ralvenex.befriend.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvenex.befriend.R;

/**
 * Launcher screen: shows the splash for two seconds, then opens the splash ad.
 */
public class SplashActivity extends BaseActivity {
    @BindView(R.id.splash_bottom)
    AppCompatImageView splashBottom;
    @BindView(R.id.splash_bg)
    RelativeLayout splashBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so the runnable can start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateTo(ADActivity.class);
                // finish removes the splash from the back stack, so pressing Back on the ad does
                // not return here.
                finish();
            }
        }, 2000L);
    }
}

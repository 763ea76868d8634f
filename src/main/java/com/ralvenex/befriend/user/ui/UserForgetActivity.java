/*
 * Shows the activity_user_forget layout as a screen on top of BaseActivity and adds no behaviour
 * of its own.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.ui.BaseActivity;

public class UserForgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forget);
    }

}

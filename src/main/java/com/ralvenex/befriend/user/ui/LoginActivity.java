/*
 * Signs the user in. The login button passes the trimmed account and password to login, which
 * checks that both are filled and then hands them, with the handler, to LoginHelper. The handler
 * finishes with RESULT_OK on code 0 and shows msg.obj as a toast on code 5. The register screen is
 * started for a result, and a 103 result supplies credentials for an automatic sign-in through the
 * same login path.
 */
package com.ralvenex.befriend.user.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.customviews.ClearEditText;
import com.ralvenex.befriend.ui.BaseActivity;

/**
 * Signs in with account and password; a registration answered with 103 signs in with the
 * account and password it returns.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText accountInput;
    private ClearEditText pwdInput;

    /**
     * Messages other than codes 0 and 5 are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // RESULT_OK tells the screen that started this one that sign-in succeeded.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 5:
                    showToast((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        accountInput = findViewById(R.id.login_account_input);
        pwdInput = findViewById(R.id.login_pwd_input);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
    }

    private void login(String account, String password) {
        // An empty or null value in either field stops here with a prompt, so LoginHelper never
        // receives blanks. TextUtils.isEmpty treats null as empty, which also covers missing
        // extras in the register result.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast("请输入账号和密码");
            return;
        }
        LoginHelper.startSsoLogin(this, handler, account, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Trimming means a field that holds only spaces counts as empty.
                login(accountInput.getText().toString().trim(), pwdInput.getText().toString().trim());
                break;
            case R.id.login_register:
                // Request code 0; onActivityResult checks only the result code, never this request
                // code.
                navigateForResult(UserRegisterActivity.class, 0);
                break;
            case R.id.login_forget:
                navigateTo(ForgetPWActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is accepted without checking requestCode. data must then be non-null and carry "acc"
        // and "pwd" extras, which go through the same empty check.
        if (resultCode == 103) {
            login(data.getStringExtra("acc"), data.getStringExtra("pwd"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

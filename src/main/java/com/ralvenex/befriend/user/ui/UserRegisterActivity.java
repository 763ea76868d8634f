/*
 * Registers a new user on one screen, either with an account name and password or with a phone
 * number, password and verification code, and the user can switch between the two forms. onCreate
 * finds the views, wires the clicks and sets up the mode, the LoginHelper and the launching
 * Intent. onClick then toggles the mode, requests a code, opens the terms page, or validates and
 * submits the current form. Inputs are checked locally before LoginHelper is called with
 * registerHandler. The handler shows a toast for each reply, and on success it returns the
 * credentials to the caller and closes the screen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.customviews.ClearEditText;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.ui.WebActivity;

import common.util.text.InputValidator;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView selecterText;
    private TextView titleText;
    private ClearEditText accessInput;
    private ClearEditText pwdInput;
    private ClearEditText pwdOkInput;
    private ClearEditText phoneInput;
    private ClearEditText verificationCodeInput;
    private Button okButton;
    private Button verificationCodeButton;
    private LinearLayout phoneLayout;

    /**
     * phoneMode selects which form is shown and submitted. initFields sets it to false, so a new
     * screen starts with the account form.
     */
    private boolean phoneMode = false;
    private Intent intent;
    /**
     * These are refilled from the inputs on each submit. account and password are what the success
     * case returns.
     */
    private String account, password, confirmPassword;
    private LoginHelper loginHelper;


    /**
     * Receives the replies from the LoginHelper calls it is passed to. Cases 5 and 13 show the
     * message string carried in msg.obj, or a fixed fallback when that string is null or empty.
     * Any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, the account and password are written into the Intent that started
                // this screen under the keys acc and pwd. That Intent is returned with result code
                // 103 before the screen closes.
                case 4:
                    showToast("注册成功！");
                    intent.putExtra("acc",account);
                    intent.putExtra("pwd", password);
                    setResult(103,intent);
                    onBackPressed();
                    break;
                case 5:
                    showToast(TextUtils.isEmpty((String) msg.obj) ? "注册失败失败" : (String) msg.obj);
                    break;
                case 13:
                    showToast(TextUtils.isEmpty((String) msg.obj) ? "获取验证码失败" : (String) msg.obj);
                    break;
                case 26:
                    showToast("获取验证码成功！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows one form and hides the other, and clears the hidden form's inputs so that switching
     * back starts blank. The password fields are shared by both forms and keep their text. account
     * is reset because both forms write to it.
     */
    private void switchMode(boolean isPhoneMode) {
        if (isPhoneMode) {
            accessInput.setText("");
            accessInput.setVisibility(View.GONE);
            phoneInput.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            verificationCodeInput.setVisibility(View.VISIBLE);
            verificationCodeButton.setVisibility(View.VISIBLE);
        } else {
            accessInput.setVisibility(View.VISIBLE);
            phoneInput.setText("");
            verificationCodeInput.setText("");
            phoneInput.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            verificationCodeInput.setVisibility(View.GONE);
            verificationCodeButton.setVisibility(View.GONE);
        }
        account = "";
    }

    /**
     * Checks run in this order, and the first failure shows a single toast: any field empty;
     * account or password over 16 by InputValidator's byte length; account format; password
     * format, or either value under 4; Chinese characters in either value; the two passwords
     * differing. For example, an account measured at 3 passes the 16 cap, and if its format passes
     * it ends in the under-4 branch.
     */
    private void submitRegister() {
        account = accessInput.getText().toString().trim();
        password = pwdInput.getText().toString().trim();
        confirmPassword = pwdOkInput.getText().toString().trim();

        if (account.length() <= 0 || password.length() <= 0 || confirmPassword.length() <= 0) {
            showToast("信息填写不完全");
        } else if (InputValidator.getByteLength(account) <= 16 && InputValidator.getByteLength(password) <= 16) {
            if (!InputValidator.isValidFormat(account)) {
                showToast("格式有误");
            } else if (InputValidator.isValidFormat(password) && InputValidator.getByteLength(account) >= 4 && InputValidator.getByteLength(password) >= 4) {
                // A Chinese character in either value also empties the account field. The clearing
                // after this block then empties both password fields in that case and on a
                // mismatch.
                if (!InputValidator.containsChinese(account) && !InputValidator.containsChinese(password)) {
                    if (confirmPassword.equals(password)) {
                        // This path calls LoginHelper statically, while the phone path uses the
                        // loginHelper instance. The return skips the clearing below, so the fields
                        // keep their values while the request runs.
                        LoginHelper.startPasswordRegister(this, registerHandler, account, password);
                        return;
                    } else {
                        showToast("两次密码输入不一致，请重新输入");
                    }
                } else {
                    showToast("输入不能有中文字符");
                    accessInput.setText("");
                }
                pwdInput.setText("");
                pwdOkInput.setText("");
            } else {
                showToast("输入请大于4位");
            }
        } else {
            showToast("输入请小于16位~~~！");
        }
    }

    /**
     * Applies the same size and format checks as submitRegister to the phone number as the
     * account, and also requires a non-empty code. In place of the Chinese-character check, it
     * checks for a mismatch first and then the phone pattern. A bad number clears only the phone
     * field.
     */
    private void submitPhoneRegister() {
        account = phoneInput.getText().toString().trim();
        password = pwdInput.getText().toString().trim();
        confirmPassword = pwdOkInput.getText().toString().trim();
        String code = verificationCodeInput.getText().toString().trim();

        if (account.length() <= 0 || password.length() <= 0 || confirmPassword.length() <= 0 || code.length() <= 0) {
            showToast("信息填写不完全");
        } else if (InputValidator.getByteLength(account) <= 16 && InputValidator.getByteLength(password) <= 16) {
            if (!InputValidator.isValidFormat(account)) {
                showToast("格式有误");
            } else if (InputValidator.isValidFormat(password) && InputValidator.getByteLength(account) >= 4 && InputValidator.getByteLength(password) >= 4) {
                if (!confirmPassword.equals(password)) {
                    showToast("两次密码输入不一致，请重新输入");
                    pwdInput.setText("");
                    pwdOkInput.setText("");
                } else if (InputValidator.isValidPhone(account)) {
                    loginHelper.startPhoneRegister(account, password, code, this, registerHandler);
                } else {
                    showToast("亲~您输入的手机号不正确");
                    phoneInput.setText("");
                    account = "";
                }
            } else {
                showToast("输入请大于4位");
            }
        } else {
            showToast("输入请小于16位~~~！");
        }
    }


    /**
     * Applies the current phoneMode to the form. It runs last in onCreate because it needs the
     * views from findViews and the mode set by initFields.
     */
    private void resetView() {
        titleText.setText("注册");
        switchMode(phoneMode);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The order of the four setup calls matters: bindListeners and resetView use the views that
     * findViews assigns, and resetView reads the phoneMode that initFields sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        toolbar = findViewById(R.id.toolbar);
        // The title view gets its text here and again in resetView. The action bar's own title is
        // hidden below, so only this view shows a title.
        AppCompatTextView tv= findViewById(R.id.tv_title);
        tv.setText("注册");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // With the up arrow enabled, a tap on it arrives as android.R.id.home in
            // onOptionsItemSelected.
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        findViews();
        bindListeners();
        initFields();
        resetView();
    }
    protected void initFields() {
        phoneMode = false;
        loginHelper = new LoginHelper();
        // Kept so that the success case in registerHandler can put the credentials into it before
        // calling setResult.
        intent = getIntent();
    }
    protected void bindListeners() {
        okButton.setOnClickListener(this);
        verificationCodeButton.setOnClickListener(this);
        selecterText.setOnClickListener(this);
        findViewById(R.id.tv_announce).setOnClickListener(this);
    }
    protected void findViews() {
        selecterText = (TextView) findViewById(R.id.uc_regist_selecter);
        titleText = (TextView) findViewById(R.id.tv_title);
        accessInput = (ClearEditText) findViewById(R.id.uc_regist_access_input);
        pwdInput = (ClearEditText) findViewById(R.id.uc_regist_pwd_input);
        pwdOkInput = (ClearEditText) findViewById(R.id.uc_regist_pwd_ok);
        phoneInput = (ClearEditText) findViewById(R.id.uc_register_phone_ed);
        verificationCodeInput = (ClearEditText) findViewById(R.id.uc_register_verificationcode);
        okButton = (Button) findViewById(R.id.uc_regist_ok);
        verificationCodeButton = (Button) findViewById(R.id.get_verification_code_btn);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        findViewById(R.id.tv_announce).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_verification_code_btn: {
                // The code button checks the number on its own, because it can be pressed before
                // the form is submitted. An invalid number clears both the field and account.
                account = phoneInput.getText().toString().trim();
                if (InputValidator.isValidPhone(account)) {
                    loginHelper.startFetchCode(account, this, registerHandler);
                } else {
                    showToast("亲~您输入的手机号不正确");
                    phoneInput.setText("");
                    account = "";
                }
                return;
            }
            case R.id.tv_announce:{
                // Opens WebActivity and passes it the terms page address under the key url.
                Bundle b = new Bundle();
                b.putString("url", "http://203.0.113.10:8091/user/contract/ttchat.e");
                navigateWithData(WebActivity.class, b);
                break;
            }
            case R.id.uc_regist_ok:
                // phoneMode decides which form is validated, which matches what switchMode is
                // showing.
                if (phoneMode)
                    submitPhoneRegister();
                else
                    submitRegister();
                return;
            case R.id.uc_regist_selecter: {
                phoneMode = !phoneMode;
                switchMode(phoneMode);
                // The selector's label names the mode a tap would switch to, not the mode
                // currently shown.
                selecterText.setText(phoneMode ? "普通注册" : "手机注册");
                return;
            }
            default:
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu item counts as handled, but only the up arrow
        // goes back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

/*
 * Resets a forgotten password in two steps on one screen. The first button validates the phone
 * number and asks LoginHelper to send a verification code. Results come back as messages to
 * passwordHandler, which on success locks the phone field, starts a 50-second countdown on the
 * button and reveals the new-password field and the confirm button. The confirm button validates
 * the code and password and submits the reset, and the handler leaves the screen once the reset
 * succeeds. The countdown timer is cancelled on back and on destroy.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.customviews.ClearEditText;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import common.util.text.InputValidator;
import com.ralvenex.befriend.view.LoadingDialogHelper;

// 忘记密码界面
public class ForgetPWActivity extends BaseObserverActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.uc_register_phone_ed)
    ClearEditText ucRegisterPhoneEd;
    @BindView(R.id.get_verification_code_btn)
    Button getVerificationCodeBtn;
    @BindView(R.id.uc_register_verificationcode)
    ClearEditText ucRegisterVerificationcode;
    @BindView(R.id.uc_new_pass)
    ClearEditText ucNewPass; //忘记密码界面的新密码控件
    @BindView(R.id.get_verification_ok)
    Button getVerificationOk; //忘记密码界面确认按钮

    //获取验证码按钮倒计时
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
        ButterKnife.bind(this);
        setupToolbar(toolbar);

        // Only the phone and code fields show until a code has been sent.
        setFormVisible(false);
        tvTitle.setText("忘记密码");
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden views' space in the layout.
     */
    private void setFormVisible(boolean visible) {
        int status = visible ? View.VISIBLE : View.INVISIBLE;
        ucNewPass.setVisibility(status);
        getVerificationOk.setVisibility(status);
    }

    /**
     * No events are observed: the name list is empty and handleEvent does nothing.
     */
    @Override
    protected void handleEvent(Event event) {

    }

    @Override
    protected String[] getObservedEventNames() {
        return new String[0];
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view.
     */
    public void hideKeyboard() {
        // 隐藏键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick({R.id.get_verification_code_btn, R.id.get_verification_ok})
    public void onViewClicked(View view) {
        // A failed check sets et and tip and breaks out of the switch to show the error on that
        // field. Valid input returns inside the switch instead.
        EditText et = null;
        String tip = null;
        // Read for both buttons, because the reset call also needs the phone number.
        String phoneNum = ucRegisterPhoneEd.getText().toString();
        switch (view.getId()) {
            case R.id.get_verification_code_btn:
                // An empty number is reported before the format check, and
                // InputValidator.isValidPhone decides the format.
                if (TextUtils.isEmpty(phoneNum)) {
                    et = ucRegisterPhoneEd;
                    tip = "请输入手机号码";
                    break;
                } else if (!InputValidator.isValidPhone(phoneNum)) {
                    et = ucRegisterPhoneEd;
                    tip = "请正确输入手机号码";
                    break;
                }
                hideKeyboard();
                // Disabled before the request so repeated taps cannot send several. A refusal or
                // the countdown enables it again.
                getVerificationCodeBtn.setEnabled(false);
                //请求网络数据
                LoginHelper.checkAccountAsync(phoneNum, TTApplication.getInstance().getBaseContext(), passwordHandler);
                return;
            case R.id.get_verification_ok:
                // Checks run in this order: code, empty password, then length. A 5-character
                // password fails and a 6-character one passes.
                String code = ucRegisterVerificationcode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    et = ucRegisterVerificationcode;
                    tip = "请输入验证码！";
                    break;
                }
                String password = ucNewPass.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    et = ucNewPass;
                    tip = "请输入新密码！";
                    break;
                } else if (password.length() < 6) {
                    et = ucNewPass;
                    tip = "请输入长度超过6个字符的密码！";
                    break;
                }
                hideKeyboard();
                LoadingDialogHelper.show(this, "数据提交中...");
                // The dialog is closed by the handler's 17 or 16 branch.
                LoginHelper.resetPasswordAsync(phoneNum, password, code, TTApplication.getInstance().getBaseContext(), passwordHandler);
                return;
            default:
                return;
        }
        et.setError(tip);
    }

    /**
     * Built with the no-argument Handler constructor during activity construction, so messages are
     * handled on the main thread's looper.
     */
    private Handler passwordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 26 leaves the code button disabled, and only the countdown enables it
                // again.
                case 26:
                    showToast("获取验证码成功，请注意查收！");
                    ucRegisterPhoneEd.setEnabled(false);
                    //重置倒计时
                    startCountDown();
                    setFormVisible(true);
                    break;
                // Case 13 shows the text in msg.obj and re-enables the button so a code can be
                // requested again.
                case 13:
                    getVerificationCodeBtn.setEnabled(true);
                    showToast(msg.obj.toString());
                    break;
                // Cases 17 and 16 both close the dialog opened by the confirm button. Case 16 also
                // leaves through onBackPressed, which stops the countdown.
                case 17:
                    LoadingDialogHelper.dismiss();
                    showToast(msg.obj.toString());
                    break;
                case 16://修改密码成功
                    LoadingDialogHelper.dismiss();
                    showToast("修改密码成功");
                    onBackPressed();
                    break;
            }
        }
    };

    private void startCountDown() {
        // Any earlier timer is stopped first, so two timers never write to the button at once.
        cancelCountDown();
        // Runs 50000 ms with a tick every 1000 ms, and the button shows whole seconds left. For
        // example, 49999 ms reads "49 秒".
        countDownTimer = new CountDownTimer(50000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerificationCodeBtn.setText(millisUntilFinished / 1000 + " 秒");
                //剩余时间少于1000毫秒时恢复按钮
                if (millisUntilFinished < 1000) {
                    getVerificationCodeBtn.setEnabled(true);
                    getVerificationCodeBtn.setText("获取验证码");
                }
            }

            @Override
            public void onFinish() {
                // onFinish also drops the timer reference, so a later cancelCountDown does
                // nothing.
                cancelCountDown();
                getVerificationCodeBtn.setEnabled(true);
                getVerificationCodeBtn.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        cancelCountDown();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The countdown runs on while the screen is away, so the button is ready again when the
        // user comes back; it stops only with the screen.
        cancelCountDown();
        super.onDestroy();
    }

}

/*
 * Lets the signed-in user attach a phone number to the account or remove the one stored on it, in
 * two server steps. A tap on the code button sends the typed number to
 * LoginHelper.startPhoneBindCode. A tap on the submit button sends the stored phoneNumber and the
 * entered code to LoginHelper.startPhoneBind. Both calls receive bindHandler, whose message codes
 * re-enable or lock the inputs, show errors, or start uploadMobile. uploadMobile writes the mobile
 * to the profile through BefriendApi, mirrors it into TTApplication.authBean on a good reply, and
 * finishes with RESULT_OK.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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
import com.ralvenex.befriend.ui.BaseActivity;
import common.util.text.InputValidator;
import com.ralvenex.befriend.customviews.ClearEditText;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds or unbinds the signed-in user's phone number. The isBind flag in the "data" bundle picks
 * the mode and defaults to bind. Code and profile results come back on bindHandler.
 */
public class UserBindPhoneActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.uc_register_phone_ed)
    ClearEditText ucRegisterPhoneEd;
    @BindView(R.id.uc_register_verificationcode)
    ClearEditText ucRegisterVerificationcode;
    @BindView(R.id.get_verification_code_btn)
    Button getVerificationCodeBtn;
    @BindView(R.id.bind_btn)
    Button bindBtn;

    /**
     * True to bind a number, false to unbind. The handler and uploadMobile read it again, so it
     * fixes the mode for the whole screen.
     */
    private boolean isBindMode;
    /**
     * In unbind mode this starts as the account's current mobile. In either mode, a code request
     * overwrites it with the field's text, and bindPhone submits whatever it holds at that point.
     */
    private String phoneNumber;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_phone);
        ButterKnife.bind(this);
        setupToolbar(toolbar);

        Intent intent = getIntent();
        // getBundleExtra returns null when the starter passed no "data" bundle, and the next line
        // would then throw. Callers must always supply the bundle; if isBind is absent, bind mode
        // is used.
        Bundle bundle = intent.getBundleExtra("data");
        isBindMode = bundle.getBoolean("isBind",true);
        // Without a signed-in user the screen closes. finish only schedules the close, so onCreate
        // still returns normally after it.
        if(TTApplication.authBean == null || TTApplication.authBean.getTtUser() == null){
            showToast("数据错误");
            finish();
        }else{
            if (isBindMode){
                tvTitle.setText("绑定手机号码");
                bindBtn.setText("绑定");
            }else {
                // Unbind mode pre-fills the number from the profile and locks the field, so the
                // code request goes to the number already on the account.
                phoneNumber = TTApplication.authBean.getTtUser().getMobile();
                tvTitle.setText("解绑手机号码");
                bindBtn.setText("解绑");
                ucRegisterPhoneEd.setClickable(false);
                ucRegisterPhoneEd.setEnabled(false);
                ucRegisterPhoneEd.setText(phoneNumber);
            }

        }



    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled, but returning true marks every menu selection
        // as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @OnClick({R.id.get_verification_code_btn, R.id.bind_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_verification_code_btn:
                // The number is read at request time, so phoneNumber holds the field as it was
                // when the code was asked for.
                phoneNumber = ucRegisterPhoneEd.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast("请输入手机号码！");
                } else if (InputValidator.isValidPhone(phoneNumber)) {
                    getVerificationCodeBtn.setEnabled(false);
                    LoadingDialogHelper.show(this,"正在获取验证码!");
                    getVerificationCodeBtn.setEnabled(true);
                    // Locks the number while the request runs. The handler reopens it on failure
                    // in bind mode and keeps it locked on success.
                    ucRegisterPhoneEd.setEnabled(false);
                    //获得验证码
                    LoginHelper.startPhoneBindCode(phoneNumber, this,isBindMode,bindHandler);
                } else {
                    showToast("请正确输入手机号码！");
                }
                break;
            case R.id.bind_btn:

                String verificationcode = ucRegisterVerificationcode.getText().toString();
                // Only an empty code is rejected here, so the number submitted is whatever
                // phoneNumber was last set to by onCreate or a code request.
                if (TextUtils.isEmpty(verificationcode)) {
                    showToast("请先输入验证码");
                } else {
                    bindPhone(verificationcode);
                }
                break;
        }
    }




    private void bindPhone(String verificationcode) {


        // Submits the stored phoneNumber with the entered code. The reply comes back on bindHandler
        // with the same message codes as the code request.
        LoadingDialogHelper.show(this,"正在提交信息中...");
        LoginHelper.startPhoneBind(this,phoneNumber,verificationcode,isBindMode,bindHandler);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * messages from LoginHelper are handled there and may touch views.
     */
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String error = "";

            // Only four codes are acted on; any other value of what is ignored.
            switch (msg.what) {
                // The loading dialog stays up on this path. uploadMobile updates its text, and the
                // upload callbacks dismiss it.
                case 14:
                    uploadMobile();
                    break;
                // The code button is re-enabled in both modes, but the number field reopens only
                // in bind mode, so in unbind mode it stays fixed to the account's number. msg.obj
                // is cast to String, so the sender must put the error text there.
                case 13:
                    if(isBindMode){
                        getVerificationCodeBtn.setEnabled(true);
                        ucRegisterPhoneEd.setEnabled(true);
                    }else {
                        getVerificationCodeBtn.setEnabled(true);
                        ucRegisterPhoneEd.setEnabled(false);
                    }
                    LoadingDialogHelper.dismiss();
                    error  = (String) msg.obj;
                    showToast("获取验证码失败  " + error);
                    break;
                // Locks both the button and the number field, so the code just sent stays paired
                // with that number. Focus then moves to the code field.
                case 26:
                    LoadingDialogHelper.dismiss();
                    showToast("获取验证码成功!");
                    getVerificationCodeBtn.setEnabled(false);
                    ucRegisterPhoneEd.setClickable(false);
                    ucRegisterPhoneEd.setEnabled(false);
                    ucRegisterVerificationcode.requestFocus();
                    break;
                // Dismisses the dialog and reports the error text, leaving the inputs as they are.
                case 141:
                    LoadingDialogHelper.dismiss();
                    error  = (String) msg.obj;
                    showToast("绑定失败  " + error);
                    break;

            }
        }
    };

    /**
     * Sends mobile and esId to BefriendApi.updateUserData. Unbind sends the string "0" as the
     * mobile, and bind sends the field's current text.
     */
    private void uploadMobile() {
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("mobile", isBindMode ? ucRegisterPhoneEd.getText().toString() : "0");
        // esId comes from the same authBean checked in onCreate, so this expects the user to be
        // signed in still.
        stringMap.put("esId", TTApplication.authBean.getEsid());
        LoadingDialogHelper.updateMessage("提交资料中，请稍等...");
        BefriendApi.updateUserData(stringMap, new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("上传用户信息失败，请稍后再试！");

            }

            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                if (response != null) {

                    // A missing body or a resultCode of 0 counts as failure and returns early,
                    // leaving the activity open. Any other code updates the cached user.
                    if (response.body() == null || response.body().getResultCode() == 0) {
                        showToast("上传用户信息失败，请稍后再试！");
                        return;
                    }else {
                        if(isBindMode){
                            // The cache gets phoneNumber rather than the field text sent above.
                            // Both hold the same value because the field was locked right after
                            // phoneNumber was read.
                            TTApplication.authBean.getTtUser().setMobile(phoneNumber);
                        }else {
                            // Unbind stores an empty string locally, even though the server was
                            // sent "0".
                            TTApplication.authBean.getTtUser().setMobile("");
                        }

                    }
                }
                if(isBindMode){

                    showToast("上传用户信息成功！");
                }else {
                    showToast("解绑成功！");
                }
                // Returns RESULT_OK to a caller that started this screen for a result, then closes
                // it.
                setResult(RESULT_OK);
                finish();

            }
        });
    }
}

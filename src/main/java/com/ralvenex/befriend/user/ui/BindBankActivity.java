/*
 * Lets a logged-in user enter a bank card number, an ID card number and a name, and send them to
 * the bindBankCard API. The screen opens with the fields locked and the submit button hidden.
 * Tapping the right-hand toolbar image unlocks the fields and shows the button. Submitting first
 * checks that no field is empty, then builds the request map, shows a loading dialog and sends the
 * call. A result code of 1 sets RESULT_OK and finishes the screen; any other code shows the
 * server's message or a default one.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindBankActivity extends BaseActivity {
    @BindView(R.id.bank_number)
    AppCompatEditText bankNumber;
    @BindView(R.id.idcard_number)
    AppCompatEditText idcardNumber;
    @BindView(R.id.idcard_name)
    AppCompatEditText nickName;
    @BindView(R.id.bank_post)
    AppCompatButton bankPost;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    /**
     * Builds the bindBankCard request body from the typed text as-is, without trimming. It calls
     * getEsid on TTApplication.authBean, so a user must be logged in here.
     */
    private Map<String, Object> buildBankParams() {
        Map<String, Object> map = new HashMap<>();
        // TTApplication.authBean is dereferenced directly, so this throws a NullPointerException
        // when no user is logged in.
        map.put("esId", TTApplication.authBean.getEsid());
        map.put("idCard", idcardNumber.getText().toString());
        map.put("bankNumber", bankNumber.getText().toString());
        // The field bound to the idcard_name view is sent under the key nickName.
        map.put("nickName", nickName.getText().toString());
        return map;
    }

    /**
     * 上传银行卡信息
     */
    private void uploadBankInfo() {
        Map<String, Object> params = buildBankParams();
        // The dialog is shown before the call starts, and both callbacks dismiss it as their first
        // step, so it closes whether the call fails or succeeds.
        LoadingDialogHelper.show(this, "正在上传信息中....");
        BefriendApi.bindBankCard(params, new Callback<BaseRespone>() {
            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("上传失败，请稍后再试！");
            }

            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                LoadingDialogHelper.dismiss();
                // Retrofit leaves the body null for non-2xx statuses. In that case the dialog
                // closes and nothing else happens: no toast, and the screen stays open.
                if (response.body() != null) {
                    if (response.body().getResultCode() == 1) {
                        showToast("上传信息成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // For example, an empty resultInfo gives the default failure text followed
                        // by the try-again suffix, and a non-empty one gives the server's text
                        // followed by the same suffix.
                        showToast((TextUtils.isEmpty(response.body().getResultInfo()) ? "上传失败" : response.body().getResultInfo()) + "，请稍后再试！");
                    }
                }
            }
        });
    }

    /**
     * Only the three edit texts are toggled. Callers change the submit button's visibility
     * themselves.
     */
    public void setInputEnabled(boolean isInputEnable) {
        idcardNumber.setEnabled(isInputEnable);
        bankNumber.setEnabled(isInputEnable);
        nickName.setEnabled(isInputEnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The fields start read-only, and the submit button is hidden two lines below, so nothing
        // can be sent until the right image has been tapped.
        setInputEnabled(false);
        imgRight.setVisibility(View.VISIBLE);
        bankPost.setVisibility(View.GONE);
        tvTitle.setText("绑定银行卡");
        TTApplication.authBean.getTtUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }


    @OnClick({R.id.img_right, R.id.bank_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_right:
                // The fields are unlocked and never locked again on this screen, even after a
                // failed upload.
                setInputEnabled(true);
                bankPost.setVisibility(View.VISIBLE);
                break;
            case R.id.bank_post:
                // TextUtils.isEmpty checks only the length, so input made of spaces passes this
                // check and is sent untrimmed.
                if (TextUtils.isEmpty(bankNumber.getText()) || TextUtils.isEmpty(idcardNumber.getText()) || TextUtils.isEmpty(nickName.getText())) {
                    showToast("请先完善信息！");
                    return;
                }
                uploadBankInfo();
                break;
        }
    }
}

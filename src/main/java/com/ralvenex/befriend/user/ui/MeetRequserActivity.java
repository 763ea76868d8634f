/*
 * Shows one user's dating profile and lets the owner of that profile edit and upload it. onCreate
 * reads the user id from the launching intent, fills the form with placeholder values, locks the
 * fields and starts a fetch. The fetch callback fills the form and records in profileExists
 * whether the server returned a body. Tapping the right toolbar image unlocks the fields and
 * reveals the save button, and that button's visibility later tells onBackPressed an edit may be
 * pending. Saving gathers the form into a parameter map and sends it as an update or an add,
 * depending on profileExists.
 */
package com.ralvenex.befriend.user.ui;

import android.content.DialogInterface;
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
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetRequserActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.top)
    Toolbar toolbar;
     @BindView(R.id.user_nick)//昵称
    AppCompatEditText userNick;
    @BindView(R.id.user_id)
    AppCompatTextView userId;
    @BindView(R.id.not_user0)
    AppCompatTextView userDescribed;
    @BindView(R.id.user_sex)//性别
    AppCompatEditText userSex;
    @BindView(R.id.user_brithday)//生日
    AppCompatEditText userBrithday;
    @BindView(R.id.user_feeling)//情感
    AppCompatEditText userFeeling;
    @BindView(R.id.user_height)//身高
    AppCompatEditText userHeight;
    @BindView(R.id.user_weight)//体重
    AppCompatEditText userWeight;
    @BindView(R.id.user_income)//收入
    AppCompatEditText userIncome;
    @BindView(R.id.user_job)//职业
    AppCompatEditText userJob;
    @BindView(R.id.user_hobby)//爱好
    AppCompatEditText userHobby;
    @BindView(R.id.user_city)//所在城市
    AppCompatEditText userCity;
    @BindView(R.id.user_education)//学历
    AppCompatEditText userEducation;
    @BindView(R.id.user_request)
    AppCompatEditText userRequest;
    @BindView(R.id.user_meet)//约会经历
    AppCompatEditText userMeet;
    @BindView(R.id.user_meeting_request)//见面要求
    AppCompatEditText userMeetingRequest;
    @BindView(R.id.user_meeting_aim)//约会目的
    AppCompatEditText userMeetingAim;
    @BindView(R.id.user_info_change)
    AppCompatButton userInfoChange;
    /**
     * Set only by the fetch callback: true when a body arrived, false when it was missing. It
     * stays false if the request failed outright or has not returned yet, so a save made then
     * takes the add path.
     */
    private boolean profileExists;

    /**
     * Id of the profile on screen, read from the intent. It is compared with the logged-in id to
     * pick the own or other view, and it is sent as the id when fetching and as userId when
     * saving.
     */
    String userIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_requser);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // setFieldsEnabled also forces the nickname off, so the nickname never becomes editable on
        // this screen.
        userNick.setEnabled(false);
        // The launching intent must carry a bundle extra "data" holding a "userid" string, because
        // both are dereferenced here with no check.
        Bundle bundle = getIntent().getBundleExtra("data");
        userIdentifier = bundle.getString("userid");//userId
        // The edit image is made visible only in this branch. For another user's profile it keeps
        // the visibility the layout gives it.
        if(userIdentifier.equals(TTApplication.authBean.getEsid())){
            tvTitle.setText("我的资料");
            imgRight.setVisibility(View.VISIBLE);
            userDescribed.setText("希望我的TA");
        } else {
            userDescribed.setText("TA的理想的TA");
            tvTitle.setText("TA的资料");
        }
        // INVISIBLE keeps the button's space in the layout. Its visibility also acts as the
        // edit-mode flag that onBackPressed reads.
        userInfoChange.setVisibility(View.INVISIBLE);
        setFieldsEnabled(false);
        userId.setText(userIdentifier);
        // Binding an empty UserBean first shows defaults while the request is in flight, for
        // example an empty nickname and the sex placeholder.
        bindUserInfo(null);
        loadUserInfo();
    }

    /**
     * Copies each profile field into its view. When the response or its data is null, an empty
     * bean is used instead. For example, a bean with height "170" and no city gives userHeight
     * "170" and userCity "".
     */
    private void bindUserInfo(BaseRespone<UserBean> response) {
        UserBean bean ;
        if (response != null && response.getData() != null){
            bean = response.getData();
        }else {
            bean = new UserBean();
        }
        userNick.setText(TextUtils.isEmpty(bean.getNickName()) ? "" : bean.getNickName());
        // Sex is the only field with a non-empty fallback. collectParams reads the text back, so
        // saving without touching this field sends "保密" as sex.
        userSex.setText(TextUtils.isEmpty(bean.getSex()) ? "保密" : bean.getSex());
        userBrithday.setText(TextUtils.isEmpty(bean.getBirthDate()) ? "" : bean.getBirthDate());
        userHeight.setText(TextUtils.isEmpty(bean.getHeight()) ? "" : bean.getHeight());
        userWeight.setText(TextUtils.isEmpty(bean.getWeight()) ? "" : bean.getWeight());
        userHobby.setText(TextUtils.isEmpty(bean.getHobby()) ? "" : bean.getHobby());
        userJob.setText(TextUtils.isEmpty(bean.getOccupation()) ? "" : bean.getOccupation());
        userIncome.setText(TextUtils.isEmpty(bean.getIncome()) ? "" : bean.getIncome());
        userFeeling.setText(TextUtils.isEmpty(bean.getAffectiveState()) ? "" : bean.getAffectiveState());
        userMeet.setText(TextUtils.isEmpty(bean.getAppointmentExperience()) ? "" : bean.getAppointmentExperience());
        userMeetingRequest.setText(TextUtils.isEmpty(bean.getAppointment()) ? "" : bean.getAppointment());
        userMeetingAim.setText(TextUtils.isEmpty(bean.getAppointmentAim()) ? "" : bean.getAppointmentAim());

        userCity.setText(TextUtils.isEmpty(bean.getCity()) ? "" : bean.getCity());
        userEducation.setText(TextUtils.isEmpty(bean.getEducation()) ? "" : bean.getEducation());
        userRequest.setText(TextUtils.isEmpty(bean.getAppointDesc()) ? "" : bean.getAppointDesc());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed so the unsaved-changes prompt still applies. Every
        // item is reported as handled, including items other than home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * img_right enters edit mode by showing the save button and unlocking the fields, and
     * user_info_change saves. Nothing here leaves edit mode; the screen closes only through
     * finish.
     */
    @OnClick({R.id.img_right, R.id.user_info_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_right:
                userInfoChange.setVisibility(View.VISIBLE);
                setFieldsEnabled(true);
                break;
            case R.id.user_info_change:
                saveAppointment();
                break;
        }
    }

    private void setFieldsEnabled(boolean isEnabled) {
        userNick.setEnabled(false);//不可编辑
        userSex.setEnabled(isEnabled);
        userBrithday.setEnabled(isEnabled);
        userHeight.setEnabled(isEnabled);
        userWeight.setEnabled(isEnabled);
        userHobby.setEnabled(isEnabled);
        userJob.setEnabled(isEnabled);
        userIncome.setEnabled(isEnabled);
        userFeeling.setEnabled(isEnabled);
        userMeet.setEnabled(isEnabled);
        userMeetingRequest.setEnabled(isEnabled);
        userMeetingAim.setEnabled(isEnabled);
        userCity.setEnabled(isEnabled);
        userEducation.setEnabled(isEnabled);
        userRequest.setEnabled(isEnabled);
    }

    /**
     * Shows a loading dialog, then sends the form to update when a profile was fetched and to add
     * otherwise. Every callback dismisses the dialog before anything else.
     */
    private void saveAppointment() {
        LoadingDialogHelper.show(this, "上传约会要求中，\n请稍等...");
        Map<String, Object> params = collectParams();
        if (profileExists) {
            BefriendApi.updateAppoint(params, new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    // A missing body or a resultCode of 0 counts as failure. Any other code, for
                    // example 1, shows the success toast and finishes the activity.
                    if (null != response && (response.body() == null || response.body().getResultCode() == 0)) {
                        showToast("更新用户信息失败，请稍后再试！");
                    } else {
                        showToast("更新用户信息成功！");
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<BaseRespone<UserBean>> call, Throwable throwable) {
                    LoadingDialogHelper.dismiss();
                    showToast("更新用户信息失败，请稍后再试！");
                }
            });
        } else {
            BefriendApi.addAppoint(params, new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    // This uses the same result rule as the update path, with upload wording in
                    // the toasts.
                    if (null != response && (response.body() == null || response.body().getResultCode() == 0)) {
                        showToast("上传用户信息失败，请稍后再试！");
                    } else {
                        showToast("上传用户信息成功！");
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<BaseRespone<UserBean>> call, Throwable throwable) {
                    LoadingDialogHelper.dismiss();
                    showToast("上传用户信息失败，请稍后再试！");
                }
            });
        }
    }

    /**
     * Finishes the activity, then calls the superclass back handling directly, so this class's own
     * onBackPressed prompt is not shown again.
     */
    private void closeActivity() {
        finish();
        super.onBackPressed();
    }

    /**
     * Fetches the profile for userIdentifier. Any non-null body is bound and sets profileExists,
     * whatever its result code, so later saves go to update.
     */
    private void loadUserInfo() {
        LoadingDialogHelper.show(this, "正在获取约会信息，\n请稍等...");
        BefriendApi.getAppointByUserId(userIdentifier,
                new Callback<BaseRespone<UserBean>>() {
                    @Override
                    public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                        LoadingDialogHelper.dismiss();
                        if (null != response && response.body() != null) {
                            profileExists = true;
                            bindUserInfo(response.body());
                        } else {
                            profileExists = false;
                            showToast("请求用户信息失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRespone<UserBean>> call, Throwable throwable) {
                        LoadingDialogHelper.dismiss();
                        showToast("获取用户信息失败!");
                    }
                });
    }

    /**
     * Builds the request map from the current text of every editable field plus userId; the
     * nickname is not sent. Empty fields map to "" instead of being left out, so all fifteen keys
     * are always present.
     */
    private Map<String, Object> collectParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userIdentifier);
        params.put("height", TextUtils.isEmpty(userHeight.getText()) ? "" : userHeight.getText().toString());
        params.put("sex", TextUtils.isEmpty(userSex.getText()) ? "" : userSex.getText().toString());
        params.put("birthDate", TextUtils.isEmpty(userBrithday.getText()) ? "" : userBrithday.getText().toString());
        params.put("weight", TextUtils.isEmpty(userWeight.getText()) ? "" : userWeight.getText().toString());
        params.put("education", TextUtils.isEmpty(userEducation.getText()) ? "" : userEducation.getText().toString());
        params.put("city", TextUtils.isEmpty(userCity.getText()) ? "" : userCity.getText().toString());
        params.put("hobby", TextUtils.isEmpty(userHobby.getText()) ? "" : userHobby.getText().toString());
        params.put("income", TextUtils.isEmpty(userIncome.getText()) ? "" : userIncome.getText().toString());
        params.put("occupation", TextUtils.isEmpty(userJob.getText()) ? "" : userJob.getText().toString());
        params.put("affectiveState", TextUtils.isEmpty(userFeeling.getText()) ? "" : userFeeling.getText().toString());
        params.put("appointment", TextUtils.isEmpty(userMeetingRequest.getText()) ? "" : userMeetingRequest.getText().toString());
        params.put("appointmentExperience", TextUtils.isEmpty(userMeet.getText()) ? "" : userMeet.getText().toString());
        params.put("appointmentAim", TextUtils.isEmpty(userMeetingAim.getText()) ? "" : userMeetingAim.getText().toString());
        params.put("appointDesc", TextUtils.isEmpty(userRequest.getText()) ? "" : userRequest.getText().toString());
        return params;
    }

    /**
     * The check is whether edit mode was entered, not whether any text changed. "保存" runs
     * saveAppointment, which finishes the activity only on success. "不保存！" leaves without saving.
     */
    @Override
    public void onBackPressed() {
        if(userInfoChange.getVisibility() == View.VISIBLE){
            showDialog("约会信息已经改变，是否要保存？", "保存", "不保存！",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveAppointment();
                }
            },new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeActivity();
                }
            });
        } else {
            closeActivity();
        }
    }
}

/*
 * Shows one user's profile, fetched by id, and lets the signed-in user edit and save their own.
 * onCreate reads the target id and an edit flag from the "data" extras bundle and clears the form
 * with fillUserInfo(null). loadUserInfo then fetches the profile and fills it. Image slots keep
 * their shown path or URL in view tags, and a picker result replaces it through showUserPhotos,
 * showIdCardFront or showIdCardBack. Saving runs uploadPhotos, uploadIdCards and submitUserInfo in
 * turn, passing server URLs through the uploadedPhoto fields and through tags on the ID-card text
 * views to buildUserParams. The visibility of the userInfoChange button serves as the edit-mode
 * flag that the back handler and the image click handlers read.
 */
package com.ralvenex.befriend.user.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.config.ApiConfig;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.ui.FileChooseActivity;
import com.ralvenex.befriend.ui.LotteryActivity;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.PreferencesHelper;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Returns no observed event names and has an empty handleEvent, so it reacts to no events.
 */
public class UserInfoActivity extends BaseObserverActivity {

    /**
     * Request codes passed to FileChooseActivity through navigateWithDataForResult;
     * onActivityResult matches them to pick which image slot the result fills.
     */
    private static final int REQUEST_CODE_USER_PHOTOS = 111;
    private static final int REQUEST_CODE_ID_CARD_FRONT = 112;
    private static final int REQUEST_CODE_ID_CARD_BACK = 113;

    @BindView(R.id.top)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.user_sex)
    AppCompatEditText userSex;
    @BindView(R.id.user_brithday)
    AppCompatEditText userBrithday;
    @BindView(R.id.user_height)
    AppCompatEditText userHeight;
    @BindView(R.id.user_weight)
    AppCompatEditText userWeight;
    @BindView(R.id.user_hobby)
    AppCompatEditText userHobby;
    @BindView(R.id.user_job)
    AppCompatEditText userJob;
    @BindView(R.id.user_income)
    AppCompatEditText userIncome;
    @BindView(R.id.user_feeling)
    AppCompatEditText userFeeling;
    @BindView(R.id.user_meet)
    AppCompatEditText userMeet;
    @BindView(R.id.user_meeting_request)
    AppCompatEditText userMeetingRequest;
    @BindView(R.id.user_meeting_aim)
    AppCompatEditText userMeetingAim;
    @BindView(R.id.user_city)
    AppCompatEditText userCity;
    @BindView(R.id.user_education)
    AppCompatEditText userEducation;
    /**
     * Hidden whenever the shown profile is not the signed-in user's; fillUserInfo loads photos and
     * ID cards only for the user's own profile.
     */
    @BindView(R.id.user_private_info)
    LinearLayout userPrivateInfo;
    @BindView(R.id.user_info_layout)
    LinearLayout userInfoLayout;
    @BindView(R.id.user_id)
    AppCompatTextView userId;
    @BindView(R.id.img_user_3)
    AppCompatImageView imgUser3;
    @BindView(R.id.img_user_1)
    AppCompatImageView imgUser1;
    @BindView(R.id.img_user_2)
    AppCompatImageView imgUser2;
    @BindView(R.id.img_idcard_1)
    AppCompatImageView imgIdcard1;
    @BindView(R.id.img_idcard_2)
    AppCompatImageView imgIdcard2;
    /**
     * These text views show no image, but their tags (under the same keys as the ID-card image
     * tags) hold the server URL of each card, which buildUserParams sends.
     */
    @BindView(R.id.user_id_card_no_tv)
    AppCompatTextView userIdCard1;
    @BindView(R.id.user_id_card_tv)
    AppCompatTextView userIdCard2;
    @BindView(R.id.layout_code)
    LinearLayout userCodeLayout;
    /**
     * Opens DutyActivity; btnUserPoint below opens LotteryActivity.
     */
    @BindView(R.id.btn_user_dude)
    AppCompatButton btnUserDude;
    @BindView(R.id.btn_user_point)
    AppCompatButton btnUserPoint;
    @BindView(R.id.user_info_code)
    AppCompatButton userInfoCode;
    @BindView(R.id.user_info_change)
    AppCompatButton userInfoChange;
    @BindView(R.id.user_mobile_change)
    AppCompatButton userMobileChange;
    @BindView(R.id.user_photo_tv)
    AppCompatTextView userPhotoTv;
    /**
     * Set in onCreate when esId equals the signed-in user's id; fillUserInfo reads it to decide
     * whether photos and ID cards are loaded.
     */
    private boolean isOwnProfile = false;
    /**
     * Id of the profile on screen, used to fetch it, as the owner id on image uploads and as the
     * "esId" save parameter.
     */
    private String esId = "";
    /**
     * Server URL for each of the three photo slots; uploadPhotos sets them and buildUserParams
     * reads them, and nothing clears them between save attempts.
     */
    private String uploadedPhoto1;
    private String uploadedPhoto2;
    private String uploadedPhoto3;
    /**
     * A non-empty value makes submitUserInfo use updatePersonalData with the stored cookie;
     * otherwise it uses updateUserData.
     */
    private String token;

    /**
     * A null response or null data is replaced by an empty UserBean, so every text field becomes
     * "" except sex, which falls back to a fixed placeholder; onCreate relies on this to reset the
     * form before loading.
     */
    private void fillUserInfo(BaseRespone<UserBean> userBeanBaseRespone) {
        UserBean userBean = null;
        if (userBeanBaseRespone != null && userBeanBaseRespone.getData() != null) {
            userBean = userBeanBaseRespone.getData();
        } else {
            userBean = new UserBean();
        }
        userSex.setText(!TextUtils.isEmpty(userBean.getSex()) ? userBean.getSex() : "保密");
        userBrithday.setText(!TextUtils.isEmpty(userBean.getBirthDate()) ? userBean.getBirthDate() : "");
        userHeight.setText(!TextUtils.isEmpty(userBean.getHeight()) ? userBean.getHeight() : "");
        userWeight.setText(!TextUtils.isEmpty(userBean.getWeight()) ? userBean.getWeight() : "");

        userHobby.setText(!TextUtils.isEmpty(userBean.getHobby()) ? userBean.getHobby() : "");
        userJob.setText(!TextUtils.isEmpty(userBean.getOccupation()) ? userBean.getOccupation() : "");
        userIncome.setText(!TextUtils.isEmpty(userBean.getIncome()) ? userBean.getIncome() : "");
        userFeeling.setText(!TextUtils.isEmpty(userBean.getAffectiveState()) ? userBean.getAffectiveState() : "");

        userMeet.setText(!TextUtils.isEmpty(userBean.getAppointmentExperience()) ? userBean.getAppointmentExperience() : "");
        userMeetingRequest.setText(!TextUtils.isEmpty(userBean.getLabel()) ? userBean.getLabel() : "");
        userMeetingAim.setText(!TextUtils.isEmpty(userBean.getAppointmentAim()) ? userBean.getAppointmentAim() : "");

        userCity.setText(!TextUtils.isEmpty(userBean.getCity()) ? userBean.getCity() : "");
        userEducation.setText(!TextUtils.isEmpty(userBean.getEducation()) ? userBean.getEducation() : "");

        // For another user's profile the private section is hidden and no image is touched.
        if (isOwnProfile) {
            String userPhotos = userBean.getSmallImgIcon();
            String userPhotos2 = userBean.getSmallImgIcono();
            String userPhotos3 = userBean.getSmallImgIcont();
            String idCardFront = userBean.getIdCardIcono();
            String idCardBack = userBean.getIdCardIcont();
            // Only non-empty photo URLs are collected, in order, so gaps close up: icon empty,
            // icono "a", icont "b" gives [a, b], shown in slots 1 and 2 with slot 3 hidden, and a
            // later save sends "a" as smallImgIcon.
            ArrayList<String> userPhotosList = new ArrayList<String>();
            if (!TextUtils.isEmpty(userPhotos)) {
                userPhotosList.add(userPhotos);
            }
            if (!TextUtils.isEmpty(userPhotos2)) {
                userPhotosList.add(userPhotos2);
            }
            if (!TextUtils.isEmpty(userPhotos3)) {
                userPhotosList.add(userPhotos3);
            }
            // An empty list leaves the photo views and their tags as they were.
            showUserPhotos(userPhotosList);
            ArrayList<String> frontUrls = new ArrayList<String>();
            // A missing card URL leaves that image view and tag unchanged rather than clearing
            // them.
            if (!TextUtils.isEmpty(idCardFront)) {
                frontUrls.add(idCardFront);
                showIdCardFront(frontUrls);
            }
            ArrayList<String> backUrls = new ArrayList<String>();
            if (!TextUtils.isEmpty(idCardBack)) {
                backUrls.add(idCardBack);
                showIdCardBack(backUrls);
            }
        } else {
            userPrivateInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a non-empty list and uses only its first entry; the tag set here is what
     * uploadIdCards reads to tell a local file from a server URL.
     */
    private void showIdCardFront(ArrayList<String> uriList) {
        imgIdcard1.setTag(R.id.tag_user_id_card_1, uriList.get(0));
        Glide.with(this).load(uriList.get(0)).into(imgIdcard1);
    }

    /**
     * Toggles all thirteen profile text fields together. Enabling also shows the save button,
     * which switches on edit mode for the back handler and the image clicks. Disabling leaves the
     * save button's visibility unchanged and only hides the code and mobile-change controls.
     */
    private void setFieldsEnabled(boolean enabled) {
        userSex.setEnabled(enabled);
        userBrithday.setEnabled(enabled);
        userHeight.setEnabled(enabled);
        userWeight.setEnabled(enabled);
        userHobby.setEnabled(enabled);
        userJob.setEnabled(enabled);
        userIncome.setEnabled(enabled);
        userFeeling.setEnabled(enabled);

        userMeet.setEnabled(enabled);
        userMeetingRequest.setEnabled(enabled);
        userMeetingAim.setEnabled(enabled);

        userCity.setEnabled(enabled);
        userEducation.setEnabled(enabled);

        if (enabled) {
            userInfoChange.setVisibility(View.VISIBLE);
            userCodeLayout.setVisibility(View.GONE);
            userMobileChange.setVisibility(View.GONE);
        } else {
            userMobileChange.setVisibility(View.GONE);
            userCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showIdCardFront for the back card: first entry only, and the tag drives
     * uploadIdCards.
     */
    private void showIdCardBack(ArrayList<String> uriList) {
        imgIdcard2.setTag(R.id.tag_user_id_card_2, uriList.get(0));
        Glide.with(this).load(uriList.get(0)).into(imgIdcard2);
    }

    /**
     * Fills slots left to right from the list and makes unused later slots INVISIBLE, which keeps
     * their layout space. Hiding a slot does not clear its tag, so uploadPhotos still reads an
     * earlier value from an invisible slot. A list of size 0 or more than 3 changes nothing.
     * Photos, unlike ID cards, use avt_def as placeholder and error image.
     */
    private void showUserPhotos(ArrayList<String> uriList) {
        DrawableRequestBuilder<String> request;
        switch (uriList.size()) {
            case 0:
                break;
            case 1:
                imgUser1.setTag(R.id.tag_user_photos_1, uriList.get(0));
                request = Glide.with(this).load(uriList.get(0));
                request.placeholder(R.mipmap.avt_def);
                request.error(R.mipmap.avt_def);
                request.into(imgUser1);
                imgUser2.setVisibility(View.INVISIBLE);
                imgUser3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                imgUser1.setTag(R.id.tag_user_photos_1, uriList.get(0));
                request = Glide.with(this).load(uriList.get(0));
                request.placeholder(R.mipmap.avt_def);
                request.error(R.mipmap.avt_def);
                request.into(imgUser1);
                imgUser2.setVisibility(View.VISIBLE);
                imgUser2.setTag(R.id.tag_user_photos_2, uriList.get(1));
                request = Glide.with(this).load(uriList.get(1));
                request.placeholder(R.mipmap.avt_def);
                request.error(R.mipmap.avt_def);
                request.into(imgUser2);
                imgUser3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                imgUser1.setTag(R.id.tag_user_photos_1, uriList.get(0));
                request = Glide.with(this).load(uriList.get(0));
                request.placeholder(R.mipmap.avt_def);
                request.error(R.mipmap.avt_def);
                request.into(imgUser1);
                imgUser2.setVisibility(View.VISIBLE);
                imgUser2.setTag(R.id.tag_user_photos_2, uriList.get(1));
                request = Glide.with(this).load(uriList.get(1));
                request.placeholder(R.mipmap.avt_def);
                request.error(R.mipmap.avt_def);
                request.into(imgUser2);
                imgUser3.setVisibility(View.VISIBLE);
                imgUser3.setTag(R.id.tag_user_photos_3, uriList.get(2));
                request = Glide.with(this).load(uriList.get(2));
                request.placeholder(R.mipmap.avt_def);
                request.error(R.mipmap.avt_def);
                request.into(imgUser3);
                break;
            default:
                break;
        }
    }

    /**
     * First step of the save chain uploadPhotos -> uploadIdCards -> submitUserInfo. Each step
     * starts the next from its callback, so the order is fixed. The loading dialog shown here is
     * reused by the later steps and dismissed in submitUserInfo's callbacks or in the failure
     * branches below.
     */
    private void uploadPhotos() {
        // Local file paths of slots that still need uploading; server URLs skip the upload.
        List<String> localImagePaths = new ArrayList<>();
        String photoTag1 = (String) imgUser1.getTag(R.id.tag_user_photos_1);
        String photoTag2 = (String) imgUser2.getTag(R.id.tag_user_photos_2);
        String photoTag3 = (String) imgUser3.getTag(R.id.tag_user_photos_3);
        String previousImages = "";
        // The signed-in user's stored profile supplies the old URLs of the slots being replaced;
        // it may be null, in which case no old URLs are sent.
        UserBean userBean = TTApplication.authBean.getTtUser();
        // The first photo slot is required; this returns before any dialog is shown, so nothing
        // needs dismissing.
        if (TextUtils.isEmpty(photoTag1)) {
            showToast("请选择照片！");
            return;
        } else {
            // The "http" prefix marks a value already on the server; anything else is a picked
            // local file and is queued for upload.
            if (!photoTag1.startsWith("http")) {
                localImagePaths.add(photoTag1);
                if (userBean != null && !TextUtils.isEmpty(userBean.getSmallImgIcon())) {
                    previousImages = userBean.getSmallImgIcon();
                }
            } else {
                uploadedPhoto1 = photoTag1;
            }
        }
        // previousImages joins the old URLs of replaced slots with commas, in slot order. With
        // slots 1 and 3 local, slot 2 an http URL, and old icon "u1" and icont "u3", it becomes
        // "u1,u3" and the upload list is [p1, p3].
        if (!TextUtils.isEmpty(photoTag2) && !photoTag2.startsWith("http")) {
            localImagePaths.add(photoTag2);
            if (userBean != null && !TextUtils.isEmpty(userBean.getSmallImgIcono())) {
                if (TextUtils.isEmpty(previousImages)) {
                    previousImages = userBean.getSmallImgIcono();
                } else {
                    previousImages += "," + userBean.getSmallImgIcono();
                }
            }
        } else {
            // This branch also runs for an empty slot, storing the empty or null tag, which
            // buildUserParams turns into "".
            uploadedPhoto2 = photoTag2;
        }

        if (!TextUtils.isEmpty(photoTag3) && !photoTag3.startsWith("http")) {
            localImagePaths.add(photoTag3);
            if (userBean != null && !TextUtils.isEmpty(userBean.getSmallImgIcont())) {
                if (TextUtils.isEmpty(previousImages)) {
                    previousImages = userBean.getSmallImgIcont();
                } else {
                    previousImages += "," + userBean.getSmallImgIcont();
                }
            }
        } else {
            uploadedPhoto3 = photoTag3;
        }
        // The dialog opened here stays up through uploadIdCards and is only retitled with
        // updateMessage there and in submitUserInfo.
        LoadingDialogHelper.show(UserInfoActivity.this, "正在信息，\n请稍等...");
        if (localImagePaths.size() > 0) {
            LoadingDialogHelper.updateMessage("开始发送用户照片...");
            // A single request uploads every queued local photo along with the old URLs of the
            // slots they replace and the profile id.
            BefriendApi.uploadImages(localImagePaths, previousImages, esId, new Callback<BaseRespone>() {
                @Override
                public void onFailure(Call<BaseRespone> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("上传照片失败，请稍后再试！");
                    Logger.log(t.toString());
                }

                @Override
                public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                    // A null body, for example from an error status, stops the chain here with a
                    // failure toast.
                    if (response.body() != null) {
                        try {
                            // The returned URLs follow the uploaded local images in slot order, so
                            // each goes to the next slot that held a local image. Slots already on
                            // the server keep the URL set above.
                            List<String> urlList = (List<String>) response.body().getData();
                            int next = 0;
                            if (!photoTag1.startsWith("http")) {
                                uploadedPhoto1 = urlList.get(next++);
                            }
                            if (!TextUtils.isEmpty(photoTag2) && !photoTag2.startsWith("http")) {
                                uploadedPhoto2 = urlList.get(next++);
                            }
                            if (!TextUtils.isEmpty(photoTag3) && !photoTag3.startsWith("http")) {
                                uploadedPhoto3 = urlList.get(next++);
                            }
                        } catch (Exception e) {
                            // an answer without a URL for each uploaded image saves nothing
                            LoadingDialogHelper.dismiss();
                            showToast("上传照片失败，请稍后再试！");
                            return;
                        }
                        uploadIdCards();
                    } else {
                        LoadingDialogHelper.dismiss();
                        showToast("上传照片失败，请稍后再试！");
                    }
                }
            });
        } else {
            // No local photos means no upload request, and the chain continues straight to the ID
            // cards.
            uploadIdCards();
        }
    }

    /**
     * Calls super.onBackPressed rather than this class's override, so the unsaved-changes prompt
     * does not appear again.
     */
    private void closeActivity() {
        finish();
        super.onBackPressed();
    }

    /**
     * Fetches the profile for esId. On success it fills the form and applies isEditMode, so a
     * caller that passes isEdit=true gets editable fields and a visible save button once data
     * arrives. On failure the form keeps the blanks set in onCreate.
     */
    private void loadUserInfo() {
        LoadingDialogHelper.show(UserInfoActivity.this, "正在获取个人资料，\n请稍等...");
        BefriendApi.findMmUser(esId, new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("获取个人资料失败!");
            }

            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                if (response != null && response.body() != null) {
                    fillUserInfo(response.body());
                    setFieldsEnabled(isEditMode);
                } else {
                    showToast("请求个人资料失败！");
                }
            }
        });
    }

    /**
     * Read from "isEdit" in the "data" extras bundle and applied only after loadUserInfo succeeds.
     */
    private boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Without a "data" bundle, getBoolean throws on the null bundle; the catch falls back to
        // the signed-in user's own id with isEditMode left false.
        try {
            Bundle bundle = getIntent().getBundleExtra("data");
            isEditMode = bundle.getBoolean("isEdit", false);
            esId = getIntent().getBundleExtra("data").getString("userid");
        } catch (Exception e) {
            esId = TTApplication.authBean.getEsid();
        }
        // Viewing one's own id unlocks the edit icon and the private photo and ID-card section.
        if (esId.equals(TTApplication.authBean.getEsid())) {
            isOwnProfile = true;
            tvTitle.setText("我的资料");
            imgRight.setVisibility(View.VISIBLE);
            userPrivateInfo.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("TA的资料");
            imgRight.setVisibility(View.INVISIBLE);
            userPrivateInfo.setVisibility(View.GONE);
        }
        // The save button starts INVISIBLE, so back closes without a prompt until edit mode is
        // entered through the edit icon or isEditMode.
        userInfoChange.setVisibility(View.INVISIBLE);
        userMobileChange.setVisibility(View.GONE);
        userCodeLayout.setVisibility(View.GONE);

        userId.setText(esId);
        // Clears the form before the request; with an empty bean, the photo list is empty and no
        // image slot is changed.
        fillUserInfo(null);
        loadUserInfo();
    }

    @Override
    protected void handleEvent(Event event) {
    }

    @Override
    protected String[] getObservedEventNames() {
        return new String[0];
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Only RESULT_OK with a non-empty "images" list changes anything; a cancel or empty pick keeps
     * the current images and tags. The photo picker is limited to 3, matching the three slots
     * showUserPhotos fills.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_USER_PHOTOS:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("images");
                        if (paths != null && paths.size() > 0) {
                            showUserPhotos(paths);

                        }
                    }
                    break;
                case REQUEST_CODE_ID_CARD_FRONT:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("images");
                        if (paths != null && paths.size() > 0) {
                            showIdCardFront(paths);
                        }
                    }
                    break;
                case REQUEST_CODE_ID_CARD_BACK:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("images");
                        if (paths != null && paths.size() > 0) {
                            showIdCardBack(paths);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The toolbar up arrow goes through onBackPressed so it gets the same save prompt; every item
     * is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * A visible save button means edit mode. Choosing save here starts uploadPhotos without the
     * isFormComplete check the save button applies, and the screen only closes when submitUserInfo
     * succeeds.
     */
    @Override
    public void onBackPressed() {
        if (userInfoChange.getVisibility() == View.VISIBLE) {
            showDialog("资料已经改变，是否要保存？", "保存", "不保存！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uploadPhotos();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeActivity();
                }
            });
        } else {
            closeActivity();
        }
    }

    @OnClick({R.id.user_info_code, R.id.img_user_1, R.id.img_user_2, R.id.img_user_3, R.id.img_idcard_1, R.id.img_idcard_2, R.id.img_right, R.id.user_info_change, R.id.user_mobile_change, R.id.btn_user_point, R.id.btn_user_dude})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.user_info_change:
                // All text fields must be filled before the save chain starts; the photo
                // requirement is checked later in uploadPhotos.
                if (isFormComplete()) {
                    uploadPhotos();
                } else {
                    showToast("主人啊，* 为必填项，请您完善信息!");
                }
                break;
            case R.id.btn_user_point:
                navigateTo(LotteryActivity.class);
                break;
            case R.id.btn_user_dude:
                navigateTo(DutyActivity.class);
                break;
            case R.id.user_mobile_change:
                // Reveals the code layout, which setFieldsEnabled and onCreate otherwise keep
                // hidden.
                userCodeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_user_1:
                // Image pickers open only in edit mode, judged by the save button being visible.
                if (userInfoChange.getVisibility() == View.VISIBLE) {
                    bundle = new Bundle();
                    // Up to three photos may be chosen; the result replaces all three slots.
                    bundle.putInt("max", 3);
                    navigateWithDataForResult(FileChooseActivity.class, bundle, REQUEST_CODE_USER_PHOTOS);
                } else {
                    showToast("请先进入编辑模式！");
                }
                break;
            case R.id.img_idcard_1:
                if (userInfoChange.getVisibility() == View.VISIBLE) {
                    bundle = new Bundle();
                    // Each ID-card side takes exactly one image.
                    bundle.putInt("max", 1);
                    navigateWithDataForResult(FileChooseActivity.class, bundle, REQUEST_CODE_ID_CARD_FRONT);
                } else {
                    showToast("请先进入编辑模式！");
                }
                break;
            case R.id.img_idcard_2:
                if (userInfoChange.getVisibility() == View.VISIBLE) {
                    bundle = new Bundle();
                    bundle.putInt("max", 1);
                    navigateWithDataForResult(FileChooseActivity.class, bundle, REQUEST_CODE_ID_CARD_BACK);
                } else {
                    showToast("请先进入编辑模式！");
                }
                break;
            // The edit icon is visible only on the user's own profile; tapping it shows the save
            // button and enables the fields, which together form edit mode.
            case R.id.img_right:
                userInfoChange.setVisibility(View.VISIBLE);
                setFieldsEnabled(true);
                break;
        }
    }

    /**
     * Every key is always present. Empty fields are sent as "" rather than left out. Photo URLs
     * come from the uploadedPhoto fields, which uploadPhotos sets to each slot's server URL, so an
     * empty slot goes out as "".
     */
    private Map<String, Object> buildUserParams() {
        // TextUtils.isEmpty takes the CharSequence from getText directly, so an empty or null
        // field becomes "" without calling toString on null.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("esId", esId);
        requestParams.put("height", !TextUtils.isEmpty(userHeight.getText()) ? userHeight.getText().toString() : "");
        requestParams.put("sex", !TextUtils.isEmpty(userSex.getText()) ? userSex.getText().toString() : "");
        requestParams.put("birthDate", !TextUtils.isEmpty(userBrithday.getText()) ? userBrithday.getText().toString() : "");
        requestParams.put("weight", !TextUtils.isEmpty(userWeight.getText()) ? userWeight.getText().toString() : "");
        requestParams.put("education", !TextUtils.isEmpty(userEducation.getText()) ? userEducation.getText().toString() : "");
        requestParams.put("city", !TextUtils.isEmpty(userCity.getText()) ? userCity.getText().toString() : "");
        requestParams.put("hobby", !TextUtils.isEmpty(userHobby.getText()) ? userHobby.getText().toString() : "");
        requestParams.put("income", !TextUtils.isEmpty(userIncome.getText()) ? userIncome.getText().toString() : "");
        requestParams.put("occupation", !TextUtils.isEmpty(userJob.getText()) ? userJob.getText().toString() : "");
        requestParams.put("affectiveState", !TextUtils.isEmpty(userFeeling.getText()) ? userFeeling.getText().toString() : "");
        requestParams.put("label", !TextUtils.isEmpty(userMeetingRequest.getText()) ? userMeetingRequest.getText().toString() : "");
        requestParams.put("appointmentExperience", !TextUtils.isEmpty(userMeet.getText()) ? userMeet.getText().toString() : "");
        requestParams.put("appointmentAim", !TextUtils.isEmpty(userMeetingAim.getText()) ? userMeetingAim.getText().toString() : "");
        requestParams.put("smallImgIcon", !TextUtils.isEmpty(uploadedPhoto1) ? uploadedPhoto1 : "");
        requestParams.put("smallImgIcono", !TextUtils.isEmpty(uploadedPhoto2) ? uploadedPhoto2 : "");
        requestParams.put("smallImgIcont", !TextUtils.isEmpty(uploadedPhoto3) ? uploadedPhoto3 : "");

        // ID-card values are read from tags on the userIdCard1/userIdCard2 text views. Those tags
        // are set in uploadIdCards, to the card's server URL or the upload response, not by
        // showIdCardFront/showIdCardBack.
        requestParams.put("idCardIcono", !TextUtils.isEmpty((String) userIdCard1.getTag(R.id.tag_user_id_card_1)) ? userIdCard1.getTag(R.id.tag_user_id_card_1).toString() : "");
        requestParams.put("idCardIcont", !TextUtils.isEmpty((String) userIdCard2.getTag(R.id.tag_user_id_card_2)) ? userIdCard2.getTag(R.id.tag_user_id_card_2).toString() : "");

        return requestParams;
    }

    /**
     * Requires every one of the thirteen profile text fields, with sex, birthday, height, weight,
     * city, education, hobby, job, income, feeling, meeting aim, experience and label all
     * non-empty; images are not checked here.
     */
    private boolean isFormComplete() {
        if (TextUtils.isEmpty(userSex.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userBrithday.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userHeight.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userWeight.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userCity.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userEducation.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userHobby.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userJob.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userSex.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userSex.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userSex.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userIncome.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userFeeling.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userMeetingAim.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userMeet.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(userMeetingRequest.getText())) {
            return false;
        }
        return true;
    }

    /**
     * Second step of the save chain, reached only after the photo URLs are settled. A card whose
     * image tag is empty is skipped, so its text-view tag keeps any earlier value, or sends "" if
     * none was ever set.
     */
    private void uploadIdCards() {
        List<String> localImagePaths = new ArrayList<>();
        String photoTag1 = (String) imgIdcard1.getTag(R.id.tag_user_id_card_1);
        String photoTag2 = (String) imgIdcard2.getTag(R.id.tag_user_id_card_2);
        String previousImages = "";
        UserBean userBean = TTApplication.authBean.getTtUser();
        if (!TextUtils.isEmpty(photoTag1)) {
            // The same "http" rule as for photos: server URLs are copied to the text-view tag, and
            // local paths are queued with the old card URL they replace.
            if (!photoTag1.startsWith("http")) {
                localImagePaths.add(photoTag1);
                if (userBean != null && !TextUtils.isEmpty(userBean.getIdCardIcono())) {
                    previousImages = userBean.getIdCardIcono();
                }
            } else {
                userIdCard1.setTag(R.id.tag_user_id_card_1, photoTag1);
            }
        }
        if (!TextUtils.isEmpty(photoTag2)) {
            if (!photoTag2.startsWith("http")) {
                // Marks that the back card is among the uploads, so a single returned URL can be
                // given to the right side.
                secondIdCardPending = true;
                localImagePaths.add(photoTag2);
                if (userBean != null && !TextUtils.isEmpty(userBean.getIdCardIcont())) {
                    if (TextUtils.isEmpty(previousImages)) {
                        previousImages = userBean.getIdCardIcont();
                    } else {
                        previousImages = previousImages + "," + userBean.getIdCardIcont();
                    }
                }
            } else {
                userIdCard2.setTag(R.id.tag_user_id_card_2, photoTag2);
            }
        }
        // With nothing to upload the profile is submitted at once.
        if (localImagePaths.size() < 1) {
            submitUserInfo();
        } else {
            LoadingDialogHelper.updateMessage("正在上传身份证照片，\n请稍等");
            BefriendApi.uploadImages(localImagePaths, previousImages, esId, new Callback<BaseRespone>() {
                @Override
                public void onFailure(Call<BaseRespone> call, Throwable t) {
                    // An ID-card upload failure does not stop the profile save; the profile is
                    // still submitted and the toast follows.
                    submitUserInfo();
                    showToast("上传身份证失败，请稍后再试！");
                }

                @Override
                public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                    if (response.body() != null) {
                        // null or empty data falls through to the failure below
                        String results = String.valueOf(response.body().getData());
                        List<String> urlList = TextUtils.isEmpty(results) ? null : (List<String>) response.body().getData();
                        if (urlList != null) {
                            Logger.log("上传身份证结果：" + results + ",长度：" + urlList.size());
                            // The URL count decides the mapping. Two URLs go front then back,
                            // matching the upload order. With front on the server and back local,
                            // one returned URL "u" sets only the back tag to "u". Zero URLs, or
                            // more than two, set nothing and still submit.
                            switch (urlList.size()) {
                                case 0:
                                    break;
                                case 1:
                                    // a single returned URL belongs to whichever card was uploaded
                                    if (!secondIdCardPending) {
                                        userIdCard1.setTag(R.id.tag_user_id_card_1, urlList.get(0));
                                    } else {
                                        userIdCard2.setTag(R.id.tag_user_id_card_2, urlList.get(0));
                                    }
                                    break;
                                case 2:
                                    userIdCard1.setTag(R.id.tag_user_id_card_1, urlList.get(0));
                                    userIdCard2.setTag(R.id.tag_user_id_card_2, urlList.get(1));
                                    break;
                                default:
                                    break;
                            }
                            secondIdCardPending = false;
                            submitUserInfo();
                            return;
                        }
                    }
                    // Reached for a null body or no list; the profile is still submitted with
                    // whatever card tags are already set.
                    submitUserInfo();
                    showToast("上传身份证，请稍后再试！");
                }
            });
        }
    }

    /**
     * Set by uploadIdCards when the back card is queued and cleared after a response that carries
     * a URL list.
     */
    boolean secondIdCardPending = false;

    /**
     * Final step. Both callbacks dismiss the loading dialog opened in uploadPhotos, a result code
     * of 0 counts as failure, and success returns RESULT_OK to the caller and closes the screen.
     */
    private void submitUserInfo() {
        Map<String, Object> requestParams = buildUserParams();
        LoadingDialogHelper.updateMessage("上传用户信息中,\n请稍等....");
        if (!TextUtils.isEmpty(token)) {
            // The personal-data request carries the cookie saved in preferences under
            // ApiConfig.cookieKey.
            String cookie = PreferencesHelper.getInstance().getString(ApiConfig.cookieKey);
            BefriendApi.updatePersonalData(requestParams, cookie, new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("上传用户信息失败，请稍后再试！");
                }

                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    if (response.body() == null || response.body().getResultCode() == 0) {
                        showToast("上传用户信息失败，请稍后再试！");
                    } else {
                        showToast("上传用户信息成功！");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        } else {
            // This request sends no cookie, and on failure shows the server's resultInfo when
            // present, else a fixed message.
            BefriendApi.updateUserData(requestParams, new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("上传用户信息失败，请稍后再试！");
                }

                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    if (response.body() == null || response.body().getResultCode() == 0) {
                        showToast((response.body() == null || TextUtils.isEmpty(response.body().getResultInfo()) ? "上传用户信息失败" : response.body().getResultInfo()) + "，请稍后再试！");
                    } else {
                        showToast("上传用户信息成功！");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}

/*
 * Lets a signed-in user with a member level of at least 1 create a community circle. Tapping the
 * logo opens a file chooser (request 1001), then a system crop (request 1002); the crop's output
 * path is kept in logoPath and stored as a tag on the logo view. Tapping the create button checks
 * login and membership, validates name, tags and type, then createCommunity reads that tag. A
 * local path is uploaded by uploadLogo, whose first returned URL goes to submitCommunity; a path
 * starting with "http" goes there directly. On success the created CommunityBean is returned as
 * the "data" extra with RESULT_OK and the activity finishes.
 */
package com.ralvenex.befriend.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.util.FileUtils;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityGratedActivity extends BaseActivity {

    @BindView(R.id.top)
    Toolbar     toolbar;
    @BindView(R.id.ed_name)
    AppCompatEditText edName;
    @BindView(R.id.ed_tags)
    AppCompatEditText edTags;
    @BindView(R.id.community_logo)
    AppCompatImageView   communityLogo;
    @BindView(R.id.btn_grated)
    Button    btnGrated;
    @BindView(R.id.rg_types)
    RadioGroup rgTypes;
    @BindView(R.id.type_tv)
    AppCompatTextView tvType;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    /**
     * Set in onCreate by ButterKnife.bind and released in onDestroy; the bound view fields are
     * valid only between those two calls.
     */
    private Unbinder unbinder;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private int           circleType = 0;//1:文化 2:生活 3:时尚 4:其他
    /**
     * Path of the cache file the crop writes to. It is set by cropImage before the crop starts,
     * read by showLogo after the crop returns, and deleted once the upload succeeds.
     */
    private String logoPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_greate);
        unbinder = ButterKnife.bind(this);
        // A caller-supplied type of 0 (or none) leaves the radio group visible so the user picks
        // one. Values 1 to 4 hide the group and show a fixed label; any other non-zero value hides
        // the group and leaves the label text as it is.
        circleType = getIntent().getIntExtra("type", 0);
        if(circleType == 0){
            tvType.setVisibility(View.GONE);
        }else {
            rgTypes.setVisibility(View.GONE);
            switch (circleType){
                case 1:
                    tvType.setText("--> 文化");
                    break;
                case 2:
                    tvType.setText("--> 生活");
                    break;
                case 3:
                    tvType.setText("--> 时尚");
                    break;
                case 4:
                    tvType.setText("--> 其他");
                    break;
            }

        }
        // Runs after binding because it uses the toolbar, the title view and the radio group.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        if(unbinder != null){
            unbinder.unbind();
        }
        super.onDestroy();
    }


    private void createCommunity(String circleName, String tags){
        // The tag is set only by showLogo, so an empty or null value means no crop has completed
        // yet.
        String path = (String) communityLogo.getTag(R.id.tag_id_logo);
        if(TextUtils.isEmpty(path)){
            showToast("请选择圈子图片！");
            return;
        }
        // The dialog opened here stays up across the upload and creation requests; each terminal
        // callback branch dismisses it.
        LoadingDialogHelper.show(CommunityGratedActivity.this,"正在创建圈子中，请稍等....");
        // A value beginning with "http" is treated as an already uploaded URL and skips the upload
        // step.
        if (path.startsWith("http")){
            submitCommunity(path,circleName,tags);
        }else {
            uploadLogo(path,circleName,tags);
        }

    }

    /**
     * Filled from authBean.getEsid on each create-button tap, before validateInput, so
     * submitCommunity always sends the current user's id.
     */
    private String userId;

    private void submitCommunity(String logoUrl, String circleName, String tags){
        Map<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("circleName",circleName);
        params.put("circleLabel",tags);
        params.put("circleIcon",logoUrl);
        // Sent as the int field, either the value passed in the intent or the one chosen in the
        // radio group.
        params.put("circleType",circleType);
        BefriendApi.createCircle(params, new Callback<BaseRespone<CommunityBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<CommunityBean>> call, Response<BaseRespone<CommunityBean>> response) {
                LoadingDialogHelper.dismiss();
                if (response.body() != null){
                    // Success needs both a non-null payload and result code 1; any other body
                    // shows the server's resultInfo after the failure text.
                    if (response.body().getData() != null && response.body().getResultCode() == 1){
                        showToast("创建圈子成功！");
                        CommunityBean communityBean = response.body().getData();
                        Intent intent = new Intent();
                        // The caller reads the new circle from the "data" extra of the RESULT_OK
                        // intent.
                        intent.putExtra("data",communityBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        showToast("创建圈子失败,"+response.body().getResultInfo());
                    }
                }else{
                    showToast("创建圈子失败！");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<CommunityBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("连接服务器失败，请稍后重试...");
            }
        });
    }

    private void uploadLogo(String path, final String circleName, final String tags){

        BefriendApi.uploadImage(path, new Callback<BaseRespone<List<String>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<String>>> call, Response<BaseRespone<List<String>>> response) {
                if (response.body() != null){
                    if (response.body().getResultCode() == 1){
                        List<String> data = response.body().getData();
                        if(data != null && data.size() > 0){
                            // Only the first URL is used, matching the chooser's limit of one
                            // image.
                            String logoUrl = data.get(0);
                            if(TextUtils.isEmpty(logoUrl)){
                                LoadingDialogHelper.dismiss();
                                showToast("数据异常，请稍后重试！");
                                return;
                            }
                            Logger.log(response.body().toString());
                            // The dialog is not dismissed here because submitCommunity's callbacks
                            // dismiss it.
                            submitCommunity(logoUrl,circleName,tags);
                            // Removes the cropped cache file once its URL is known;
                            // submitCommunity has already been called with the URL, not the file.
                            File file = new File(logoPath);
                            if(file.exists()){
                                file.delete();
                            }
                            return;
                        }
                    }
                }
                // Reached for a null body, a result code other than 1, or a missing or empty URL
                // list.
                LoadingDialogHelper.dismiss();
                showToast("数据异常，请稍后重试！");
            }

            @Override
            public void onFailure(Call<BaseRespone<List<String>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("连接服务器失败，请稍后重试...");
            }
        });

    }


    private void validateInput() {
        // Checks run in order (name, tags, then type), and only the first failure is reported.
        String circleName = edName.getText().toString();
        String tags = edTags.getText().toString();
        if (TextUtils.isEmpty(circleName)) {
            showToast("请输入圈子名字！");
        } else if (TextUtils.isEmpty(tags)) {
            showToast("请输入圈子标签！");
        }else if(circleType==0){
            showToast("请选择圈子类型！");
        } else {
            // Substring match against two blocked words, checked on the name and then on the tags;
            // a match stops creation.
            if (circleName.contains("约炮") || circleName.contains("做爱")) {
                showToast("内容包含敏感词汇，请重新输入");
                return;
            }
            if (tags.contains("约炮") || tags.contains("做爱")) {
                showToast("内容包含敏感词汇，请重新输入");
                return;
            }
            createCommunity(circleName, tags);
        }
    }

    /**
     * True only when the user object and its members object are both present and the level is at
     * least 1. onViewClicked has already confirmed authBean is non-null.
     */
    private boolean hasMemberLevel() {
        UserBean userBean = TTApplication.authBean.getTtUser();
        if (userBean == null){
            return false;
        }
        if (userBean.getMembers() == null){
            return false;
        }
        if (userBean.getMembers().getMemberLevel() >= 1) {
            return true;
        }else {
            return false;
        }
    }


    private void setupViews() {
        setupToolbar(toolbar);
        tvTitle.setText("创建圈子");
        // Maps the checked radio button to types 1 to 4; an unlisted id leaves circleType
        // unchanged.
        rgTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.manghua:
                        circleType = 1;
                        break;
                    case R.id.donghua:
                        circleType = 2;
                        break;
                    case R.id.game:
                        circleType = 3;
                        break;
                    case R.id.other:
                        circleType = 4;
                        break;
                }
            }
        });
    }


    @OnClick({R.id.btn_grated, R.id.community_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_grated:
                // Login is checked before getEsid is read, so userId is never taken from a missing
                // auth object.
                if(TTApplication.authBean == null||TTApplication.authBean.getTtUser() == null){
                    showToast("请先登录，再创建圈子！");
                    break;
                }
                userId = TTApplication.authBean.getEsid();
                if (hasMemberLevel()) {
                    validateInput();
                } else {
                    showToast("请先升级用户等级，再创建圈子！");
                }
                break;
            case R.id.community_logo:
                Bundle bundle = new Bundle();
                // Asks the chooser to allow a single image.
                bundle.putInt("max",1);
                navigateWithDataForResult(FileChooseActivity.class,bundle,1001);
                break;
        }
    }

    public void cropImage(File file)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileUtils.getUriForFile(this, file) : Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        //输出是X方向的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出X方向的像素
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        try {
            File tempFile = FileUtils.getCacheFile(this);
            // With no cache file, logoPath keeps its previous value and the crop still starts
            // without EXTRA_OUTPUT.
            if(tempFile == null) {
                showToast("请检查您的SD卡是否正常!");
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                logoPath = tempFile.getPath();
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setFlags replaces any existing flags and addFlags then adds write, so the crop app
            // gets both read and write access.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            showToast("选择照片发生错误！");
        }
    }

    private void showLogo(){
        communityLogo.setTag(R.id.tag_id_logo,logoPath);
        Glide.with(CommunityGratedActivity.this)
                .load(logoPath)
                .into(communityLogo);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either request are ignored.
        if(resultCode == RESULT_OK) {
            try {
                if (data == null){
                    showToast("获取图片异常，请重试！");
                    return;
                }
                switch (requestCode){
                    case 1001://选择图片返回
                        // The chooser returns paths in the "images" list; only the first is
                        // cropped, which then leads to request 1002.
                        List<String> imgPaths = data.getStringArrayListExtra("images");
                        if(imgPaths != null && imgPaths.size() > 0){
                            String mPath = imgPaths.get(0);
                            if(TextUtils.isEmpty(mPath))
                                return;
                            cropImage(new File(mPath));
                        }
                        break;
                    case 1002://裁剪图片返回
                        // logoPath is empty if no cache file could be created, and then no logo is
                        // shown.
                        if(!TextUtils.isEmpty(logoPath)){
                            showLogo();
                        }
                        break;
                }
            }catch (Exception e){
                Logger.log("onActivityResult异常了");
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, including ones other than home.
        return true;
    }
}

/*
 * Friend-request screen gated by a question. onCreate reads the user id and avatar URL from the
 * intent's "data" bundle, shows the avatar and fetches that user's questions; the first question's
 * text is shown and its id kept as the tag of the question view. The submit button checks that an
 * answer and that tag exist and posts both with the signed-in esid. On any server response it
 * sends a contact invitation through EMClient, posts a warning for the user and finishes.
 */
package com.ralvenex.befriend.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.Question;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.view.LoadingDialogHelper;
import com.ralvenex.befriend.view.ToastHelper;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFriendWithQuestionActivity extends BaseActivity {

    @BindView(R.id.ed_answer)
    AppCompatEditText questionAnswer;
    @BindView(R.id.answer_post)
    AppCompatButton answerPost;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.question)
    AppCompatTextView questionTv;
    @BindView(R.id.user_icon)
    CircleImageView userImg;
    /**
     * Created on first use by showToast and reused after that.
     */
    private ToastHelper toast;

    @Override public void showToast(String msg) {
        if (toast == null) {
            toast = new ToastHelper(this);
        }
        toast.showToast(msg);
    }

    /**
     * The target user's id, used for the question fetch, the invitation and the warning.
     */
    private String uid;
    private String userIcon;

    private void sendWarning(String uid){
        // The result is only logged; success or failure never changes the screen.
        BefriendApi.sendWarning(TTApplication.authBean.getEsid(), uid,2, new Callback<BaseRespone>() {
            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                Logger.log("发送预警失败！！！！");
            }

            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {

                if (response.body() != null) {
                    Logger.log("发送预警成功！！！！"+response.body().toString());
                } else {

                    Logger.log("发送预警失败！！！！");
                }
            }
        });
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_with_question);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        // The intent must carry a "data" bundle; without it getBundleExtra returns null and
        // onCreate throws.
        uid = getIntent().getBundleExtra("data").getString("uid");
        userIcon = getIntent().getBundleExtra("data").getString("userIcon");
        // An empty icon URL skips loading and leaves the view as the layout set it.
        if(!TextUtils.isEmpty(userIcon)) {
            GlideImageLoader.getInstance().loadUrl(userImg, userIcon);
        }
        tvTitle.setText(getString(R.string.add_friend));
        loadQuestion();
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    private void loadQuestion() {
        // Every callback path dismisses this dialog before doing anything else.
        LoadingDialogHelper.show(this, "正在获取用户好友权限..");
        BefriendApi.getQuestions(uid, 1, new Callback<BaseRespone<List<Question>>>() {
            @Override public void onFailure(Call<BaseRespone<List<Question>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("数据异常，获取用户好友权限失败!");
            }

            @Override
            public void onResponse(Call<BaseRespone<List<Question>>> call, Response<BaseRespone<List<Question>>> response) {
                LoadingDialogHelper.dismiss();
                // On a missing body or list the tag stays unset, so the submit button fetches
                // again instead of sending.
                if(response.body() == null || response.body().getData() == null) {
                    showToast("获取用户好友权限失败!");
                    return;
                }
                List<Question> questions = response.body().getData();
                // Only the first question is used; empty text shows a placeholder prompt.
                if (questions.size() > 0) {
                    String text = questions.get(0).getQuestion();
                    questionTv.setText(TextUtils.isEmpty(text) ? "我的问题..." : text);
                    questionTv.setTag(questions.get(0).getId());
                } else {
                    showToast("获取用户好友权限失败!");
                }
            }
        });
    }
    private void submitRequest() {
        LoadingDialogHelper.show(this, "好友申请发送中....");
        Map<String, Object> params = new HashMap<>();
        // TTApplication.authBean must be set before submitting, as sendWarning also requires.
        params.put("esId", TTApplication.authBean.getEsid());
        params.put("answer", questionAnswer.getText().toString());
        // The tag set in loadQuestion, sent as whatever type it was stored with.
        params.put("id", questionTv.getTag());
        BefriendApi.submitAnswer(params, new Callback<BaseRespone>() {
            @Override public void onFailure(Call<BaseRespone> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("添加好友失败...");
            }

            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                // Any HTTP response, whatever its status or body, goes on to the invitation.
                LoadingDialogHelper.dismiss();

                try {
                    // If the invitation throws, the catch shows a retry message and the screen
                    // stays open; only success finishes it.
                    EMClient.getInstance().contactManager().addContact(uid, "交个朋友吧！");
                    sendWarning(uid);
                    showToast("好友邀请已经发送！");
                    finish();
                } catch (Exception e) {
                    showToast("好友邀请发送失败，请重试！");
                    Logger.log("提交问题出现异常///");
                }

            }
        });
    }

    @OnClick(R.id.answer_post)
    public void onViewClicked() {

        // The checks run in order: an empty answer first, then a missing question id, which also
        // fetches the question again.
        if (TextUtils.isEmpty(questionAnswer.getText())) {
            showToast("请先输入答案!");
        } else if(questionTv.getTag() == null || TextUtils.isEmpty(questionTv.getTag().toString())) {
            // the question id is missing when loading it failed
            showToast("请先获取好友添加权限!");
            loadQuestion();
        } else {
            submitRequest();
        }
    }
}

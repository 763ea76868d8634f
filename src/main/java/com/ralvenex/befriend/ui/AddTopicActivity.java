/*
 * Lets a signed-in user write a topic with a title and body for one circle and send it to the
 * server. onCreate binds the views and reads the target circle id from the launching intent.
 * submitTopic is reached from the button or from the back-press dialog, and it checks, in order,
 * login, empty fields, two blocked phrases and member level. It then posts through
 * BefriendApi.addTopic while a loading dialog shows. On a successful reply the created TopicBean
 * goes back to the caller in the "data" extra with RESULT_OK, and the screen closes.
 */
package com.ralvenex.befriend.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTopicActivity extends BaseActivity {

    @BindView(R.id.top)
    Toolbar toolBar;
    @BindView(R.id.ed_name)
    AppCompatEditText edName;
    @BindView(R.id.ed_content)
    AppCompatEditText edContent;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Circle the new topic is filed under, read from the "circleId" extra in onCreate; it is 0
     * when the extra is absent.
     */
    private int circleId;

    // Only members of level 1 or higher may post topics.
    private boolean requestRecommend(){
        // Only called from submitTopic after authBean was checked non-null; a user with no members
        // record is refused like a level-0 user.
        UserBean user=TTApplication.authBean.getTtUser();
        if(user==null)return false;
        if(user.getMembers()==null)return false;

        return (user.getMembers().getMemberLevel()>=1);
    }

    private void submitTopic() {
        // Login is checked first so the later getEsid and member-level reads have a session and
        // user to read from.
        if(TTApplication.authBean==null||TTApplication.authBean.getTtUser()==null){
            showToast("请先登录，再发表！");
            return;
        }
        String title=edName.getText().toString().trim();
        String content=edContent.getText().toString().trim();

        // Both fields were trimmed above, so whitespace-only input counts as empty.
        if(TextUtils.isEmpty(title)||TextUtils.isEmpty(content)){
            showToast("请填写完整的信息！");
            return;
        }
        // The same two phrases are refused in body and title; this is a plain substring match, so
        // they are also caught inside longer text.
        if(content.contains("约炮")||content.contains("做爱")){
            showToast("内容包含敏感词汇，请重新输入");
            return;
        }
        if(title.contains("约炮")||title.contains("做爱")){
            showToast("内容包含敏感词汇，请重新输入");
            return;
        }
        if(!requestRecommend()){
            showToast("请先升级用户等级，发表话题！");
            return;
        }

        // creatorId comes from the session's esid, not from the user object; circleId is the
        // intent value and may be 0.
        Map<String,Object> params=new HashMap<>();
        params.put("title",title);
        params.put("content",content);
        params.put("creatorId",TTApplication.authBean.getEsid());
        params.put("circleId",circleId);
        LoadingDialogHelper.show(this,"话题数据提交中，请稍等....");
        BefriendApi.addTopic(params, new Callback<BaseRespone<TopicBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<TopicBean>> call, Response<BaseRespone<TopicBean>> response) {
                // The loading dialog is dismissed in both callbacks before anything else happens.
                LoadingDialogHelper.dismiss();
                // Success needs a body, resultCode 1 and non-null data. Anything else leaves the
                // screen open for another try and shows the server's resultInfo when a body came
                // back.
                if(response.body()!=null&&response.body().getResultCode()==1&&response.body().getData()!=null){
                    showToast("话题提交成功！");
                    Intent intent=new Intent();
                    intent.putExtra("data",response.body().getData());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else {
                    showToast(response.body()!=null?("话题提交失败,"+response.body().getResultInfo()):"提交数据失败!");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<TopicBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("连接服务器失败，请稍后再试！");
            }
        });
    }


    @Override
    public void onBackPressed() {
        // With both fields empty, back leaves at once; otherwise a dialog offers to post or
        // discard. Choosing post runs submitTopic, which closes the screen only after the server
        // accepts the topic, so a failed check keeps the user here.
        if(TextUtils.isEmpty(edName.getText())&&TextUtils.isEmpty(edContent.getText())) {
            super.onBackPressed();
        }
        else
            showDialog("已经填写了内容，是否要发表？", "发表", "不发表", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitTopic();

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        ButterKnife.bind(this);
        setupToolbar(toolBar);
        tvTitle.setText("新增话题");
        circleId=getIntent().getIntExtra("circleId",0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so typed text triggers the same
        // dialog; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Wired by AddTopicActivity_ViewBinding through a debouncing listener, so rapid repeat taps do
     * not start a second submit.
     */
    @OnClick(R.id.btn_login)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.btn_login:
                submitTopic();
                break;
        }
    }
}

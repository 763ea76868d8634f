/*
 * Contact detail screen that shows the id, nickname and sex passed in the launching Intent. It
 * lets the user toggle the contact's blacklist state or send a friend request through the chat
 * SDK. Each action runs in order: a confirm dialog, a progress dialog, a worker thread, then a
 * UI-thread callback that dismisses the dialog and shows a toast. The inBlacklist flag, taken from
 * the SDK blacklist in initData, decides the button label and which SDK call toggleBlacklist
 * makes.
 */
package com.ralvenex.befriend.user.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class ActContcatDetail extends BaseObserverActivity implements View.OnClickListener {


    private TextView idView,nickNameView,sexView,titleView;
    private Button addFriendButton,blacklistButton;
    private String contactId,nickName,sex ;
    /**
     * Mirrors whether contactId is on the SDK blacklist; it changes only after a successful
     * toggle.
     */
    private boolean inBlacklist;
    private List<String> blacklistUsers;
    private ProgressDialog progressDialog;

    @Override
    protected String[] getObservedEventNames() {
        // No events are observed, so handleEvent is never given anything to act on.
        return new String[0];
    }

    @Override
    protected void handleEvent(Event event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_contcat_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        findViews();
        bindClickListeners();
        initData(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home button triggers onBackPressed and is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    protected void initData(Bundle savedInstanceState) {
        Intent intent=getIntent();
        // The keys "id", "NickName" and "Sex" must match the extras set by whichever screen starts
        // this one.
        contactId=intent.getStringExtra("id");
        nickName=intent.getStringExtra("NickName");
        sex=intent.getStringExtra("Sex");
        idView.setText(contactId);
        nickNameView.setText(nickName);
        // Sex "1" gets one label; null or any other value gets the other.
        if(sex!=null&&sex.equals("1")) {
            sexView.setText("女");
        }else {
            sexView.setText("男");
        }
        // Compares against the logged-in user's esid so the screen can hide actions that make no
        // sense on one's own profile.
        boolean isMe=contactId.equals(TTApplication.authBean.getEsid());

        //初始化黑名单按钮
        blacklistUsers=EMClient.getInstance().contactManager().getBlackListUsernames();
        // The initial blacklist state is read synchronously from the SDK on the UI thread.
        if(blacklistUsers.contains(contactId)){
            inBlacklist=true;
            blacklistButton.setText("移除黑名单");

        }else{
            inBlacklist=false;
            blacklistButton.setText("加入黑名单");
        }
        if(isMe){
            blacklistButton.setVisibility(View.GONE);
        }else{
            blacklistButton.setVisibility(View.VISIBLE);
        }

        //初始化添加好友按钮
        if(TTApplication.nickNames.get(contactId)==null&&!isMe){
            addFriendButton.setText("添加好友");
            addFriendButton.setVisibility(View.VISIBLE);

        }else{
            addFriendButton.setVisibility(View.GONE);
        }
        titleView.setText("详细信息");

    }



    protected void findViews() {
        idView=(TextView)findViewById(R.id.tv_act_contact_detail_id);
        nickNameView=(TextView)findViewById(R.id.tv_act_contact_detail_nickname);
        sexView=(TextView)findViewById(R.id.tv_act_contact_detail_sex);
        titleView=(TextView)findViewById(R.id.tv_title);
        addFriendButton=(Button)findViewById(R.id.btn_act_chat_contact_friend);
        blacklistButton=(Button)findViewById(R.id.btn_act_chat_contact_blacklist);
        // One progress dialog is created here and reused for both actions.
        progressDialog=new ProgressDialog(ActContcatDetail.this);
    }

    protected void bindClickListeners() {
        blacklistButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder;
        switch (v.getId()) {
            case R.id.btn_act_chat_contact_blacklist:
                builder=new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("警告");
                builder.setMessage(inBlacklist?"确定移除黑名单吗？":"确定加入黑名单吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress text is chosen from inBlacklist at the moment of
                        // confirmation, matching the call toggleBlacklist is about to make.
                        progressDialog.setMessage(inBlacklist?"正在移除，请稍候。。。":"正在添加，请稍候。。。");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        toggleBlacklist();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;

            case R.id.btn_act_chat_contact_friend:
                builder=new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("警告");
                builder.setMessage("确定添加此人为好友吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog.setMessage("正在添加，请稍候。。。");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        addFriend();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }

    }
    private void addFriend(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the request with a fixed greeting; the contact is not added to the
                    // local caches here.
                    EMClient.getInstance().contactManager().addContact(contactId, "交个朋友吧！");
                    EventSender.getInstance().postFriendsManageSuccess();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("好友请求已经发送");
                            // Result code 110 tells the calling screen that a request was sent; it
                            // is set only on success.
                            setResult(110);
                            progressDialog.dismiss();

                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the SDK message is shown and the add-friend button stays
                            // visible.
                            showToast(""+e.getMessage());
                            progressDialog.dismiss();
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * 添加/移除黑名单
     * */
    private void toggleBlacklist(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    // inBlacklist is read on the worker thread to choose between removing and
                    // adding.
                    if(inBlacklist){
                        EMClient.getInstance().contactManager().removeUserFromBlackList(contactId);
                    }else{
                        EMClient.getInstance().contactManager().addUserToBlackList(contactId, true);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("操作成功");
                            progressDialog.dismiss();
                            // Flipped only after the SDK call succeeds, so the label keeps
                            // matching the SDK state; on failure both stay unchanged.
                            inBlacklist=!inBlacklist;
                            blacklistButton.setText(inBlacklist?"移除黑名单":"加入黑名单");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(""+e.getMessage());
                            progressDialog.dismiss();
                        }
                    });

                }
            }
        }).start();
    }
}

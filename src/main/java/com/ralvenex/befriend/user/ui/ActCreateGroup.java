/*
 * Walks the user through creating a chat group. The name is checked on the "next" click, and the
 * contact picker ActGroupContactsPick is opened for a result. When the picker returns RESULT_OK,
 * the group is created on the server through the Hyphenate EMClient on a worker thread, using the
 * picked member ids. The public and inviter check boxes together choose one of four group styles.
 * On success a create-group event is posted and the screen closes. On failure a toast shows the
 * error. A logout event also closes the screen.
 */
package com.ralvenex.befriend.user.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;

public class ActCreateGroup extends BaseObserverActivity implements View.OnClickListener {

    /**
     * Created only when the picker returns RESULT_OK, and dismissed on the UI thread on both
     * success and failure.
     */
    private ProgressDialog progressDialog;
    private EditText groupNameEdit;
    private EditText introductionEdit;
    /**
     * Read together with inviterCheckBox in onActivityResult to choose the group style.
     */
    private CheckBox publicCheckBox;
    private CheckBox inviterCheckBox;
    /**
     * Caption whose text switches with publicCheckBox to describe what inviterCheckBox means in
     * each mode.
     */
    private TextView secondDescView;

    private Toolbar toolbar;
    private AppCompatTextView changeButton;
    private AppCompatTextView titleView;

    /**
     * The only event subscribed to is the logout name from getObservedEventNames, so any delivered
     * event closes this screen.
     */
    @Override
    protected void handleEvent(Event event) {
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler; it only runs back navigation.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected String[] getObservedEventNames() {
        // handleEvent relies on this being the only name, since it finishes on any delivered
        // event.
        return new String[]{"ttim.chat.loginout"};
    }

    protected void initListeners() {

        changeButton.setOnClickListener(this);
        // The caption changes only when the box is toggled; its starting text is not set in this
        // class.
        publicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                secondDescView.setText(isChecked ? "加入公开群需群主同意" : "开放群成员邀请");
            }
        });
    }

    protected void initViews() {
        groupNameEdit = (EditText) findViewById(R.id.edit_group_name);
        introductionEdit = (EditText) findViewById(R.id.edit_group_introduction);
        publicCheckBox = (CheckBox) findViewById(R.id.cb_public);
        inviterCheckBox = (CheckBox) findViewById(R.id.cb_member_inviter);
        secondDescView = (TextView) findViewById(R.id.second_desc);

        // The toolbar's "next" action; its clicks go to onClick, which validates the name and
        // opens the picker.
        changeButton = (AppCompatTextView) findViewById(R.id.tv_change);
        titleView = (AppCompatTextView) findViewById(R.id.tv_title);
        titleView.setText("新建群聊");
        changeButton.setText("下一步");
        changeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both strings are read up front as finals so the worker thread and its UI callbacks can
        // use them.
        final String creatingText = getResources().getString(R.string.Is_to_create_a_group_chat);
        final String failedText = getResources().getString(R.string.Failed_to_create_groups);
        // Any other result code, such as backing out of the picker, skips group creation and
        // leaves the form as it was.
        if (resultCode == RESULT_OK) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(creatingText);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // createGroup blocks on a server call, so it runs off the main thread, and all view
            // work is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // create group on server
                    String groupName = groupNameEdit.getText().toString().trim();
                    String desc = introductionEdit.getText().toString();
                    // The picker sets RESULT_OK only with at least one new id, sent as a String[]
                    // under this key.
                    String[] members = data.getStringArrayExtra("newmembers");

                    try {
                        EMGroupOptions option = new EMGroupOptions();
                        // The cap on group size passed to the server.
                        option.maxUsers = 200;
                        
                        String reason = ActCreateGroup.this.getString(R.string.invite_join_group);
                        // The invitation reason is the current user id, then the invite text, then
                        // the group name, e.g. "amy" + text + "Hikers".
                        reason = EMClient.getInstance().getCurrentUser() + reason + groupName;
                        
                        // Public with inviter checked gives PublicJoinNeedApproval, and public
                        // alone gives PublicOpenJoin. Private with inviter checked gives
                        // PrivateMemberCanInvite, and neither box gives PrivateOnlyOwnerInvite.
                        if (publicCheckBox.isChecked()) {
                            option.style = inviterCheckBox.isChecked() ? EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval : EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
                        } else {
                            option.style = inviterCheckBox.isChecked() ? EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite : EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
                        }
                        // A failed creation throws HyphenateException and jumps to the catch, so
                        // the success block runs only after this returns.
                        EMClient.getInstance().groupManager().createGroup(groupName, desc, members, reason, option); 
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success event is posted before the one-second pause, the
                                // dialog dismissal and finish.
                                EventSender.getInstance().postCreateGroupSuccess();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.dismiss();
                                finish();
                                Logger.info("群组创建完成");
                            }
                        });
                    } catch (final HyphenateException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(ActCreateGroup.this, failedText + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        String emptyNameText = getResources().getString(R.string.Group_name_cannot_be_empty);
        String longNameText = getResources().getString(R.string.Group_name_cannot_be_morethan20);
        // Checked untrimmed, so surrounding spaces count toward the 20-character limit, while the
        // name later sent is trimmed.
        String groupName = groupNameEdit.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            showToast(emptyNameText);
        } else if (groupName.length() > 20) {
            showToast(longNameText);
        } else {//进入选人页面
            // The request code 0 is not checked in onActivityResult; only the result code matters
            // there.
            startActivityForResult(
                    new Intent(this, ActGroupContactsPick.class).putExtra("groupName", groupName)
                    , 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_group);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with its title hidden, and titleView shows the title
        // instead.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        initViews();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, and true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

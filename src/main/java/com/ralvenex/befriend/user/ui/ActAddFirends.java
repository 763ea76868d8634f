/*
 * Lets the user send a friend invitation by id. add checks the typed id against local state, then
 * requestAddFriend runs on a worker thread: it asks the server whether the id exists, and if so
 * sends the invitation through the Hyphenate contact manager. The friendId field carries the typed
 * id from add into that worker thread. progressDialog is shown in add and dismissed by whichever
 * UI-thread callback ends the request. onCreate must set the layout before initViews looks up its
 * views, and any observed event closes the screen.
 */
package com.ralvenex.befriend.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.chat.EMClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActAddFirends extends BaseObserverActivity {

    /**
     * Holds the typed id. It is cleared after a rejected, successful or unknown-id attempt, but
     * kept after an exception so the user can retry.
     */
    private EditText friendNameInput;
    private ProgressDialog progressDialog;
    /**
     * Written by add before the worker thread starts and read from that thread, so it must be set
     * before requestAddFriend runs.
     */
    private String friendId;
    private Toolbar toolbar;

    public ActAddFirends() {
        new ArrayList<>();
    }


    /**
     * Only this one event name is observed, so handleEvent fires for nothing else.
     */
    @Override
    protected String[] getObservedEventNames() {
        return new String[]{"ttim.chat.loginout"};
    }

    protected void initData() {
    }

    /**
     * Must run after setContentView, since both lookups read the inflated layout. The dialog is
     * created once and reused for every attempt.
     */
    protected void initViews() {
        TextView descText = (TextView) this.findViewById(R.id.tv_title);
        this.friendNameInput = (EditText) this.findViewById(R.id.act_addfriends_friendname_edittext);
        this.progressDialog = new ProgressDialog(this);
    }

    /**
     * The event is not inspected, because with a single observed name any delivery means that
     * event fired.
     */
    @Override
    protected void handleEvent(Event event) {
        this.finish();
    }

    /**
     * Runs three checks in order: empty input, already a contact, then the user's own id. Each
     * failed check ends early with a message, and only input passing all three reaches the
     * network. For example, typing the signed-in user's own esid, when it is not in contracts,
     * passes the first two checks and is rejected by the third.
     */
    public void add(View v) {
        this.friendId = this.friendNameInput.getText().toString();
        if (TextUtils.isEmpty(this.friendId)) {
            Toast.makeText(this, "好友名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else if (this.isAlreadyFriend(this.friendId)) {
            showToast("对方是您的好友，无法再次添加");
            this.friendNameInput.setText("");
            return;
        } else if (this.friendId.equals(TTApplication.authBean.getEsid())) {
            showToast("不能添加自己！！！");
            this.friendNameInput.setText("");
            return;
        } else {
            // Non-cancelable, so back cannot dismiss the dialog while the worker thread runs; it
            // closes only from one of the worker's UI callbacks.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("正在添加好友，请稍候。。。");
            this.progressDialog.show();
            requestAddFriend();
        }
    }

    /**
     * Scans TTApplication.contracts in order and returns true at the first contract whose id
     * equals friendId. It returns false once the iterator is exhausted, so an empty list always
     * yields false.
     */
    private boolean isAlreadyFriend(String friendId) {
        Iterator iterator = TTApplication.contracts.iterator();
        Contract contract;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            contract = (Contract) iterator.next();
        } while (!contract.getId().equals(friendId));

        return true;
    }

    private void requestAddFriend() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("获取id有效性。。。");
                    // The id is URL-encoded as UTF-8 so characters such as a space (sent as +)
                    // keep the query string intact.
                    String result = HttpHelper.request("http://api.service.example//ttchat/user/findUser.e?id=" + URLEncoder.encode(ActAddFirends.this.friendId, "UTF-8"), null, null, "GET");
                    JSONObject object = new JSONObject(result);
                    String resultCode = object.optString("resultCode");
                    Logger.debug("获取完毕，resultCode为：" + resultCode);
                    // A resultCode of 1 is taken to mean the id exists. Any other value, including
                    // an absent key, goes to the unknown-id branch.
                    if (resultCode.equals("1")) {
                        // If this throws, the sendWarning call and the success toast are both
                        // skipped.
                        EMClient.getInstance().contactManager().addContact(ActAddFirends.this.friendId, "交个朋友吧！");
                        // Enqueued asynchronously; its outcome is only logged. The success toast
                        // below runs without waiting for it.
                        BefriendApi.sendWarning(TTApplication.authBean.getEsid(), ActAddFirends.this.friendId, 2, new Callback<BaseRespone>() {
                            @Override
                            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                                Logger.info(response.body() != null ? "发送预警成功！！！！" + response.body().toString() : "发送预警失败！！！！");
                            }

                            @Override
                            public void onFailure(Call<BaseRespone> call, Throwable t) {
                                Logger.info("发送预警失败！！！！");
                            }
                        });
                        ActAddFirends.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActAddFirends.this, "好友邀请已经发送", Toast.LENGTH_SHORT).show();
                                ActAddFirends.this.progressDialog.dismiss();
                                ActAddFirends.this.friendNameInput.setText("");
                            }
                        });
                    } else {
                        ActAddFirends.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActAddFirends.this.showToast("用户id不存在");
                                ActAddFirends.this.progressDialog.dismiss();
                                ActAddFirends.this.friendNameInput.setText("");
                            }
                        });
                    }
                } catch (Exception e) {
                    ActAddFirends.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActAddFirends.this.progressDialog.setMessage("添加好友失败，请重试");
                            ActAddFirends.this.progressDialog.dismiss();
                            Toast.makeText(ActAddFirends.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        })).start();
    }

    public void back(View v) {
        this.onBackPressed();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * initData runs before initViews, and both must follow setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_add_firends);
        this.toolbar = (Toolbar) findViewById(R.id.top);
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        this.initData();
        this.initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, is handled as back. Every item returns
        // true, so none reaches the superclass.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

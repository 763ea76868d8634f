/*
 * Shows a blacklist: the user's own contact blacklist, or a group's blocked users when the intent
 * carries a groupId. loadBlackList fetches the ids and then each id's profile on a worker thread,
 * collects them in contacts, and signals listHandler with message 10. The handler then turns
 * contacts into StatusBean rows and installs the adapter on the UI thread. The same handler is
 * given to every row holder, and messages 7 and 8 update the list or report a failed removal. Any
 * observed event closes the screen.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.adapter.BlacklistHolder;
import com.ralvenex.befriend.adapter.ItemBinder;
import com.ralvenex.befriend.adapter.MultiTypeAdapter;
import com.ralvenex.befriend.bean.StatusBean;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActBlackList extends BaseObserverActivity {

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.group_blacklist_listview)
    ListView listView;
    private MultiTypeAdapter<StatusBean> adapter;
    private List<String> blackIds;
    private String groupId;
    private StatusBean currentContact;
    /**
     * Filled only by fetchContactDetails on the worker thread, and read by buildBlackList after
     * message 10, so the handler sees it complete.
     */
    private List<Contract> contacts;
    /**
     * Rebuilt on each message 10. Case 7 removes from this same list that the adapter wraps, so
     * notifyDataSetChanged shows the removal.
     */
    private List<StatusBean> blackList;

    protected String[] getObservedEventNames() {
        return new String[]{"ttim.chat.loginout"};
    }

    protected void loadBlackList() {
        Intent intent = this.getIntent();
        // Reset here before the worker thread appends to it.
        this.contacts = new ArrayList();
        this.groupId = intent.getStringExtra("groupId");
        (new Thread(new Runnable() {
            public void run() {
                try {
                    // An empty or absent groupId selects the user's own blacklist; otherwise the
                    // group's blocked users are read.
                    if (TextUtils.isEmpty(ActBlackList.this.groupId)) {
                        ActBlackList.this.blackIds = EMClient.getInstance().contactManager().getBlackListFromServer();
                    } else {
                        ActBlackList.this.blackIds = EMClient.getInstance().groupManager().getBlockedUsers(ActBlackList.this.groupId);
                    }

                    ActBlackList.this.fetchContactDetails(ActBlackList.this.blackIds);
                    ActBlackList.this.listHandler.sendEmptyMessage(10);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

            }
        })).start();
    }

    // 7: entry removed, 8: removal failed, 10: blacklist loaded
    private Handler listHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    // msg.obj must be the StatusBean shown in the row; List.remove drops the first
                    // element equal to it.
                    ActBlackList.this.currentContact = (StatusBean) msg.obj;
                    ActBlackList.this.blackList.remove(ActBlackList.this.currentContact);
                    ActBlackList.this.adapter.notifyDataSetChanged();
                    ActBlackList.this.showToast("移除成功");
                    break;
                case 8:
                    // Falls through to default, which only breaks.
                    ActBlackList.this.showToast("移除失败请重试");
                default:
                    break;
                case 10:
                    ActBlackList.this.buildBlackList();
                    // A new adapter wraps the freshly built blackList. Every row uses a
                    // BlacklistHolder built with this activity, groupId and listHandler.
                    ActBlackList.this.adapter = new MultiTypeAdapter<StatusBean>(blackList, 1) {
                        @Override
                        public ItemBinder createHolder(Object type) {
                            return new BlacklistHolder(ActBlackList.this, groupId, listHandler);
                        }
                    };
                    listView.setAdapter(ActBlackList.this.adapter);
                    break;
            }

        }
    };

    /**
     * Maps each contact to a row, in contacts order: id to description, nickname to label, and sex
     * to iconUrl only when non-empty. For example, a contact with id u1, nickname Ann and no sex
     * gives a row u1/Ann with iconUrl left unset. currentContact ends pointing at the last row
     * built.
     */
    public void buildBlackList() {
        this.blackList = new ArrayList();

        for (int i = 0; i < this.contacts.size(); ++i) {
            this.currentContact = new StatusBean();
            this.currentContact.description = this.contacts.get(i).getId();
            this.currentContact.label = this.contacts.get(i).getNickName();
            String sex = this.contacts.get(i).getSex();
            if (!TextUtils.isEmpty(sex)) {
                this.currentContact.iconUrl = sex;
            }

            this.blackList.add(this.currentContact);
        }

    }

    /**
     * Issues one blocking GET per id, so it must run off the UI thread. Ids keep their order in
     * contacts.
     */
    private void fetchContactDetails(List<String> ids) {
        for (int i = 0; i < ids.size(); ++i) {
            try {
                String result = HttpHelper.request("http://api.service.example//ttchat/user/findUser.e?id=" + ids.get(i), null, null, "GET");
                JSONObject object = new JSONObject(result);
                String resultCode = object.optString("resultCode");
                Logger.debug("返回码：" + resultCode);
                Contract con = new Contract();
                String nickName;
                // Code 1 adds the id with nickname and sex from data. Any other code adds a bare
                // entry holding only the id, so the row still appears.
                if (resultCode.equals("1")) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    nickName = jsonObject.getString("nickName");
                    String sex = jsonObject.optString("sex");
                    con.setId(ids.get(i));
                    con.setNickName(nickName);
                    con.setSex(sex);
                    this.contacts.add(con);
                } else {
                    con.setId(ids.get(i));
                    this.contacts.add(con);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void handleEvent(Event event) {
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must follow setContentView and come before the toolbar and title are used, since it fills
     * those fields from the layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_act_black_list);
        ButterKnife.bind(this);
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        this.tvTitle.setText("黑名单");
        this.loadBlackList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }
}

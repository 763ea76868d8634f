/*
 * Shows one group's chat: it loads the stored conversation into a list adapter, sends typed text
 * as group messages, and adds incoming messages addressed to this group. A single main-thread
 * Handler is where background work and SDK callbacks come back to update the list, using message
 * codes 18, 19, 23, 24 and 25. Member nicknames and sex are fetched over HTTP on a worker thread,
 * gathered into contactInfo, and passed to the adapter when code 23 arrives. onCreate builds the
 * views, which binds the listeners, before initData, because initData sets the adapter on the list
 * view that initViews looked up.
 */
package com.ralvenex.befriend.user.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.ChatMessageAdapter;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.user.ui.ActGroupManage;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActGroupChat extends BaseObserverActivity implements View.OnClickListener {

    private ListView listView;
    private Button sendButton;
    private EditText messageInput;
    private TextView titleView, manageView;
    private EMConversation conversation;
    private String groupName, groupId;
    private EMGroup group;

    private SwipeRefreshLayout refreshLayout;
    private List<EMMessage> messages;
    private List<String> memberIds;
    private List<Contract> contracts;
    private ChatMessageAdapter adapter;
    private Toolbar toolbar;
    private RelativeLayout bottomLayout;
    /**
     * Measured heights used by the code-18 case to choose the scroll position after older history
     * is loaded; toolbar and bottom bar are read at that moment, screenHeight once in initData.
     */
    private int toolbarHeight, bottomHeight, screenHeight;
    /**
     * Number of messages the last pull-to-refresh pulled from the database; zero leads to the "no
     * more records" toast.
     */
    private int loadedCount;
    /**
     * Member id mapped to a two-item list: nickname first, then sex as text; filled by
     * loadContactInfo and handed to the adapter.
     */
    private Map<String, List<String>> contactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_chat);
        initViews();
        initData();
        setupToolbar(toolbar);
    }


    @Override
    protected String[] getObservedEventNames() {
        // Of these names, handleEvent acts only on logout, group destroyed and removed from group;
        // the others are subscribed to but ignored here.
        return new String[]{
                "ttim.chat.singletxtmessage",
                "ttim.chat.singleimgmessage",
                "ttim.chat.singlefilemessage",
                "ttim.chat.loginout",
                "ttim.chat.grouptxtmessage",
                "ttim.chat.getgroupdestory",
                "ttim.chat.removed_from_group"
        };
    }

    @Override
    protected void handleEvent(Event event) {
        if (event != null) {
            String name = event.getName();

            // Any of these three means the group can no longer be shown, so the screen closes.
            if (name.equals("ttim.chat.loginout") || name.equals("ttim.chat.getgroupdestory")
                    || name.equals("ttim.chat.removed_from_group")) {
                finish();
            }
        }
    }


    protected void initData() {
        contracts = new ArrayList<>();
        contactInfo = new HashMap<>();
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupId = intent.getStringExtra("groupId");
        // Expects the "groupId" extra to name a group the SDK already knows, since
        // group.getMembers() is called below without a null check.
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        adapter = new ChatMessageAdapter(ActGroupChat.this,
                EMClient.getInstance().getCurrentUser());

        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            List<EMMessage> emMessages = conversation.getAllMessages();
            if (emMessages.size() != 0) {
                // The first in-memory message is the oldest, so the database query fetches up to
                // 20 messages before it; the in-memory ones are then appended so the list runs
                // oldest to newest.
                EMMessage lastMessage = emMessages.get(0);
                messages = conversation.loadMoreMsgFromDB(lastMessage.getMsgId(), 20);
                messages.addAll(emMessages);
            } else {
                messages = new ArrayList<>();
            }


        } else {
            messages = new ArrayList<>();
        }
        // The adapter is given this same list, so later messages.add calls only need
        // notifyDataSetChanged; the cast needs the list to be an ArrayList.
        adapter.setItems((ArrayList<EMMessage>) messages);
        listView.setAdapter(adapter);
        // Scrolls to the newest message; with an empty adapter the index is -1.
        listView.setSelection(adapter.getCount() - 1);

        memberIds = new ArrayList<>();
        // Each member id becomes a Contract carrying only its id; nickname and sex are filled in
        // later on the worker thread.
        memberIds.addAll(group.getMembers());
        for (String id : memberIds) {
            Contract contract = new Contract();
            contract.setId(id);
            contracts.add(contract);
        }
        loadContactInfo(contracts);


        /*获取屏幕高度*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

    }

    /**
     * Runs off the main thread. It makes one blocking GET per member, and a failed request or
     * parse only skips that member, whose nickname and sex stay unset. It then rebuilds
     * contactInfo for every member and posts code 23 so the adapter update happens on the main
     * thread.
     */
    private void loadContactInfo(final List<Contract> contractList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < contractList.size(); i++) {
                    try {
                        String url = "http://chat.example//ttchat/user/findUser.e?id=" + contractList.get(i).getId();
                        String response = HttpHelper.request(url, null, null, "GET");
                        JSONObject json = new JSONObject(response);
                        String resultCode = json.optString("resultCode");
                        Logger.log("返回码：" + resultCode);
                        // Only a result code of "1" counts as success; any other code leaves that
                        // contact unchanged.
                        if (resultCode.equals("1")) {
                            JSONObject data = json.getJSONObject("data");
                            String nickName = data.getString("nickName");
                            String sex = data.optString("sex");
                            Logger.log("nickName：" + nickName);
                            Logger.log("sex：" + sex);
                            contractList.get(i).setNickName(nickName);
                            contractList.get(i).setSex(sex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                for (int i = 0; i < contractList.size(); i++) {
                    String id = contractList.get(i).getId();
                    List<String> strings = new ArrayList<>();
                    strings.add(contractList.get(i).getNickName());
                    // Concatenating with "" stores the sex as a String, so a value that was never
                    // set becomes the text "null".
                    strings.add(contractList.get(i).getSex() + "");
                    contactInfo.put(id, strings);
                }

                messageHandler.sendEmptyMessage(23);
            }

        }).start();
    }


    protected void bindListeners() {
        sendButton.setOnClickListener(this);
        manageView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads 10 messages older than the first shown one into the conversation, then
                // takes the conversation's full in-memory list as the new backing list. The 200 ms
                // delayed post lets the refresh spinner show before it is cleared in the handler.
                if (messages.size() > 0) {
                    if (conversation != null) {
                        List<EMMessage> emMessages = conversation.loadMoreMsgFromDB(messages
                                .get(0).getMsgId(), 10);
                        messages = conversation.getAllMessages();
                        loadedCount = emMessages.size();
                        adapter.setItems((ArrayList<EMMessage>) messages);
                    }
                    if (loadedCount > 0) {
                        messageHandler.sendEmptyMessageDelayed(18, 200);
                    } else {
                        messageHandler.sendEmptyMessageDelayed(19, 200);
                    }
                } else {
                    messageHandler.sendEmptyMessageDelayed(19, 200);
                }
            }
        });
    }

    /**
     * Handles the codes listed in the overview. Only 18 and 19 reach the setRefreshing(false) call
     * after the switch, because 23, 24 and 25 return early.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    adapter.notifyDataSetChanged();
                    toolbarHeight = toolbar.getHeight();
                    bottomHeight = bottomLayout.getHeight();
                    // Estimates how many rows fit between toolbar and input bar, minus one.
                    // Example: screen 1920, toolbar 168, bottom 152, item height 160 gives
                    // 1600/160 − 1 = 9; with loadedCount 10 the list selects row 1, keeping the
                    // last old message at the bottom of the screen.
                    int position = (screenHeight - toolbarHeight - bottomHeight) / adapter.getItemHeight() - 1;
                    Logger.log("Actchat:---------position=" + position);
                    if (loadedCount > position) {
                        listView.setSelection(loadedCount - position);

                    } else {
                        listView.setSelection(0);

                    }
                    break;
                case 19:
                    Toast.makeText(ActGroupChat.this, "没有更多的记录了", Toast.LENGTH_SHORT).show();
                    break;
                case 23:
                    Logger.log("收到群组更新信息——————————————————");
                    Logger.log("contactinfo--" + contactInfo);
                    // No break follows, so control falls through to the shared
                    // notifyDataSetChanged of cases 24 and 25.
                    adapter.setGroupNicknames(contactInfo);
                case 24:
                case 25:

                    adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
            refreshLayout.setRefreshing(false);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. RESULT_OK from the manage screen
        // empties the shown history, and code 104 closes this chat too.
        switch (resultCode) {
            case Activity.RESULT_OK:

                messages.clear();
                adapter.notifyDataSetChanged();
                break;
            case 104:

                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call comes first and finishes the activity; the conversation is then
        // marked read again and the back-from-group event is posted, so listeners still receive
        // it.
        super.onBackPressed();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        EventSender.getInstance().postBackFromGroup();
        Logger.log("ActChat", "已发送通知----ttim.chat.backfromgroup");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_groupchat_btn_send:

                // Input that is blank after trimming is ignored and the box keeps its text.
                String sendString = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(sendString))
                    return;
                EMMessage emMessage = EMMessage.createTxtSendMessage(sendString, groupId);
                emMessage.setChatType(EMMessage.ChatType.GroupChat);
                // When offline, the message is marked FAIL and never given to the SDK, but it is
                // still added to the list so the failure shows. When online, either outcome posts
                // code 25 to redraw its status.
                if (TTApplication.networkAvailable) {
                    emMessage.setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            messageHandler.sendEmptyMessage(25);
                        }

                        @Override
                        public void onError(int i, String s) {
                            messageHandler.sendEmptyMessage(25);

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                } else {
                    emMessage.setStatus(EMMessage.Status.FAIL);
                }

                messages.add(emMessage);
                adapter.notifyDataSetChanged();
                messageInput.setText("");
                listView.setSelection(listView.getCount() - 1);
                break;

            case R.id.tv_change:
                Intent intent = new Intent(ActGroupChat.this, ActGroupManage.class);
                intent.putExtra("groupId", groupId);
                // Request code 0; onActivityResult does not check it.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        super.onMessageReceived(list);

        if (list != null) {
            for (EMMessage emMessage :
                    list) {
                // Only group messages whose recipient is this group are added. They are added to
                // the list at once and redrawn through the handler with code 24.
                if (emMessage.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    Logger.log("收到群组消息---" + emMessage);
                    Logger.log("消息送往---" + emMessage.getTo());

                    if (emMessage.getTo().equals(groupId)) {
                        messages.add(emMessage);
                        messageHandler.sendEmptyMessage(24);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Consumes every menu item, not just the home button.
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the name from the SDK each time the screen comes back, so the title follows the
        // group's current name rather than the intent extra.
        groupName = EMClient.getInstance().groupManager().getGroup(groupId).getGroupName();
        titleView.setText(groupName);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void initViews() {
        listView = findViewById(R.id.act_groupchat_listview);
        sendButton = findViewById(R.id.act_groupchat_btn_send);
        messageInput = findViewById(R.id.act_groupchat_sendmessage_edittext);
        titleView = findViewById(R.id.tv_title);
        manageView = findViewById(R.id.tv_change);
        // The shared toolbar's action text is shown here and relabelled as the group management
        // entry, which opens ActGroupManage.
        manageView.setVisibility(View.VISIBLE);
        manageView.setText("群管理");
        refreshLayout = findViewById(R.id.fg_chat_group_record_refresh);
        toolbar = findViewById(R.id.top);
        bottomLayout = findViewById(R.id.act_groupchat_bottom_relativelayout);
        // Listeners are bound while the views are created, so bindListeners depends on the lookups
        // above having run.
        bindListeners();

    }
}

/*
 * Runs a one-to-one text chat with a single peer through the Hyphenate EMClient SDK. onCreate
 * calls initViews, then bindListeners, then initData, because the latter two dereference the view
 * fields. The messages list is the same instance the adapter displays, so every append or reload
 * is followed by a notify. SDK send callbacks, pull-to-refresh results and incoming messages post
 * integer codes to messageHandler, which refreshes the list, toasts or re-logs in. Leaving the
 * screen, by back or by destroy, marks the conversation read and posts a back-from-single event.
 */
package com.ralvenex.befriend.user.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.ChatMessageAdapter;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.ui.UserInfoActivity;
import com.ralvenex.befriend.user.ui.VipCenterActivity;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActChat extends BaseObserverActivity implements View.OnClickListener {
    private Intent intent;
    private String userName;
    private Bundle sendBundle;
    private String peerId;
    private String userIcon;
    private EMConversation conversation;
    /**
     * Number of older messages loaded by the last pull-to-refresh; handler case 18 uses it to
     * choose the scroll position.
     */
    private int newMessageCount;
    /**
     * Shared with chatAdapter through setItems, so adding to it changes what the list shows after
     * notifyDataSetChanged.
     */
    private List<EMMessage> messages;
    private ChatMessageAdapter chatAdapter;
    private ListView listView;
    private Button sendButton;
    private EditText inputEditText;
    private TextView titleView, changeView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    /**
     * Pixel heights read in handler case 18 to estimate how many rows fit on screen.
     */
    private int toolbarHeight, bottomHeight, screenHeight;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        toolbar = (Toolbar) findViewById(R.id.act_chat_rl_layout);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // 显示后退按钮
            ab.setDisplayHomeAsUpEnabled(true);
            // 是否显示标题栏
            ab.setDisplayShowTitleEnabled(false);
        }
        // initViews must run first: bindListeners attaches listeners to the views it finds, and
        // initData writes to titleView and listView.
        initViews();
        bindListeners();
        initData(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home button is acted on, but returning true reports every menu item
        // as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return true;
    }

    /**
     * 加载用户头像url
     */
    private void loadUserIcon() {
        // Looks up the peer's profile and takes its small icon URL only when it is non-empty; the
        // adapter is then given userIcon, which may still be the value from the intent. Failures
        // are ignored, so the avatar simply stays unset.
        BefriendApi.findUser(peerId, new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                if ((response.body() != null) && (response.body().getData() != null)) {
                    String url = response.body().getData().getSmallImgIcon();
                    if (!TextUtils.isEmpty(url)) userIcon = url;
                    chatAdapter.setAvatarUrl(userIcon);
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
            }
        });
    }

    private void sendWarning() {
        // Passes the session's esid, the peer id and the value 4; the outcome is only logged.
        BefriendApi.sendWarning(TTApplication.authBean.getEsid(), peerId, 4, new Callback<BaseRespone>() {
            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                Logger.info((null != response.body()) ? "发送预警成功！！！！" + response.body().toString() : "发送预警失败！！！！");
            }

            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                Logger.info("发送预警失败！！！！");
            }
        });
    }

    protected void initData(Bundle savedInstanceState) {
        Intent startIntent = getIntent();
        // The launching intent supplies the peer's display name, Hyphenate id and optionally an
        // avatar URL under the keys "name", "id" and "userIcon".
        userName = startIntent.getStringExtra("name");
        peerId = startIntent.getStringExtra("id");
        userIcon = startIntent.getStringExtra("userIcon");
        if (TextUtils.isEmpty(userIcon)) loadUserIcon();
        titleView.setText(userName);
        Bundle bundle = new Bundle();
        // Asks for notification id 1 to be cancelled as the chat opens.
        bundle.putInt("notificationId", 1);
        EventSender.getInstance().postCancelNotification(bundle);
        // The conversation is null when the SDK holds none for this peer; an empty list is then
        // used, so sent messages still appear on screen.
        conversation = EMClient.getInstance().chatManager().getConversation(peerId);
        chatAdapter = new ChatMessageAdapter(this, EMClient.getInstance().getCurrentUser());
        messages = (conversation != null) ? conversation.getAllMessages() : new ArrayList<EMMessage>();
        chatAdapter.setItems((ArrayList) messages);
        String url;
        // The cached avatar is used only when the key exists and its value is non-empty; url is
        // assigned inside the condition. Otherwise the profile is fetched.
        if (TTApplication.avatarIcons.containsKey(peerId)
                && !TextUtils.isEmpty(url = TTApplication.avatarIcons.get(peerId))) {
            chatAdapter.setAvatarUrl(url);
        } else loadUserIcon();
        listView.setAdapter(chatAdapter);
        // Scrolls to the newest message, the last item.
        listView.setSelection(chatAdapter.getCount() - 1);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in pixels, used in handler case 18.
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void handleEvent(Event event) {
        // Of the observed events, only the logout one is handled here: it closes the chat. Null
        // events and events without a name are ignored.
        if (event == null)
            return;
        String name = event.getName();
        if (name == null)
            return;
        if (name.equals("ttim.chat.loginout"))
            finish();
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        this.onBackPressed();
    }

    @Override
    protected String[] getObservedEventNames() {
        // Incoming messages reach the list through onMessageReceived, not through these events.
        String eventids[] = {"ttim.chat.singletxtmessage",
                "ttim.chat.singleimgmessage", "ttim.chat.singlefilemessage",
                "ttim.chat.loginout"};
        return eventids;
    }

    protected void bindListeners() {
        sendButton.setOnClickListener(this);
        changeView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads up to 10 messages older than the first one shown, then re-reads the
                // conversation's full list so the older ones come first. A non-empty load posts
                // code 18 after 200 ms; an empty list or empty load posts 19.
                if (messages.size() > 0) {
                    if (conversation != null) {
                        List<EMMessage> temp = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), 10);
                        messages = conversation.getAllMessages();
                        newMessageCount = temp.size();
                        chatAdapter.setItems((ArrayList) messages);
                    }
                    if (newMessageCount > 0) {
                        messageHandler.sendEmptyMessageDelayed(18, 200);
                        return;
                    }
                }
                messageHandler.sendEmptyMessageDelayed(19, 200);
            }
        });

    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.act_chat_listview);
        sendButton = (Button) findViewById(R.id.act_chat_btn_send);
        inputEditText = (EditText) findViewById(R.id.act_chat_sendmessage_edittext);
        titleView = (TextView) findViewById(R.id.tv_title);
        changeView = (TextView) findViewById(R.id.tv_change);
        // The title-bar text view is reused as a profile button and is always shown on this
        // screen.
        changeView.setVisibility(View.VISIBLE);
        changeView.setText("查看资料");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fg_chat_record_refresh);
        bottomLayout = (RelativeLayout) findViewById(R.id.act_chat_bottom_relativelayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on resultCode rather than requestCode: 109 empties the displayed list in memory,
        // 110 closes the chat, and any other value is ignored.
        switch (resultCode) {
            case 109:
                messages.clear();
                chatAdapter.notifyDataSetChanged();
                break;
            case 110:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks every message with this peer as read before notifying listeners; onDestroy repeats
        // the same steps.
        EMConversation conversation = EMClient.getInstance()
                .chatManager().getConversation(peerId);
        if (conversation != null)
            conversation.markAllMessagesAsRead();
        EventSender.getInstance().postBackFromSingle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_chat_btn_send:
                // The soft keyboard is toggled before the text is checked, so it changes state
                // even when the input is blank.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                String text = inputEditText.getText().toString().trim();
                // Whitespace-only input is trimmed to empty and nothing is sent.
                if (TextUtils.isEmpty(text)) return;
                Logger.debug("消息创建");
                final EMMessage message = EMMessage.createTxtSendMessage(text, peerId);
                // When the app is not ready, the message is marked FAIL and never handed to the
                // SDK, but it is still added to the list below.
                if (TTApplication.ready) {
                    Logger.debug("网络连接");
                    message.setMessageStatusCallback(new EMCallBack() {
                        public void onSuccess() {
                            // On success a warning report is sent, and the list is redrawn through
                            // messageHandler with code 24.
                            sendWarning();
                            Logger.debug("消息发送成功");
                            message.setStatus(EMMessage.Status.SUCCESS);
                            messageHandler.sendEmptyMessage(24);
                        }

                        public void onProgress(int progress, String status) {
                            Logger.debug("整型参数：" + progress + "----字符型参数" + status);
                        }

                        public void onError(int code, String error) {
                            Logger.debug("actchat:消息状态---失败,错误码：" + code + "   错误信息" + error);
                            // SDK error 210 and 201 are passed on under the same code; any other
                            // error becomes 25, a plain redraw.
                            messageHandler.sendEmptyMessage((code == 210) ? 210 : ((code == 201) ? 201 : 25));
                        }
                    });
                    Logger.debug("消息发送");
                    EMClient.getInstance().chatManager().sendMessage(message);
                } else {
                    message.setStatus(EMMessage.Status.FAIL);
                }
                Logger.debug("消息加入列表");
                // The message is appended whether it was sent or failed. The input is then
                // cleared, the list scrolls to the bottom, and the peer name and text are posted
                // as an event.
                messages.add(message);
                chatAdapter.notifyDataSetChanged();
                inputEditText.setText("");
                listView.setSelection(listView.getCount() - 1);
                sendBundle = new Bundle();
                sendBundle.putString("name", userName);
                sendBundle.putString("message", text);
                EventSender.getInstance().postSendSingleTxt(sendBundle);
                break;
            case R.id.tv_change:
                // The profile opens only when the logged-in user's memberLevel is exactly "VIP2";
                // anyone else gets a toast and the VIP center. A missing user shows an error
                // toast.
                if (null != TTApplication.authBean.getTtUser()) {
                    String string = TTApplication.authBean.getTtUser().getMemberLevel();
                    if (TextUtils.isEmpty(string) || !string.equals("VIP2")) {
                        showToast("请先开通VIP2！");
                        navigateTo(VipCenterActivity.class);
                    } else {
                        intent = new Intent(this, UserInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userid", peerId);
                        intent.putExtra("data", bundle);
                        // Request code 1; whatever result comes back is handled in
                        // onActivityResult by its resultCode alone.
                        startActivityForResult(intent, 1);
                    }
                } else showToast("数据异常！");
                break;
        }
    }


    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * the UI work below runs there. Any exception in a case is caught and dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 201:
                        // Code 201 logs in to Hyphenate again with the session's esid.
                        LoginHelper.loginHyphenate(TTApplication.authBean.getEsid());
                        break;
                    case 210:
                        // Falls through on purpose: after the toast, the 210 case also redraws the
                        // list.
                        showToast("您已被加入黑名单");
                    case 24:
                    case 25:
                        if (msg.what == 25) Logger.debug("actchat:收到消息状态---失败");
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case 18:
                        chatAdapter.notifyDataSetChanged();
                        // Example: screen 1920, toolbar 168 and bottom bar 144 leave 1608 px; at
                        // an item height of 200, integer division gives 8, minus 1 gives 7 rows.
                        // With 10 messages loaded, selection 3 keeps the previous top message in
                        // view; with 7 or fewer, it goes to 0.
                        toolbarHeight = toolbar.getHeight();
                        bottomHeight = bottomLayout.getHeight();
                        //listView聊天记录高度
                        int listViewHeight = screenHeight - toolbarHeight - bottomHeight;
                        //获取可显示的item数量
                        int position = listViewHeight / chatAdapter.getItemHeight() - 1;
                        Logger.debug("Actchat:---------position=" + position);
                        if (newMessageCount > position)
                            listView.setSelection(newMessageCount - position);
                        else
                            listView.setSelection(0);
                    // Case 18 falls into here: the toast shows only for 19, but both stop the
                    // refresh spinner.
                    case 19:
                        if (msg.what == 19)
                            showToast("没有更多的记录了");
                        refreshLayout.setRefreshing(false);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    @Override
    public void onMessageReceived(List<EMMessage> message) {
        if (message != null) {
            for (EMMessage mes : message) {
                // Only single-chat messages sent by this peer are appended, each followed by a
                // redraw request with code 24.
                if (mes.getChatType().equals(EMMessage.ChatType.Chat) && mes.getFrom().equals(peerId)) {
                    messages.add(mes);
                    messageHandler.sendEmptyMessage(24);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the mark-read and back-event steps of onBackPressed, so they also run when the
        // activity ends without a back press.
        EMConversation conversation = EMClient.getInstance()
                .chatManager().getConversation(peerId);
        if (conversation != null)
            conversation.markAllMessagesAsRead();
        EventSender.getInstance().postBackFromSingle();
    }
}

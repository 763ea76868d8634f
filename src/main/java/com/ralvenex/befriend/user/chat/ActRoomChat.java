/*
 * Runs a chat-room screen. On creation it joins the room named by the intent's "id" extra behind a
 * spinner dialog, then waits for incoming room messages as the sign that history has arrived.
 * Received messages go through a single-thread executor, which attaches each sender's nickname and
 * sex from cached maps or a user lookup, then reach the list through uiHandler. Sent messages are
 * appended to the same list, and pulling the refresh layout loads older messages from the local
 * conversation. Leaving goes through onBackPressed, which asks the SDK to leave and finishes after
 * a fixed delay.
 */
package com.ralvenex.befriend.user.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.ChatMessageAdapter;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.Friends;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides onMessageReceived, handleEvent and getObservedEventNames from BaseObserverActivity,
 * and handles send clicks itself through onClick.
 */
public class ActRoomChat extends BaseObserverActivity implements View.OnClickListener {

    private ListView listView;
    private Button sendButton;
    private EditText inputEditText;
    private EMConversation conversation;
    private Toolbar toolbar;
    private RelativeLayout bottomLayout;
    private Toolbar topToolbar;
    private AppCompatTextView titleView;
    /**
     * One worker thread, so each received batch is enriched and posted in arrival order, and the
     * blocking user lookup stays off the UI thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by the dialog's exit buttons. A join that succeeds afterwards returns early, without
     * opening the conversation or starting the history wait.
     */
    private boolean exitRequested;
    /**
     * Counts chat-room messages handled in onMessageReceived. The join wait treats more than five
     * as history loaded.
     */
    private int loadedCount;
    /**
     * Join dialog. Handler cases 21 and 23 set it to null once dismissed, so both check it first.
     */
    ProgressDialog progressDialog;
    /**
     * Number of older messages the last refresh pulled in. Handler case 18 uses it to keep the
     * view near the rows the user was reading.
     */
    private int pendingScrollCount;
    /**
     * These heights and screenHeight are read in case 18 to estimate how many rows fit on screen.
     */
    private int topBarHeight;
    private int bottomBarHeight;
    private int screenHeight;
    private String roomId;
    /**
     * The same list object is handed to the adapter through setItems. A refresh replaces it with
     * the conversation's list, so later appends go to that list.
     */
    private List<EMMessage> messages;
    private ChatMessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private EMChatRoomChangeListener roomChangeListener;
    /**
     * Created while the activity is constructed on the UI thread, so dispatchMessage runs there.
     * Codes: 18 redraws and scrolls after a refresh, 19 reports no more history, 21 join with
     * history, 22 join failure, 23 join without enough history, 24 received message, 25 status
     * change of a sent message.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 18:{
                    adapter.notifyDataSetChanged();
                    topBarHeight=toolbar.getHeight();
                    bottomBarHeight=bottomLayout.getHeight();
                    // Rows that fit between the bars, minus one. Example: screen 1920, toolbar
                    // 168, bottom bar 150, item height 160 gives (1920-168-150)/160 - 1 = 1602/160
                    // - 1 = 10 - 1 = 9.
                    int position = (screenHeight - topBarHeight - bottomBarHeight)/ adapter.getItemHeight() - 1;
                    Logger.debug("Actchat:---------position="+position);
                    // With position 9, a refresh that loaded 10 messages selects row 1, while one
                    // that loaded 5 selects row 0, the top.
                    if(pendingScrollCount>position) {
                        listView.setSelection(pendingScrollCount-position);
                    }else{
                        listView.setSelection(0);
                    }
                    break;}
                case 19:
                    showToast("没有更多的记录了");
                    break;
                case 21:{
                    // The dialog is closed here rather than in the join callback, because that
                    // callback runs off the UI thread.
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                        progressDialog=null;
                    }
                    showToast("加入聊天室成功");
                    return;
                }
                case 22:
                    showToast("进入聊天室失败，请重试");
                    // Closes the screen, so the user is not left in a room that could not be
                    // joined.
                    finish();
                    return;
                case 23:{
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                        progressDialog=null;
                    }
                    return;
                }
                // 24 brings a received message, which joins the shown list on the UI thread.
                case 24:
                    messages.add((EMMessage) msg.obj);
                // Reached by fall-through from 24, or sent directly by a sent message's status
                // callback. Both cases only need the rows redrawn.
                case 25:
                    adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
            // 只有刷新相关的消息才结束刷新状态
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * 发送预警
     */
    private void sendAlert() {
        // Sends the request with the session's esid, an empty second argument and 3. Both outcomes
        // are only logged, so the screen carries on either way.
        BefriendApi.sendWarning(TTApplication.authBean.getEsid(), "", 3, new Callback<BaseRespone>() {
            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                Logger.info("发送预警失败！！！！");
            }

            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                Logger.info(response.body() != null ? "发送预警成功！！！！" + response.body().toString() : "发送预警失败！！！！");
            }
        });
    }

    /**
     * Builds a spinner dialog with retry and exit buttons, then asks the SDK to join roomId.
     * Success and failure change the dialog's text and buttons, not the screen. Retry calls this
     * method again, which builds a new dialog and replaces the field.
     */
    private void joinChatRoom() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key and outside touches cannot close the dialog, so its buttons are the only
        // way out while joining.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,"重试",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                joinChatRoom();
            }
        });
        // The negative and neutral buttons both set exitRequested and leave through onBackPressed.
        // Neutral is shown while joining; negative appears beside retry after a failure.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"退出",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitRequested=true;
                onBackPressed();
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"退出",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitRequested=true;
                onBackPressed();
            }
        });
        progressDialog.setMessage("正在进入聊天室");
        progressDialog.show();
        // Buttons are fetched only after show(), because the dialog builds its views then. While
        // joining, only the neutral exit is visible.
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);

        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                if(exitRequested)return;
                // Stored for the refresh listener, which loads older messages only when
                // conversation is non-null.
                conversation = EMClient.getInstance().chatManager().getConversation(roomId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("正在加载聊天记录");
                    }
                });

                // Polls up to five times, 1.5 s apart, for more than five received messages, which
                // is about 7.5 s at most. For example, six messages arriving within the first
                // three seconds end the loop at the third check.
                boolean historyLoaded=false;
                for (int i = 0; i < 5; i++) {
                    Logger.debug("qwe","加载聊天记录中："+i);
                    if(loadedCount>5){
                        historyLoaded=true;
                        break;
                    }

                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Case 21 shows the joined toast. Case 23 only closes the dialog, so a quiet room
                // opens with no toast.
                if(historyLoaded){
                    uiHandler.sendEmptyMessage(21);
                }else{
                    uiHandler.sendEmptyMessage(23);
                }

            }

            @Override
            public void onError(int i, String s) {
                // The SDK calls back on its own thread, so the dialog is changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With networkAvailable off, the network-check text is shown instead of the generic
                        // failure text.
                        if(!TTApplication.networkAvailable){
                            progressDialog.setMessage("请检查您的网络连接");
                        }else{
                            progressDialog.setMessage("连接聊天室失败，请重试");
                        }
                        // After a failure, the retry and exit buttons replace the neutral exit,
                        // and the dialog stays open.
                        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                        progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void handleEvent(Event event) {
        if(event!=null){
            String name = event.getName();
            // A logout event closes the screen at once, without the leave delay of onBackPressed.
            if(name!=null&&name.equals("ttim.chat.loginout")){
                finish();
            }
        }
    }

    public void back(View view){
        onBackPressed();
    }

    @Override
    protected String[] getObservedEventNames() {
        // Names of the events this screen asks to observe. handleEvent acts only on the logout
        // one.
        return new String[]{
                "ttim.chat.chatroomtxtmessage","ttim.chat.loginout"
        };
    }

    public void addRoomChangeListener(){
        // The listener is kept in a field so onDestroy can remove this same instance. Only
        // destruction of this room, or removal from it, closes the screen; the other callbacks are
        // empty.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(roomChangeListener = new EMChatRoomChangeListener() {
            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // The callback's roomId parameter hides the field, hence the qualified
                // ActRoomChat.this.roomId.
                if(roomId.equals(ActRoomChat.this.roomId)){
                    finish();
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {

            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {

            }

            @Override
            public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
                if(roomId.equals(ActRoomChat.this.roomId)){
                    finish();
                }
            }

            @Override
            public void onMuteListAdded(String chatRoomId, List<String> mutes, long expireTime) {

            }

            @Override
            public void onMuteListRemoved(String chatRoomId, List<String> mutes) {

            }

            @Override
            public void onAdminAdded(String chatRoomId, String admin) {

            }

            @Override
            public void onAdminRemoved(String chatRoomId, String admin) {

            }

            @Override
            public void onOwnerChanged(String chatRoomId, String newOwner, String oldOwner) {

            }

            @Override
            public void onAnnouncementChanged(String chatRoomId, String announcement) {

            }
        });
    }

    protected void initData() {
        roomId=getIntent().getStringExtra("id");

        joinChatRoom();

        // The adapter shares the messages list, so adding to the list and notifying is enough to
        // show new rows.
        adapter=new ChatMessageAdapter(this,EMClient.getInstance().getCurrentUser());
        messages=new ArrayList<>();
        adapter.setItems((ArrayList)messages);
        listView.setAdapter(adapter);
        //获取listview滚动到底部
        listView.setSelection(adapter.getCount()-1);

        // Screen height in pixels feeds the rows-per-screen estimate in handler case 18.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( outMetrics );
        screenHeight=outMetrics.heightPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: 109 empties the shown list and 110 closes the
        // screen.
        switch (resultCode){
            case 109:
                messages.clear();
                adapter.notifyDataSetChanged();
                break;
            case 110:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Leaving is requested from the SDK, then a two-second dialog covers
        // the exit before finish, whatever the outcome of the leave.
        EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
        final ProgressDialog exitDialog = ProgressDialog.show(ActRoomChat.this, "提示", "正在退出聊天室");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitDialog.dismiss();
                        finish();
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id== R.id.act_roomchat_btn_send){
            String msg = inputEditText.getText().toString().trim();
            if(!TextUtils.isEmpty(msg)){
                // The text was trimmed, so input of only spaces sends nothing. The message is
                // addressed to roomId and marked as a chat-room message.
                EMMessage emMessage = EMMessage.createTxtSendMessage(msg, roomId);
                emMessage.setChatType(EMMessage.ChatType.ChatRoom);

                // When networkAvailable is off, the message is never sent. It is marked FAIL and
                // still added to the list so the user sees it.
                if(TTApplication.networkAvailable){
                    emMessage.setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            uiHandler.sendEmptyMessage(25);
                        }

                        @Override
                        public void onError(int i, String s) {
                            // 消息发送失败
                            uiHandler.sendEmptyMessage(25);
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                }else{
                    emMessage.setStatus(EMMessage.Status.FAIL);
                }

                Logger.debug("----"+emMessage);
                // Appended at once, before delivery, so the row appears immediately. The status
                // callback later triggers redraws through code 25.
                messages.add(emMessage);
                adapter.notifyDataSetChanged();

                inputEditText.setText("");
                // Jumps to the last row so the new message is visible.
                listView.setSelection(listView.getCount()-1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_room_chat);

        topToolbar = (Toolbar) findViewById(R.id.top);
        // Runs on every creation of this screen, before the views are set up, and does not wait
        // for the result.
        sendAlert();

        // initViews must run before initRefreshListener and initData, which use the views it
        // finds. The room listener is added last, once roomId has been read.
        setupToolbar(topToolbar);
        initViews();
        initRefreshListener();
        initData();
        addRoomChangeListener();
    }

    @Override
    public void onCreate( Bundle savedInstanceState,   PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in addRoomChangeListener so room events stop reaching a
        // finished screen.
        EMClient.getInstance().chatroomManager().removeChatRoomListener(roomChangeListener);
    }

    @Override
    public void onMessageReceived(final List<EMMessage> list) {
        super.onMessageReceived(list);
        if(list!=null){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (EMMessage emMessage : list) {
                        // Only chat-room messages are enriched, counted and posted; other chat
                        // types in the batch are skipped.
                        if(emMessage.getChatType().equals(EMMessage.ChatType.ChatRoom)){
                            // The cached nickname map is checked first. A miss triggers a blocking
                            // lookup on the executor thread.
                            if(TTApplication.friendNicks.get(emMessage.getFrom())!=null){
                                emMessage.setAttribute("NickName",TTApplication.friendNicks.get(emMessage.getFrom()));
                                emMessage.setAttribute("Sex",TTApplication.friendSexes.get(emMessage.getFrom()));

                            }else{
                                try {

                                    // The sender id is URL-encoded as UTF-8 before it goes into
                                    // the query string.
                                    String result = HttpHelper.request("http://api.example//ttchat/user/findUser.e?id=" + URLEncoder.encode(emMessage.getFrom(), "UTF-8"), null, null, "GET");
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.optString("resultCode");
                                    Logger.debug("返回码：" + code);
                                    // Only a resultCode of "1" attaches the names and stores the
                                    // user. Any other code, or any exception, leaves the message
                                    // without them, but it is still counted and posted.
                                    if (code.equals("1")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String nickName = data.getString("nickName");
                                        String sex = data.getString("sex");
                                        Logger.debug("昵称：" + nickName);

                                        emMessage.setAttribute("NickName", nickName);
                                        emMessage.setAttribute("Sex", sex);

                                        Friends friends = new Friends();
                                        friends.setName(emMessage.getFrom());
                                        friends.setNick(nickName);
                                        friends.setSex("" + sex);
                                        friends.setOwn(TTApplication.authBean.getEsid());
                                        // isFriends is 1 when the sender has an entry in
                                        // TTApplication.sexes, otherwise 0.
                                        friends.setIsFriends(TTApplication.sexes.get(emMessage.getFrom())!=null?1:0);
                                        TTApplication.daoSession.getFriendsDao().insertOrReplace(friends);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // loadedCount is what the join loop in joinChatRoom polls to decide
                            // that history has arrived.
                            loadedCount++;
                            uiHandler.obtainMessage(24, emMessage).sendToTarget();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow leaves the room the same way the back key does, then super still handles
        // the item.
        if(menuItem.getItemId()== android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void initRefreshListener(){
        sendButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Older history is requested only when at least one message is shown. The oldest
                // shown message's id is the anchor, and ten are loaded at a time.
                if(messages.size()>0){
                    List<EMMessage> emMessages=null;
                    if(conversation!=null){
                        // 从本地数据库加载更早的聊天记录
                        emMessages = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), 10);
                        // The shown list becomes the conversation's list, and pendingScrollCount
                        // becomes the number just loaded, for case 18 to scroll by.
                        messages = conversation.getAllMessages();
                        pendingScrollCount = emMessages.size();
                        adapter.setItems((ArrayList) messages);
                    }

                    // A load that returned nothing leads to the no-more-history toast instead.
                    if(pendingScrollCount>0){
                        // The 200 ms delay posts the redraw and scroll after setItems above has
                        // swapped in the new list.
                        uiHandler.sendEmptyMessageDelayed(18,200);
                    }else{
                        uiHandler.sendEmptyMessageDelayed(19,200);
                    }
                }else{
                    uiHandler.sendEmptyMessageDelayed(19,200);
                }
            }
        });
    }

    protected void initViews() {
        // Finds the views that the rest of the activity uses through its fields, and sets the
        // fixed title.
        listView= (ListView) findViewById(R.id.act_roomchat_listview);
        sendButton= (Button) findViewById(R.id.act_roomchat_btn_send);
        inputEditText= (EditText) findViewById(R.id.act_roomchat_sendmessage_edittext);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.fg_chat_room_record_refresh);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        bottomLayout= (RelativeLayout) findViewById(R.id.act_roomchat_bottom_relativelayout);
      titleView= (AppCompatTextView) findViewById(R.id.tv_title);
        titleView.setText("TT近聊 聊天室");
    }
}

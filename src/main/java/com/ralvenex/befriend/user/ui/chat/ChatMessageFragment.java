/*
 * Builds the list of one-to-one conversations from the Hyphenate client's local conversations and
 * keeps it current. loadConversations rebuilds the list in place in a fixed order: pinned
 * conversations first, then the one that just received a message, then the rest newest first, with
 * no-disturb conversations last. Bus events and incoming one-to-one messages post code 17 to
 * refreshHandler, and a pull to refresh posts code 18 after two seconds; both codes reload and
 * notify the adapter.
 */
package com.ralvenex.befriend.user.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.BaseRecyclerAdapter;
import com.ralvenex.befriend.adapter.ChatConversationHolder;
import com.ralvenex.befriend.adapter.ItemBinder;
import com.ralvenex.befriend.bean.MiscInfo;
import com.ralvenex.befriend.eventbus.Event;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatMessageFragment extends BroadcastFragment {
    /**
     * Cleared and refilled by loadConversations rather than reassigned, because the adapter was
     * constructed with this list.
     */
    private List<MiscInfo> conversations;
    private List<MiscInfo> noDisturbConversations;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;

    /**
     * Code 17 reloads and redraws. Code 18 does the same, and also ends the pull-to-refresh
     * spinner and shows a toast.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 17://刷新界面
                    {
                        loadConversations();
                    
                        adapter.notifyDataSetChanged();
                    }
                    break;
                    case 18:
                        loadConversations();
                    
                        refreshLayout.setRefreshing(false);
                    
                        adapter.notifyDataSetChanged();
                    
                        Toast.makeText(context,"刷新完毕",Toast.LENGTH_SHORT).show();
                    
                    break;
                default:
                    break;
            }
        };
    };

    private MiscInfo pinnedItem;//刚发来消息的会话,排在置顶会话之后
    /**
     * Static, so it is shared by every instance. Reset to 0 at each load, it ends equal to the
     * number of pinned items, which is the index where pinnedItem is inserted.
     */
    private static int topCount = 0;
    private MiscInfo currentItem;
    private SharedPreferences topPrefs;
    private SharedPreferences noDisturbPrefs;
    /**
     * Sender of the latest one-to-one message. It is cleared only when a matching conversation
     * that is neither pinned nor no-disturb is found, and otherwise stays for later loads.
     */
    private String pendingUsername;

    @Override
    protected void handleEvent(Event e) {
        if (null != e) {
            String topicName = e.getName();

            // These topics only post code 17; the reload itself runs when the handler processes
            // the message.
            if (topicName.equals("ttim.chat.login")
                    || topicName.equals("ttim.chat.friends_manage_success")
                    || topicName.equals("ttim.chat.datalodesuccess") ) {
                
                refreshHandler.sendEmptyMessage(17);
            }

            if (topicName.equals("ttim.chat.backfromsingle")) {
                refreshHandler.sendEmptyMessage(17);
            }

            if (topicName.equals("ttim.chat.sendsingletxt")) {
                Bundle b = e.getBundle();
                String mName = b.getString("name");
                String mMessage = b.getString("message");
                return;
            }
        }
    }

    private void loadConversations() {
        //加载前清空数据
        conversations.clear();
        noDisturbConversations.clear();
    
        topCount = 0;

        List<EMConversation> cons = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat);
        if (cons != null) {
            // Sorting before the loop means non-pinned items are appended newest first.
            sortConversations(cons);
        }
        for (int i = 0; cons != null && i < cons.size(); i++) {
            EMConversation conversation = cons.get(i);
            // Conversations with no last message are skipped entirely.
            if (null != conversation.getLastMessage()) {
                currentItem = new MiscInfo();
                currentItem.title = conversation.getLastMessage().getUserName();

                currentItem.code = TTApplication.nickNames.get(currentItem.title);//对账号绑定对应昵称;如果昵称为空,使用账号名
                if (TextUtils.isEmpty(currentItem.code)){
                    currentItem.code = currentItem.title;
                }
                if (TTApplication.sexes.get(currentItem.title)!=null){
                    currentItem.summary = TTApplication.sexes.get(currentItem.title);
                }

                currentItem.url = conversation.getLastMessage().getBody().toString();
                currentItem.level = conversation.getUnreadMsgCount();
                currentItem.timestamp = conversation.getLastMessage().getMsgTime();

                // No-disturb is checked first, so an account stored in both preference files goes
                // to the end and is never pinned. Any stored string counts as on; only a missing
                // key means off.
                if (noDisturbPrefs.getString(conversation.getLastMessage().getUserName(), null) != null) {//免打扰
                    currentItem.visible = true;
                    noDisturbConversations.add(currentItem);
                } else {
                    if (topPrefs.getString(conversation.getLastMessage().getUserName(), null) != null) {//置顶
                        currentItem.enabled = true;//特别注意这里的enabled被用来做控制置顶了
                        // Each pinned item is inserted at index 0, so pinned items end up oldest
                        // first. With pinned A at time 300 and B at 200, A goes in first and B is
                        // placed before it, giving [B, A].
                        conversations.add(0, currentItem);
                        topCount++;
                    } else {
                        conversations.add(currentItem);
                    }
    
                    //找到刚发来消息的好友
                    if (conversation.getLastMessage().getUserName().equals(pendingUsername)) {
                        // A pinned sender keeps its pinned place and does not take the slot after
                        // the pinned items.
                        if (!currentItem.enabled){
                            pinnedItem = currentItem;
                            pendingUsername = null;
                        }
                    }
                }
            }
        }

        // The matched conversation moves to index topCount, right after the pinned ones; with two
        // pinned items it lands at index 2.
        if (pinnedItem != null) {
            conversations.remove(pinnedItem);
            conversations.add(topCount, pinnedItem);
            pinnedItem = null;
        }

        // No-disturb items keep their newest-first order after all others.
        conversations.addAll(noDisturbConversations);
    }

    /**
     * Sorts in place by last message time, newest first. If reading either time throws, for
     * example when a last message is null, the pair compares as equal.
     */
    public void sortConversations(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {
                try {
                    return Long.compare(con2.getLastMessage().getMsgTime(), con1.getLastMessage().getMsgTime());
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.fg_chat_message_recycleview);
        refreshLayout = view.findViewById(R.id.fg_chat_swipe_refresh);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 2000 ms after the pull, and code 18 then stops the spinner.
                refreshHandler.sendEmptyMessageDelayed(18,2000);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_message;
    }
    
    @Override   
    protected String[] getTopics() {
        return new String[]{
                "ttim.chat.singletxtmessage",
                "ttim.chat.singleimgmessage",
                "ttim.chat.singlefilemessage",
                "ttim.chat.login",
                "ttim.chat.messagereceipt",
                "ttim.chat.sendsingletxt",
                "ttim.chat.backfromsingle",
                "ttim.chat.friends_manage_success"
        };
    }

    /**
     * Both preference files must be open before loadConversations runs, since it looks up each
     * account name in them.
     */
    @Override
    protected void initSavedState(Bundle savedInstanceState) {
        topPrefs = context.getSharedPreferences("setTopMembers", Context.MODE_PRIVATE);
        noDisturbPrefs = context.getSharedPreferences("setNoDisturbMembers", Context.MODE_PRIVATE);
    
        //从本地加载会话数据
        conversations = new ArrayList<>();//要显示的会话列表
        noDisturbConversations = new ArrayList<>();//被标记为免打扰的会话,排在列表末尾
        loadConversations();
    
        
        //创建adapter
        adapter = new BaseRecyclerAdapter<MiscInfo>(conversations) {//在构造时注入要显示的数据集
            @Override
            public ItemBinder createHolder(Object type) {
                // Each holder receives refreshHandler along with the context.
                ChatConversationHolder holder = new ChatConversationHolder(context, refreshHandler);
                return holder;
            }
        };

        layoutManager = new LinearLayoutManager(getActivity());
        
        //设置RecyclerView样式=纵向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private BaseRecyclerAdapter<MiscInfo> adapter;

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        super.onMessageReceived(messages);
    
        if (null != messages) {
            for (EMMessage m:messages){
                // Each one-to-one message sets pendingUsername to its sender and posts its own
                // code 17, so a batch of three such messages queues three reloads. Group messages
                // are ignored here.
                if (m.getChatType().equals(EMMessage.ChatType.Chat)){
                    pendingUsername = m.getFrom();
                    refreshHandler.sendEmptyMessage(17);
                }
            }
            
        }
    }

}

/*
 * Shows the friend list. Contacts from the shared TTApplication.contracts list become rows, which
 * are sorted by first letter, given letter headers and a manage entry on top, and shown through a
 * three-type adapter with a side letter bar for jumping. Event-bus messages drive the screen: load
 * success, friend management and accepted invites post message 20 to messageHandler to rebuild the
 * rows, while network and load events switch the status bar at the top. Reloads run
 * loadFriendsFromNetwork on a new thread, which refills the shared contact list and reports back
 * through EventSender events instead of touching views.
 */
package com.ralvenex.befriend.user.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.ChatFriendHolder;
import com.ralvenex.befriend.adapter.ChatLetterHolder;
import com.ralvenex.befriend.adapter.ChatManageHolder;
import com.ralvenex.befriend.adapter.ItemBinder;
import com.ralvenex.befriend.adapter.MultiTypeAdapter;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.customviews.ActChatMessageStateImageView;
import com.ralvenex.befriend.customviews.SideBar;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.user.bean.ChatFriendsModel;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.util.FriendLetterComparator;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友界面：好友管理入口、好友列表
 */
public class ChatFriendsFragment extends BroadcastFragment{

    private List<ChatFriendsModel> friendItems;
    private List<Contract> contracts;
    private MultiTypeAdapter<ChatFriendsModel> adapter;
    private ListView friendListView;
    private PinyinHelper pinyinHelper;
    private FriendLetterComparator pinyinComparator;
    // list右侧的字母选择View
    private SideBar sideBar;
    // 显示当前选中字母的提示
    private TextView letterDialog;
    // 好友列表临时存储容器
    private ChatFriendsModel tempFriend;
    // 加载状态
    private LinearLayout loadStateLayout;
    // 加载状态提示图标
    private ActChatMessageStateImageView loadStateIcon;
    private ChatManageHolder manageHolder;
    // 加载状态提示文字
    private TextView loadStateText;
    private ImageView connectStateIcon;

    /**
     * Created with no looper argument, so it binds to the thread that constructs the fragment.
     * Overriding dispatchMessage handles every message directly, and only what 20 triggers a
     * rebuild followed by an adapter refresh.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 20) {
                buildFriendList();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Rebuilds friendItems from contracts. Row types are 0 for a friend, 1 for a letter header and
     * 2 for the manage entry, matching createHolder. With no contacts, the result is just the
     * manage entry.
     */
    private void buildFriendList() {
        friendItems.clear();
        // 拷贝一份再遍历：后台加载线程会同时清空并重填共享的好友列表
        List<Contract> contracts = new ArrayList<>(this.contracts);
        // 把联系人转换成好友条目
        for (int i = 0; i < contracts.size(); i++) {
            tempFriend = new ChatFriendsModel();
            tempFriend.id = contracts.get(i).getId();
            tempFriend.name = contracts.get(i).getNickName();
            tempFriend.sex = contracts.get(i).getSex();
            tempFriend.setType(0);

            String pinyin = pinyinHelper.convert(contracts.get(i).getNickName());
            // Example: if convert gives "bob", the key is "B". An empty result leaves the key
            // null, and a result starting with a digit gives "1"; both are filed under "#".
            String sortString = null;
            if (pinyin.length() != 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (sortString != null && sortString.matches("[A-Z]")) {// 是否字母开头
                tempFriend.firstLetter = sortString.toUpperCase();
            } else {
                tempFriend.firstLetter = "#";
            }
            friendItems.add(tempFriend);
        }

        // 根据a-z进行排序
        Collections.sort(friendItems, pinyinComparator);
        // 按首字母插入分组标题
        for (int i = 0; i < friendItems.size(); i++) {
            String last = friendItems.get(i).firstLetter;
            if (i == 0) {
                this.tempFriend = new ChatFriendsModel();
                this.tempFriend.firstLetter = this.friendItems.get(i).firstLetter;
                this.tempFriend.setType(1);
                this.friendItems.add(0, this.tempFriend);
            }
            // The last row has no successor to compare with.
            if (i == friendItems.size() - 1) {
                break;
            }
            String next = friendItems.get(i + 1).firstLetter;
            if (!last.equals(next)) {
                tempFriend = new ChatFriendsModel();
                tempFriend.firstLetter = next;
                tempFriend.setType(1);
                this.friendItems.add(i + 1, tempFriend);
            }
        }
        // 在列表最前面加上好友管理条目
        this.tempFriend = new ChatFriendsModel();
        this.tempFriend.firstLetter = "管";
        this.tempFriend.setType(2);
        // Added last so it sits at index 0, ahead of the first header; the side bar's "管" maps to
        // it.
        this.friendItems.add(0, this.tempFriend);
    }

    /**
     * A blocking GET, called only from new background threads. It never touches views and instead
     * reports through EventSender, so the UI reacts in handleEvent.
     */
    private void loadFriendsFromNetwork() {
        try {
            Logger.log("加载好友信息：开始联网了");
            String list_url = "http://api.example/ttchat/relationship/selectFriendsByUserId.e?userId=" + TTApplication.authBean.getEsid();
            String requestList = HttpHelper.request(list_url, null, null, "GET");
            JSONObject requestResult = new JSONObject(requestList);
            String resultCode = requestResult.optString("resultCode");
            Logger.log("得到返回码：" + resultCode);
            // Only resultCode "1" counts as success. Any other code, an unparsable body or an
            // exception ends in a failure event.
            if (resultCode.equals("1")) { // 获取到服务器返回的数据了
                Logger.log("加载好友信息：得到数据了");
                JSONArray dataList = requestResult.getJSONArray("rows");
                // An empty rows array keeps the cached contacts and still reports success.
                if(dataList.length() > 0){ //只有在新的数据更新下来的时候才会清除list 防止加载失败的时候之前的记录都没了
                    TTApplication.contracts.clear();
                }
                if (dataList.length() > 0) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject every = dataList.getJSONObject(i);
                        Contract contract = new Contract();
                        contract.setId(every.optString("esId"));
                        // getString throws when nickName is missing. Control then drops into the
                        // catch and reports failure, even though the list was already cleared and
                        // earlier rows were added.
                        contract.setNickName(every.getString("nickName"));
                        contract.setSex(every.optString("sex"));
                        // Keyed by id, so a repeated id overwrites the earlier nickname and sex.
                        TTApplication.friendNicks.put(contract.getId(), contract.getNickName());
                        TTApplication.friendSexes.put(contract.getId(), contract.getSex() + "");
                        TTApplication.contracts.add(contract);
                        Logger.log("解析好友信息：id=" + contract.getId() + "   昵称=" + contract.getNickName());
                        // Posted inside the loop, once per parsed row, so listeners may rebuild
                        // several times during one load.
                        EventSender.getInstance().postDataLoadSuccess();
                    }
                } else {
                    EventSender.getInstance().postDataLoadSuccess();
                }

            } else { /// 查询失败
                Logger.log("没有得到数据");
                EventSender.getInstance().postDataLoadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("出现异常进行重连" + e.getMessage());

            EventSender.getInstance().postDataLoadFailed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示或隐藏管理条目的消息提示
        if (manageHolder != null) { // 管理条目尚未创建时为空
            // The badge follows the TTApplication.newFriendsMessage flag each time the fragment
            // resumes.
            manageHolder.getMessageView().setVisibility(TTApplication.newFriendsMessage ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void handleEvent(Event event) {
        /**
         * 好友管理成功后更新好友列表数据
         */
        if (event.getName().equals("ttim.chat.friends_manage_success")) { //监听好友管理成功消息,需要更新好友列表
            Logger.log("收到好友管理成功消息");
            // Aliases the shared list rather than copying it; buildFriendList makes its own copy
            // before iterating, and the rebuild runs through the handler.
            contracts = TTApplication.contracts;
            messageHandler.sendEmptyMessage(20);
        }

        /**
         * 当数据加载成功后，提示没有显示
         */
        if (event.getName().equals("ttim.chat.datalodesuccess")) {
            Logger.log("收到数据加载成功消息");
            contracts = TTApplication.contracts;
            messageHandler.sendEmptyMessage(20);
            //更新数据，隐藏提示信息
            loadStateIcon.setSuccess(true);
            loadStateIcon.setFiled(false);
            loadStateText.setText("加载完毕");
            loadStateLayout.setVisibility(View.GONE);
        }
        /**
         * 当数据加载失败后，提示失败信息
         */
        if (event.getName().equals("ttim.chat.datalodefiled")) {
            Logger.log("收到数据加载失败消息");
            loadStateIcon.setSuccess(false);
            loadStateIcon.setFiled(true);
            // Hides the network icon so the bar shows only the failure and its retry prompt.
            // onClick checks for this exact text.
            connectStateIcon.setVisibility(View.GONE);
            loadStateText.setText("好友信息加载失败，请点击重试");
            loadStateLayout.setVisibility(View.VISIBLE);
        }

        /**
         * 好友接受邀请后刷新好友列表
         */
        if (event.getName().equals("ttim.friend.accept")) {
            Logger.log("好友接受邀请消息");
            contracts = TTApplication.contracts;
            messageHandler.sendEmptyMessage(20);
        }

        // 网络刷新图标
        if (event.getName().equals("ttim.gamelist.connectSuccess")) {
            Logger.log("网络连接成功");
            // 更换网络图标显示
            connectStateIcon.setVisibility(View.GONE);
            // The bar is shown first, then hidden again when friends were already loaded, so it
            // stays visible only when a load is pending or has failed.
            loadStateLayout.setVisibility(View.VISIBLE);
            // 好友信息已更新过
            if (TTApplication.friendsLoaded) {
                // 隐藏顶部加载提示bar
                loadStateLayout.setVisibility(View.GONE);
                // 重新加载好友信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFriendsFromNetwork();
                    }
                }).start();
            } else {
                // After a failed load, the retry text is restored and no reload starts; the user
                // has to tap to retry.
                if (loadStateIcon.isFiled()) {
                    loadStateText.setText("好友信息加载失败，请点击重试");
                } else {
                    loadStateText.setText("好友信息正在加载中。。。");
                    loadStateIcon.setVisibility(View.VISIBLE);
                    loadStateIcon.setFiled(false);
                    loadStateIcon.setSuccess(false);
                    loadStateLayout.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadFriendsFromNetwork();
                        }
                    }).start();
                }
            }
        }

        if (event.getName().equals("ttim.gamelist.connectFailed")) {
            Logger.log("网络连接失败");
            loadStateIcon.setVisibility(View.GONE);
            // The connection icon replaces the load icon. The text no longer matches the retry
            // string, so tapping does nothing until a connect-success event arrives.
            connectStateIcon.setVisibility(View.VISIBLE);
            loadStateText.setText("网络连接失败");
            loadStateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        contracts = new ArrayList();
        friendListView = (ListView) rootView.findViewById(R.id.fg_chat_friends_lv);
        sideBar = (SideBar) rootView.findViewById(R.id.fg_chat_friend_sidrbar);
        letterDialog = (TextView) rootView.findViewById(R.id.fg_chat_friend_dialog);
        loadStateLayout = (LinearLayout)rootView.findViewById(R.id.lv_fg_chat_friend_loadstate);
        loadStateText = (TextView)rootView.findViewById(R.id.tv_fg_chat_friend_loadstate);
        loadStateIcon = (ActChatMessageStateImageView)rootView.findViewById(R.id.iv_fg_chat_friend_loadstate);
        connectStateIcon = (ImageView)rootView.findViewById(R.id.iv_fg_chat_friend_connectstate);
        sideBar.setTextView(letterDialog);
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new FriendLetterComparator();
        friendItems = new ArrayList<ChatFriendsModel>();
        LoginHelper helper = new LoginHelper();
        // The field ends up pointing at the shared TTApplication.contracts list, so the first
        // build shows whatever contacts are already cached.
        contracts = new ArrayList();
        //拿到现存的缓存数据
        contracts = TTApplication.contracts;
        //创建首字母列表
        buildFriendList();
        //首先判断数据加载状态是否为加载成功，如果是，加载成功提示，否则加载失败提示
        if(TTApplication.friendsLoaded){
            loadStateIcon.setSuccess(true);
            loadStateIcon.setFiled(false);
            loadStateText.setText("加载完毕");
            loadStateLayout.setVisibility(View.GONE);
        }
        if(!TTApplication.friendsLoaded){
            loadStateIcon.setSuccess(false);
            loadStateIcon.setFiled(true);
            loadStateText.setText("好友信息加载失败，请点击重试");
            loadStateLayout.setVisibility(View.VISIBLE);
        }
        // 根据网络状态设定网络图标
        if(!TTApplication.ready){
            // These lines run after the load-state branches, so a missing connection overrides
            // their text and icon.
            connectStateIcon.setVisibility(View.VISIBLE);
            loadStateIcon.setVisibility(View.GONE);
            loadStateText.setText("网络连接失败");
            loadStateLayout.setVisibility(View.VISIBLE);
        }
        //初始化Adapter
        adapter = new MultiTypeAdapter<ChatFriendsModel>(friendItems, 3) {
            @Override
            public ItemBinder<ChatFriendsModel> createHolder(Object type) {
                // Type 2 always returns the same manageHolder so that onResume can reach its
                // badge. An unexpected type falls back to a fresh manage holder.
                switch ((Integer) type) {
                    case 0:
                        return new ChatFriendHolder(context);
                    case 1:
                        return new ChatLetterHolder();
                    case 2:
                        if(manageHolder == null){
                            manageHolder = new ChatManageHolder(context);
                        }
                        return manageHolder;

                }
                return new ChatManageHolder(context);
            }

            @Override
            public Object getItemType(ChatFriendsModel item) {
                return item.getType();
            }
        };
        friendListView.setAdapter(adapter); //设置适配器
    }

    // 通过for循环和首字母匹配相应位置
    public int getLetterPosition(int charAt) {
        // Returns the first row whose upper-cased first character matches. Headers come before
        // their friends, so this is the header's index: for "B" in 管,hA,A,hB,B it returns 3.
        // Returns -1 when no row has that letter.
        for (int i = 0; i < friendItems.size(); i++) {
            if (friendItems.get(i).firstLetter.toUpperCase().charAt(0) == charAt) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nothing is fetched here; rows come from the cached contacts in initViews and from later
     * events.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void setListeners() {
        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String s) {
                // getLetterPosition also finds the manage entry at index 0 afterward, so the same
                // row is selected twice.
                if (s.equals("管")) {
                    // 管理条目位于列表顶部
                    friendListView.setSelection(0);
                }
                int position = getLetterPosition(s.charAt(0));
                if (position != -1) {
                    friendListView.setSelection(position);
                }

            }
        });
        // Only the text is registered here, so taps arrive with its id.
        loadStateText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_friend;
    }

    @Override
    protected String[] getTopics() {
        return new String[]{"ttim.chat.friends_manage_success", "ttim.chat.login", "ttim.chat.loginout",
                "ttim.chat.datalodesuccess","ttim.chat.datalodefiled","ttim.friend.accept",
                "ttim.gamelist.connectSuccess","ttim.gamelist.connectFailed"};
    }

    @Override
    protected void initSavedState(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // This case has no break, so control falls into the retry check below. When this
            // branch has run, the text already reads loading, so that check fails and only one
            // thread starts.
            case R.id.lv_fg_chat_friend_loadstate:
                // 用户在成功加载网络状态下点击的刷新
                if (loadStateIcon.isFiled() && loadStateIcon.isConnected()) {
                    loadStateIcon.setSuccess(false);
                    loadStateIcon.setFiled(false);
                    loadStateText.setText("好友信息正在加载中。。。");
                    loadStateIcon.invalidate();
                    // 开始刷新操作
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadFriendsFromNetwork();
                        }
                    }).start();
                }
            case R.id.tv_fg_chat_friend_loadstate:
                // 加载失败后的点击重试
                if (loadStateText.getVisibility() == View.VISIBLE &&
                        loadStateText.getText().equals("好友信息加载失败，请点击重试")) {
                    // The thread starts before the views change. Setting the loading text right
                    // after blocks further taps from starting another load until a failure event
                    // restores the retry text.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadFriendsFromNetwork();
                        }
                    }).start();
                    loadStateIcon.setSuccess(false);
                    loadStateIcon.setFiled(false);
                    loadStateText.setText("好友信息正在加载中。。。");
                    connectStateIcon.setVisibility(View.GONE);
                }
                break;
        }
    }
}

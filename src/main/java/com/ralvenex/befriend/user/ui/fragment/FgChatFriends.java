/*
 * Shows the friend list as a sectioned ListView with a letter side bar, plus a status bar that
 * reports contact loading and network state. buildFriendList turns each contact in the shared
 * TTApplication.contracts into a model with an initial letter and sorts them. It then inserts a
 * header row before each letter group and one fixed row at the top. Observer actions update the
 * status bar, or refresh contracts and post message 20 to the handler. Retries start background
 * threads with task objects. loadFriends fetches friends over HTTP, rewrites the shared contact
 * list and name maps, and reports the result through ContactsEventSender.
 */
package com.ralvenex.befriend.user.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.FriendsTab;
import com.ralvenex.befriend.adapter.GenericAdapter;
import com.ralvenex.befriend.customviews.ActChatMessageStateImageView;
import com.ralvenex.befriend.customviews.SideBar;
import com.ralvenex.befriend.net.HttpUtil;
import com.ralvenex.befriend.user.ContactsLoader;
import com.ralvenex.befriend.user.bean.ChatFriendsModel;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.user.observer.ContactsEventSender;
import com.ralvenex.befriend.user.observer.MessageEvent;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.PinyinComparator;
import com.ralvenex.befriend.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FgChatFriends extends BaseObserverFragment {

    ListView listView;//好友列表的listView
    GenericAdapter<ChatFriendsModel> adapter;//好友列表适配器
    private List<Contract> contracts;//联系人列表
    private List<String> nameList;
    private List<ChatFriendsModel> friendModels;//好友列表数据模型的集合
    private ContactsLoader contactsLoader;
    FriendsTab friendsTab;
    private TextView dialogText;//显示通讯录首字母导航的view
    private SideBar sideBar;//通讯录首字母导航

    private ChatFriendsModel currentModel;
    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;

    private LinearLayout loadStateLayout;//显示好友信息获取状态的layout
    private TextView loadStateText;//显示好友信息获取状态的textview
    private ActChatMessageStateImageView loadStateImage;//显示好友信息获取状态的自定义imageview
    private ImageView connectStateImage;//显示网络连接状态的ImageView

    public boolean dataLoaded = false;
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_friend;
    }

    @Override
    protected void setListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
        loadStateText.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Linear scan that returns the first index whose firstLetter, upper-cased, starts with the
     * given character code, or -1. A header row with the same letter precedes each group, so the
     * header's index is the one found: after buildFriendList gives [管, A, Ann, Amy, B, Bob],
     * section 'B' returns 4. Every model needs a non-empty firstLetter, or charAt(0) throws.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < friendModels.size(); i++) {
            String l = friendModels.get(i).firstLetter;
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * All setup happens here because FgBase calls bindViews before setListeners, which needs
     * sideBar and loadStateText to be non-null.
     */
    @Override
    protected void bindViews(View rootView) {

        contracts = new ArrayList<>();

        listView = (ListView) rootView.findViewById(R.id.fg_chat_friends_lv);
        sideBar = (SideBar) rootView.findViewById(R.id.fg_chat_friend_sidrbar);
        dialogText = (TextView) rootView.findViewById(R.id.fg_chat_friend_dialog);
        loadStateLayout = (LinearLayout) rootView.findViewById(R.id.lv_fg_chat_friend_loadstate);
        loadStateText = (TextView) rootView.findViewById(R.id.tv_fg_chat_friend_loadstate);
        loadStateImage = (ActChatMessageStateImageView) rootView.findViewById(R.id.iv_fg_chat_friend_loadstate);
        connectStateImage = (ImageView) rootView.findViewById(R.id.iv_fg_chat_friend_connectstate);

        sideBar.setTextView(dialogText);
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new PinyinComparator();
        friendModels = new ArrayList<>();
        contactsLoader = new ContactsLoader();
        nameList = new ArrayList<>();
        // contracts refers to the same list object as TTApplication.contracts, so changes made by
        // loadFriends are visible here without copying.
        contracts = TTApplication.contracts;
        buildFriendList();
        // The three checks run in order, so a failed load overrides a completed one, and a missing
        // connection overrides both in the status text and visibility.
        if (TTApplication.contactsLoaded) {
            loadStateImage.setSuccess(true);
            loadStateImage.setFiled(false);
            loadStateText.setText("加载完毕");
            loadStateLayout.setVisibility(View.GONE);
        }
        if (TTApplication.contactsLoadFailed) {
            loadStateImage.setSuccess(false);
            loadStateImage.setFiled(true);
            loadStateText.setText("好友信息加载失败，请点击重试");
            loadStateLayout.setVisibility(View.VISIBLE);
        }
        if (!TTApplication.connected) {
            connectStateImage.setVisibility(View.VISIBLE);
            loadStateImage.setVisibility(View.GONE);
            loadStateText.setText("网络连接失败");
            loadStateLayout.setVisibility(View.VISIBLE);
        }
        // buildFriendList clears and refills this same friendModels list rather than creating a
        // new one.
        adapter = new FriendsAdapter(this, friendModels, 3);
        listView.setAdapter(adapter);
    }

    @Override
    protected String[] getObserveActions() {
        return new String[]{"ttim.chat.friends_manage_success", "ttim.chat.login",
                "ttim.chat.loginout", "ttim.chat.datalodesuccess", "ttim.chat.datalodefiled",
                "ttim.friend.accept", "ttim.gamelist.connectSuccess", "ttim.gamelist.connectFailed"};
    }

    /**
     * Each action has its own if, so an event runs at most one block; login and loginout are
     * observed but change nothing here.
     */
    @Override
    protected void onMessage(MessageEvent event) {
        if (event.getAction().equals("ttim.chat.friends_manage_success")) {
            Logger.log("收到好友管理成功消息");
            contracts = TTApplication.contracts;
            // The list itself is not rebuilt in this method; only message 20 is posted to handler.
            handler.sendEmptyMessage(20);
        }

        if (event.getAction().equals("ttim.chat.datalodesuccess")) {
            Logger.log("收到数据加载成功消息");
            contracts = TTApplication.contracts;
            handler.sendEmptyMessage(20);
            loadStateImage.setSuccess(true);
            loadStateImage.setFiled(false);
            loadStateText.setText("加载完毕");
            loadStateLayout.setVisibility(View.GONE);
        }

        if (event.getAction().equals("ttim.chat.datalodefiled")) {
            Logger.log("收到数据加载失败消息");
            loadStateImage.setSuccess(false);
            loadStateImage.setFiled(true);
            // The network icon is hidden so the bar shows the retry state instead of the offline
            // state.
            connectStateImage.setVisibility(View.GONE);
            loadStateText.setText("好友信息加载失败，请点击重试");
            loadStateLayout.setVisibility(View.VISIBLE);
        }

        if (event.getAction().equals("ttim.friend.accept")) {
            Logger.log("好友接受邀请消息");
            contracts = TTApplication.contracts;
            handler.sendEmptyMessage(20);
        }

        if (event.getAction().equals("ttim.gamelist.connectSuccess")) {
            Logger.log("网络连接成功");
            connectStateImage.setVisibility(View.GONE);
            loadStateLayout.setVisibility(View.VISIBLE);
            // After reconnecting, a recorded load failure hides the bar and starts an
            // ImmediateLoadTask at once. Otherwise a failed indicator keeps the retry text, and
            // any other state shows loading and starts a DelayedLoadTask.
            if (TTApplication.contactsLoadFailed) {
                loadStateLayout.setVisibility(View.GONE);
                new Thread(new ImmediateLoadTask(this)).start();
            } else {
                if (loadStateImage.isFailed()) {
                    loadStateText.setText("好友信息加载失败，请点击重试");
                } else {
                    loadStateText.setText("好友信息正在加载中。。。");
                    loadStateImage.setVisibility(View.VISIBLE);
                    loadStateImage.setFiled(false);
                    loadStateImage.setSuccess(false);
                    loadStateLayout.setVisibility(View.VISIBLE);
                    new Thread(new DelayedLoadTask(this)).start();
                }
            }
        }

        if (event.getAction().equals("ttim.gamelist.connectFailed")) {
            Logger.log("网络连接失败");
            loadStateImage.setVisibility(View.GONE);
            connectStateImage.setVisibility(View.VISIBLE);
            loadStateText.setText("网络连接失败");
            loadStateLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 构建好友列表
     */
    final void buildFriendList() {
        // Rebuilds friendModels in place from contracts: one type 0 row per contact, sorted with
        // pinyinComparator, then type 1 header rows, then the type 2 row at the top.
        friendModels.clear();
        for (int i = 0; i < contracts.size(); i++) {
            currentModel = new ChatFriendsModel();
            currentModel.id = contracts.get(i).getId();
            currentModel.name = contracts.get(i).getNickName();
            currentModel.sex = contracts.get(i).getSex();
            currentModel.setType(0);
            String pinyin = pinyinHelper.getPinyin(contracts.get(i).getNickName());
            String fl;
            // The first pinyin character becomes the section letter when it is A to Z; an empty
            // pinyin or any other character files the friend under '#'.
            if (pinyin.length() != 0) {
                fl = pinyin.substring(0, 1).toUpperCase();
            } else {
                fl = null;
            }
            if (fl != null && fl.matches("[A-Z]")) {
                currentModel.firstLetter = fl.toUpperCase();
            } else {
                currentModel.firstLetter = "#";
            }
            friendModels.add(currentModel);
        }
        Collections.sort(friendModels, pinyinComparator);
        // Headers are inserted while walking the growing list. At i = 0 a header for the first
        // friend's letter goes to index 0; after that, a header goes between neighbours whose
        // letters differ. Sorted [Ann, Amy, Bob] becomes [A, Ann, Amy, B, Bob], and each new
        // header matches the row after it, so it gets no second header. The loop stops before the
        // last element, so a single friend gets no header.
        for (int i = 0; i < friendModels.size(); i++) {
            if (i == friendModels.size() - 1) {
                break;
            }
            String currentLetter = friendModels.get(i).firstLetter;
            String nextLetter = friendModels.get(i + 1).firstLetter;
            if (i == 0) {
                currentModel = new ChatFriendsModel();
                currentModel.firstLetter = friendModels.get(i).firstLetter;
                currentModel.setType(1);
                friendModels.add(0, currentModel);
            } else if (!currentLetter.equals(nextLetter)) {
                currentModel = new ChatFriendsModel();
                currentModel.firstLetter = nextLetter;
                currentModel.setType(1);
                friendModels.add(i + 1, currentModel);
            }
        }
        currentModel = new ChatFriendsModel();
        // Fixed type 2 entry, always placed first, ahead of all headers and friends.
        currentModel.firstLetter = "管";
        currentModel.setType(2);
        friendModels.add(0, currentModel);
    }

    /**
     * 加载好友列表
     */
    final void loadFriends() {
        try {
            String json;
            Logger.log("加载好友信息：开始联网了");
            // Fetches the friend rows for the current user's esid with a GET request; a resultCode
            // other than "1", or any exception, is reported through notifyFailure.
            json = HttpUtil.request("http://203.0.113.10:8091/ttchat/relationship/selectFriendsByUserId.e?userId="
                    + TTApplication.currentUser.getEsid(), null, null, "GET");
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("resultCode");
            Logger.log("得到返回码：" + code);
            if (code.equals("1")) {
                Logger.log("加载好友信息：得到数据了");
                JSONArray array = jsonObject.getJSONArray("rows");
                // The shared contact list is cleared only when rows are returned, so an empty
                // result keeps the previous contacts.
                if (array.length() > 0) {
                    TTApplication.contracts.clear();
                }
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Contract contract = new Contract();
                        // esId and sex fall back to empty strings when absent, but a missing
                        // nickName throws JSONException. That ends parsing and reports failure,
                        // and contacts already added stay in the list.
                        contract.setId(object.optString("esId"));
                        contract.setNickName(object.getString("nickName"));
                        contract.setSex(object.optString("sex"));
                        // The nickname and sex maps are keyed by id, so a repeated id overwrites
                        // the earlier entry while contracts keeps both rows.
                        TTApplication.nickNames.put(contract.getId(), contract.getNickName());
                        TTApplication.sexes.put(contract.getId(), contract.getSex() + "");
                        TTApplication.contracts.add(contract);
                        Logger.log("解析好友信息：id=" + contract.getId() + "   昵称=" + contract.getNickName());
                        //通知信息收集完毕
                        ContactsEventSender.getInstance().notifySuccess();
                    }
                } else {
                    //通知信息收集完毕
                    ContactsEventSender.getInstance().notifySuccess();
                }
            } else {
                Logger.log("没有得到数据");
                //通知信息更新失败
                ContactsEventSender.getInstance().notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("出现异常进行重连" + e.getMessage());
            //通知信息更新失败
            ContactsEventSender.getInstance().notifyFailure();
        }
    }

    /**
     * Created with this fragment instance, so messages posted from onMessage are handled by a
     * FriendsHandler bound to it.
     */
    private Handler handler = new FriendsHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        if (friendsTab != null) {
            // Tab visibility is re-read from TTApplication.showFriendsTab on every resume; nothing
            // happens while friendsTab is null.
            friendsTab.getRootView().setVisibility(TTApplication.showFriendsTab ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lv_fg_chat_friend_loadstate:
                // A retry from the indicator starts only when it shows a failed state that allows
                // retrying. The indicator is reset to loading and redrawn before the
                // ReloadFriendsTask thread starts.
                if (loadStateImage.isFailed()) {
                    if (loadStateImage.isRetryable()) {
                        loadStateImage.setSuccess(false);
                        loadStateImage.setFiled(false);
                        loadStateText.setText("好友信息正在加载中。。。");
                        loadStateImage.invalidate();
                        new Thread(new ReloadFriendsTask(this)).start();
                    }
                }
            case R.id.tv_fg_chat_friend_loadstate:
                // A text click retries only while the text is visible and shows the exact failure
                // message, so clicks in the loading, finished or offline states do nothing.
                if (loadStateText.getVisibility() == View.VISIBLE && loadStateText.getText().equals("好友信息加载失败，请点击重试")) {
                    new Thread(new RetryFriendsTask(this)).start();
                    loadStateImage.setSuccess(false);
                    loadStateImage.setFiled(false);
                    loadStateText.setText("好友信息正在加载中。。。");
                    connectStateImage.setVisibility(View.GONE);
                }
        }
    }


}

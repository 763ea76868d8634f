/*
 * Keeps the list of the user's chat groups and their conversations in step with the Hyphenate
 * client. Bus events and incoming group messages call reloadGroups, which rereads the locally
 * stored groups and maps each group name to its conversation. The caller then hands that map to
 * the adapter and posts a code to uiHandler, which puts the group list into the adapter and may
 * show the notice badge. Most reloads run on a cached thread pool, and bursts of group messages
 * are throttled so that one delayed reload covers many messages.
 */
package com.ralvenex.befriend.user.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.GroupListAdapter;
import com.ralvenex.befriend.badgeview.BadgeView;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.user.ui.ActCreateGroup;
import com.ralvenex.befriend.user.ui.ActGroupNotice;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatGroupFragment extends BroadcastFragment {

    private LinearLayout groupLayout;
    private LinearLayout noticeLayout;
    private ListView groupListView;
    private GroupListAdapter groupAdapter;
    private List<EMGroup> groups;

    /**
     * Keyed by group name rather than group id, so two groups with the same name share one entry
     * and the later group in the list wins.
     */
    private Map<String, EMConversation> groupConversations;
    private BadgeView noticeBadge;
    private ExecutorService executor;
    /**
     * Set once per onMessageReceived call, so every message in one batch shares the same time.
     */
    private long lastMessageTime;//上一次收到消息的时间
    /**
     * Only the immediate branch updates this. Because it starts at 0, the first group message
     * always refreshes at once, since its gap far exceeds 300 ms.
     */
    private long lastRefreshTime = 0;//最近一次立即刷新列表的时间
    /**
     * True while a delayed refresh sleeps and reloads; further burst messages then only raise
     * burstCount instead of queuing another task.
     */
    private boolean refreshing = false;
    /**
     * Counts deferred messages since the last immediate refresh. At 10, the next message inside
     * the window takes the immediate branch, which resets it to 0.
     */
    private int burstCount = 0;//短时间内暂缓刷新的消息数;

    //重新获取本地群组列表及其会话
    private void reloadGroups(){

        // The map below is added to and never cleared, so entries put by earlier reloads stay in
        // it.
        groups = EMClient.getInstance().groupManager().getAllGroups();
        Logger.log("从本地获取群组信息："+groups.toString());
        for(int i = 0; i < groups.size(); i++){
            String groupName = groups.get(i).getGroupName();
            EMConversation groupConversation =  EMClient.getInstance().chatManager().getConversation(groups.get(i).getGroupId());
            groupConversations.put(groupName,groupConversation);
        }

    }

    /**
     * Each group-change topic reloads and hands the map to the adapter before posting a code, so
     * the conversations are in place when the handler sets the items. Create and back-from-group
     * reload on the executor; the other topics reload on whichever thread delivers the event. Code
     * 17 refreshes only, 1 refreshes and shows the badge, and 2 only shows the badge.
     */
    @Override
    protected void handleEvent(Event e) {
        if (null != e) {
            String topicName = e.getName();
            if (topicName.equals("ttim.chat.creategroupsuccess")) {
                Logger.log("收到群组创建消息");
                executor.execute(new Runnable() {
                    @Override
                    public void run(){

                        reloadGroups();
                        groupAdapter.setConversations(groupConversations);
                        uiHandler.sendEmptyMessage(17);

                    }
                });
            }
            if (topicName.equals("ttim.chat.backfromgroup")){
                Logger.log("收到消息事件ttim.chat.backfromgroup");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        reloadGroups();
                        groupAdapter.setConversations(groupConversations);
                        uiHandler.sendEmptyMessage(17);

                    }
                });

            }
            // Invitation, removal, dissolution and accepted application post code 1, so the badge
            // appears along with the refreshed list.
            if (topicName.equals("ttim.chat.getgroupinvited")) {
                Logger.log("收到消息事件ttim.chat.getgroupinvited");
                reloadGroups();
                groupAdapter.setConversations(groupConversations);
                uiHandler.sendEmptyMessage(1);
            }
            if(topicName.equals("ttim.chat.exitgroup")){
                reloadGroups();
                groupAdapter.setConversations(groupConversations);
                uiHandler.sendEmptyMessage(17);
            }
            if(topicName.equals("ttim.chat.removed_from_group")){
                reloadGroups();
                groupAdapter.setConversations(groupConversations);
                uiHandler.sendEmptyMessage(1);
            }
            //群被解散收到的消息
            if(topicName.equals("ttim.chat.getgroupdestory")){
                reloadGroups();
                groupAdapter.setConversations(groupConversations);
                uiHandler.sendEmptyMessage(1);
            }
            //入群申请被接受
            if(topicName.equals("ttim.chat.getgroupapplication.accept")){
                reloadGroups();
                groupAdapter.setConversations(groupConversations);
                uiHandler.sendEmptyMessage(1);
            }
            //入群邀请或申请已处理
            if(topicName.equals("ttim.chat.getgroupinvited.accept")
                    || topicName.equals("ttim.chat.getgroupinvited.refused")
                    || topicName.equals("ttim.chat.getgroupapplication.refused")){
                // These outcomes only post code 2, which shows the badge without reloading or
                // touching the list.
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        groupLayout = (LinearLayout) view.findViewById(R.id.chat_group_linearlayout);
        groupListView = (ListView) view.findViewById(R.id.chat_group_listview);
        noticeLayout = (LinearLayout) view.findViewById(R.id.chat_group_notice_linearlayout);
        
        // The badge is attached to the notice row and stays hidden until code 1 or 2 shows it.
        noticeBadge  = new BadgeView(getActivity(),noticeLayout);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListeners() {
        groupLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_chatgroup;
    }

    @Override
    protected String[] getTopics() {
        // Topics with no matching branch in handleEvent, such as login or grouptxtmessage, cause
        // no action in this class.
        return new String[]{
                "ttim.chat.login",
                "ttim.chat.messagereceipt",
                "ttim.chat.sendsingletxt",
                "ttim.chat.grouptxtmessage",
                "ttim.chat.creategroupsuccess",
                "ttim.chat.backfromgroup",
                "ttim.chat.getgroupinvited",
                "ttim.chat.exitgroup",
                "ttim.chat.removed_from_group",
                "ttim.chat.getgroupinvited.accept",
                "ttim.chat.getgroupinvited.refused",
                "ttim.chat.getgroupdestory",
                "ttim.chat.getgroupapplication.accept",
                "ttim.chat.getgroupapplication.refused"
        };
    }

    /**
     * Built with the no-argument constructor in a field initializer, so it uses the looper of the
     * thread that creates the fragment. The default dispatch runs first, then the switch on
     * msg.what.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 17://刷新界面
                    // setItems followed by notifyDataSetChanged makes the list show the groups
                    // read by the most recent reload.
                    groupAdapter.setItems(groups);
                    groupAdapter.notifyDataSetChanged();
                    Logger.log("刷新界面----");
                    break;
                case 1://有新通知,显示小红点并刷新列表
                    noticeBadge.setText("新消息");
                    noticeBadge.show();
                    
                    groupAdapter.setItems(groups);
                    groupAdapter.notifyDataSetChanged();
                    
                    break;
                case 2:
                    noticeBadge.setText("新消息");
                    noticeBadge.show();
                    break;
            }
        }
    };

    /**
     * The map must exist before reloadGroups fills it, and groups must be loaded before the
     * adapter takes them. The executor is created last, so any branch that uses it needs this
     * method to have run first.
     */
    @Override
    protected void initSavedState(Bundle savedInstanceState) {
        // Reloads on pool threads write the map while the list reads it on the UI thread.
        groupConversations = Collections.synchronizedMap(new HashMap<String, EMConversation>());
        reloadGroups();

        groupAdapter = new GroupListAdapter(getActivity());
        groupAdapter.setItems(groups);
        groupAdapter.setConversations(groupConversations);
        groupListView.setAdapter(groupAdapter);

        executor = Executors.newCachedThreadPool();

        // 初始化小红点
        // Restores the badge from the saved application flag when the view is set up.
        if (TTApplication.newGroupMessage) {
            uiHandler.sendEmptyMessage(2);
        }
        //小红点处理结束

    }

    /**
     * Creating a group requires a user whose member level is exactly VIP2. A null user, a null or
     * empty level, or any other level shows a message and returns before an intent is built.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.chat_group_linearlayout:
                if (TTApplication.authBean.getTtUser() == null) {
                    showMessage("您不是VIP");
                    return;
                }
                String members = TTApplication.authBean.getTtUser().getMemberLevel();
                if (TextUtils.isEmpty(TTApplication.authBean.getTtUser().getMemberLevel())) {
                    showMessage("您没有权限创建，请先开通VIP2！");
                    return;
                }
                if (!members.equals("VIP2")) {
                    showMessage("您没有权限创建，请先开通VIP2！");
                    return;
                }
                intent = new Intent(getActivity(), ActCreateGroup.class);
                break;
            case R.id.chat_group_notice_linearlayout:
                // Hides the badge, then clears and persists the flag before the notice screen
                // opens, so initSavedState does not restore the badge afterwards.
                noticeBadge.setVisibility(View.GONE);
                TTApplication.newGroupMessage = false;
                TTApplication.saveNewGroupFlag();

                intent = new Intent(getActivity(), ActGroupNotice.class);
                break;

        }
        // A click on any other view leaves intent null and starts nothing.
        if (null != intent) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        super.onMessageReceived(messages);

        lastMessageTime = System.currentTimeMillis();
        
        //收消息,刷新列表,显示
        if (null != messages) {
            for (EMMessage m:messages){
                // Only group-chat messages count, and each one in the batch is tested on its own.
                // Example: three group messages at time 10000 with lastRefreshTime 5000. The first
                // has a 5000 ms gap and refreshes at once, setting lastRefreshTime to 10000. The
                // other two have a 0 ms gap and are deferred, leaving burstCount at 2.
                if (m.getChatType().equals(EMMessage.ChatType.GroupChat)){
    
                    //如果距上次刷新不到0.3秒且暂缓不足10次，则可能是密集到达的消息，延迟后再刷新
                    if (lastMessageTime - lastRefreshTime < 300
                            && burstCount < 10){
    
                        // A delayed task is queued only while refreshing is false; once the task
                        // sets the flag, further burst messages just count.
                        if (!refreshing){
                            executor.execute(new Runnable() {
                                @Override
                                public void run(){
                                    
                                    refreshing = true;
                                    try {
                                        Thread.sleep(1500);//延迟1.5秒后刷新群组列表
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    
                                    reloadGroups();
                                    
                                    groupAdapter.setConversations(groupConversations);
                                    uiHandler.sendEmptyMessage(17);
                                    // Cleared after posting, so a later burst message can queue
                                    // another delayed refresh.
                                    refreshing = false;
                                    
                                }
                            });
                        }
        
                        burstCount++;
                        Logger.log("暂缓刷新"+burstCount);
                    }
                    
                    else{//普通情况下，直接刷新列表
    
                        // Immediate path: the reload still runs on the executor, and
                        // lastRefreshTime takes the message time, not the time the reload ends.
                        executor.execute(new Runnable() {
                            @Override
                            public void run(){
            
                                reloadGroups();
            
                                groupAdapter.setConversations(groupConversations);
                                uiHandler.sendEmptyMessage(17);
            
                            }
                        });

                        lastRefreshTime = lastMessageTime;
                        burstCount = 0;
                        Logger.log("立即刷新"+burstCount);
                    }
                    
                }
            }
        }
    }
}

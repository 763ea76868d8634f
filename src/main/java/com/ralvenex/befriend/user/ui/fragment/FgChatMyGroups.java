/*
 * Shows the user's chat groups in a list, each paired with its conversation, and reloads that data
 * on group events and incoming messages. initData builds a map from group name to conversation,
 * fills it through loadGroups and gives the groups and map to the adapter. Later membership events
 * rebuild the map and post message code 1, 2 or 17 to handler. Incoming group messages are
 * throttled on a cached thread pool, as either an immediate or a buffered refresh depending on how
 * long ago the last immediate refresh ran. Clicks gate group creation on membership level and open
 * the notice screen.
 */
package com.ralvenex.befriend.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.GroupAdapter;
import com.ralvenex.befriend.badgeview.BadgeView;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.user.event.MessageEvent;
import com.ralvenex.befriend.user.bean.DaoSession;
import com.ralvenex.befriend.user.ui.ActCreateGroup;
import com.ralvenex.befriend.user.ui.ActGroupNotice;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FgChatMyGroups extends BaseObserverFragment {
    private ListView groupListView;
    GroupAdapter adapter;
    /**
     * Keyed by group name, not group ID, so two groups with the same name keep only the
     * conversation of the later one in list order; the map is created once in initData and
     * refilled in place.
     */
    Map<String,EMConversation> conversations;
    List<EMGroup> groups;
    private LinearLayout createGroupLayout;
    private LinearLayout noticeLayout;

    BadgeView noticeBadge;
    private ExecutorService executor;
    private DaoSession daoSession;
    /**
     * Time in milliseconds of the last immediate refresh; starting at zero makes the gap huge, so
     * the first group message always takes the immediate path.
     */
    private long lastRefreshTime=0;
    /**
     * While false, each buffered group message submits a BufferedRefreshTask; this class only
     * reads the flag and never sets it.
     */
    boolean refreshScheduled=false;
    /**
     * Count of consecutive buffered messages since the last immediate refresh; onMessageReceived
     * stops buffering once it reaches 10.
     */
    private int bufferedCount=0;
    private long receiveTime;

    /**
     * Reads every group from the client's local group store, looks up each group's conversation by
     * group ID and stores it under the group name. The map is only added to, so entries for groups
     * that are no longer returned stay in it. conversations must be non-null, which is why
     * initData creates the map first.
     */
    void loadGroups(){
        groups = EMClient.getInstance().groupManager().getAllGroups();
        Logger.log("从本地获取群组信息："+groups.toString());
        for (int i=0;i<groups.size();i++) {
            String groupName = groups.get(i).getGroupName();
            EMConversation conversation= EMClient.getInstance().chatManager().getConversation(groups.get(i).getGroupId());
            conversations.put(groupName,conversation);
        }
    }


    /**
     * Created during field initialization, before initData runs, so it is ready for the
     * pending-notice message sent there.
     */
    Handler handler = new MyGroupsHandler(this) ;
    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_chatgroup;
    }

    @Override
    protected void setListeners() {
        createGroupLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void bindViews(View view) {
        createGroupLayout=(LinearLayout) view.findViewById(R.id.chat_group_linearlayout);
        groupListView=(ListView)view.findViewById(R.id.chat_group_listview) ;
        noticeLayout=(LinearLayout)view.findViewById(R.id.chat_group_notice_linearlayout);
        noticeBadge=new BadgeView(getContext(),noticeLayout);
    }

    /**
     * Group creation and return-from-group run their work on the executor. Invite, exit, removal,
     * destroy and accepted-application events reload the groups on the calling thread, pass the
     * map to the adapter and post code 1, or 17 for exit. Replies to invites and applications only
     * post code 2. A null event is ignored.
     */
    @Override
    protected void onMessage(MessageEvent messageEvent) {
        if(messageEvent!=null){
                String action=messageEvent.getAction();
                if(action.equals("ttim.chat.creategroupsuccess")){
                    Logger.log("收到群组创建消息");
                     executor.execute(new CreateGroupSyncTask(this));
                }
                if(action.equals("ttim.chat.backfromgroup")){
                    Logger.log("收到消息事件"+"ttim.chat.backfromgroup");
                    executor.execute(new BackFromGroupTask(this));
                }
                if(action.equals("ttim.chat.getgroupinvited")){
                    Logger.log("收到消息事件"+"ttim.chat.getgroupinvited");
                    loadGroups();
                    adapter.setConversations(conversations);
                    handler.sendEmptyMessage(1);
                }
                if(action.equals("ttim.chat.exitgroup")){
                    loadGroups();
                    adapter.setConversations(conversations);
                    handler.sendEmptyMessage(17);
                }
                if(action.equals("ttim.chat.removed_from_group")){
                    loadGroups();
                    adapter.setConversations(conversations);
                    handler.sendEmptyMessage(1);
                }
                if(action.equals("ttim.chat.getgroupdestory")){
                    loadGroups();
                    adapter.setConversations(conversations);
                    handler.sendEmptyMessage(1);
                }
                if(action.equals("ttim.chat.getgroupapplication.accept")){
                    loadGroups();
                    adapter.setConversations(conversations);
                    handler.sendEmptyMessage(1);
                }
                if(action.equals("ttim.chat.getgroupinvited.accept")
                        ||action.equals("ttim.chat.getgroupinvited.refused")
                        ||action.equals("ttim.chat.getgroupapplication.refused")){
                    handler.sendEmptyMessage(2);
                }

        }
    }

    @Override
    protected String[] getObserveActions() {
        return new String[]{"ttim.chat.login","ttim.chat.messagereceipt",
            "ttim.chat.sendsingletxt","ttim.chat.grouptxtmessage",
                "ttim.chat.creategroupsuccess","ttim.chat.backfromgroup",
                "ttim.chat.getgroupinvited","ttim.chat.exitgroup",
                "ttim.chat.removed_from_group","ttim.chat.getgroupinvited.accept",
                "ttim.chat.getgroupinvited.refused","ttim.chat.getgroupdestory",
                "ttim.chat.getgroupapplication.accept",
                "ttim.chat.getgroupapplication.refused"
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come before loadGroups, which puts entries into this map.
        conversations=new HashMap<>();
        loadGroups();
        adapter=new GroupAdapter(getContext()) ;
        adapter.setGroups(groups);
        adapter.setConversations(conversations);
        groupListView.setAdapter(adapter);
        // A cached pool reuses idle threads and starts new ones as needed, so tasks submitted
        // close together can run at the same time.
        executor=Executors.newCachedThreadPool();

        daoSession= TTApplication.daoSession;
        // A notice that arrived before this fragment existed is shown by posting code 2, the same
        // code onMessage sends for invite and application replies.
        if(TTApplication.noticePending){
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()){
            case R.id.chat_group_linearlayout:
                // A null user gets its own message, and a user with an empty level is refused
                // before the VIP2 check. Only a level exactly equal to "VIP2" opens the create
                // screen.
                if(TTApplication.userInfo.getTtUser()!=null) {
                    String memberLevel = TTApplication.userInfo.getTtUser().getMemberLevel();
                    if(TextUtils.isEmpty(TTApplication.userInfo.getTtUser().getMemberLevel())){
                        showToast("您没有权限创建，请先开通VIP2！");
                        return;
                    }
                    if (memberLevel.equals("VIP2")){
                        intent=new Intent(getContext(),ActCreateGroup.class);
                        getContext().startActivity(intent);
                    }else{
                            showToast("您没有权限创建，请先开通VIP2！");
                    }
                }else{
                    showToast("您不是VIP");
                }
                break;
            case R.id.chat_group_notice_linearlayout:
                // Clears the badge, the pending flag and the application's notice state before
                // opening the notice list, so a later initData does not post code 2 for notices
                // already seen.
                noticeBadge.setVisibility(View.GONE);
                TTApplication.noticePending=false;
                TTApplication.resetNotice();
                intent=new Intent(getContext(),ActGroupNotice.class);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        super.onMessageReceived(list);
        // A single timestamp is taken for the whole batch, so every message in the list is
        // compared against the same moment.
        receiveTime=System.currentTimeMillis();
        if (list != null) {
                for (EMMessage message : list) {
                    // Only group-chat messages affect refreshing. Each one is judged on its own,
                    // so a single list can produce both buffered and immediate refreshes.
                    if (message.getChatType().equals(EMMessage.ChatType.GroupChat)) {

                    // Messages arriving within 300 ms of the last refresh are batched, at most 10 in a row
                    if (receiveTime-lastRefreshTime<300&&bufferedCount<10) {
                        if(!refreshScheduled){
                            executor.execute(new BufferedRefreshTask(this));
                        }
                        bufferedCount++;
                        Logger.log("暂缓刷新"+bufferedCount);

                    } else {
                        // Example: the last immediate refresh ran at 1000 ms and a message arrives
                        // at 1200 ms with bufferedCount at 3. The gap of 200 is under 300 and the
                        // count is under 10, so the message is buffered and the count becomes 4.
                        // If a message arrives at 1250 ms with the count at 10, the cap fails,
                        // this immediate branch runs, lastRefreshTime becomes 1250 and the count
                        // resets to 0.
                        executor.execute(new ImmediateRefreshTask(this));
                        lastRefreshTime=receiveTime;
                        bufferedCount = 0;
                        Logger.log("立即刷新"+bufferedCount);
                    }
                }
            }
        }

    }
}

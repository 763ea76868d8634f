/*
 * Shows a group's members in a grid and carries out the group actions. Group calls that may block
 * run on new threads and report back through the handler's message codes. The handler changes the
 * lists and the adapter on the main thread. items is what the adapter shows: one StatusBean per
 * member id, followed by the add tile and the manage tile, while members keeps the plain ids.
 * Whether the current user owns the group is read once in onCreate; it decides which actions the
 * holders and the exit button offer.
 */
package com.ralvenex.befriend.user.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.GroupAddHolder;
import com.ralvenex.befriend.adapter.GroupManageHolder;
import com.ralvenex.befriend.adapter.GroupMemberHolder;
import com.ralvenex.befriend.adapter.ItemBinder;
import com.ralvenex.befriend.adapter.MultiTypeAdapter;
import com.ralvenex.befriend.bean.StatusBean;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.ui.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Group management: member grid (add, remove, block), clear history (RESULT_OK), the group's
 * blacklist, and leave or, for the owner, dismiss the group (result 104).
 */
public class ActGroupManage extends BaseActivity implements View.OnClickListener {
    private String groupId;
    private boolean isOwner;
    private boolean deleteMode;
    /**
     * Plain member ids, shared with the add holder. loadMembers and the removal case keep it in
     * step with items.
     */
    private final ArrayList<String> members = new ArrayList<>();
    private final List<StatusBean> items = new ArrayList<>();
    /**
     * The two tile sentinels are told apart by identity in getItemType, so they must stay the same
     * instances across reloads.
     */
    private final StatusBean addItem = new StatusBean();
    private final StatusBean manageItem = new StatusBean();
    private MultiTypeAdapter<StatusBean> adapter;

    // 3 delete mode, 4/5 member removed/failed, 11/12 member blocked/failed, 1 members added,
    // 2 failure with reason, 104 left the group
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arrive here both from the worker threads below and from the holders that
            // are given this handler, so every list change runs on the main thread.
            switch (msg.what) {
                case 3:
                    setDeleteMode(true);
                    break;
                case 4:
                    // msg.obj must be the very StatusBean shown in the grid, because the list
                    // removes it by equality; its description holds the id removed from members.
                    items.remove(msg.obj);
                    members.remove(((StatusBean) msg.obj).description);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    showToast("删除失败，请重试");
                    break;
                // There is no break here: after its toast, case 11 falls through into case 1 and
                // reloads the member list.
                case 11:
                    showToast("已加入群黑名单");
                case 1:
                    loadMembers();
                    break;
                case 12:
                    showToast("加入黑名单失败，请重试");
                    break;
                case 2:
                    showToast("操作失败：" + msg.obj);
                    break;
                case 104:
                    // 104 is a custom result code telling the calling screen the group was left or
                    // dissolved.
                    setResult(104);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_manage);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_title)).setText("群管理");
        groupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Compares the current user id with the owner of the group the local group manager holds
        // for groupId.
        isOwner = EMClient.getInstance().getCurrentUser().equals(group.getOwner());
        adapter = new MultiTypeAdapter<StatusBean>(items, 3) {
            @Override
            public Object getItemType(StatusBean item) {
                // Identity comparison: the add tile maps to type 1, the manage tile to type 2, and
                // every member bean to type 0.
                return item == addItem ? 1 : item == manageItem ? 2 : 0;
            }

            @Override
            public ItemBinder createHolder(Object type) {
                // type arrives as a boxed Object, so equals compares the Integer values rather
                // than references.
                if (type.equals(1)) return new GroupAddHolder(ActGroupManage.this, members, isOwner);
                if (type.equals(2)) return new GroupManageHolder(handler, isOwner);
                return new GroupMemberHolder(ActGroupManage.this, groupId, handler, isOwner);
            }
        };
        ((GridView) findViewById(R.id.group_manage_gridview)).setAdapter(adapter);
        Button exitButton = findViewById(R.id.group_manage_exit);
        exitButton.setText(isOwner ? "解散群组" : "退出群组");
        exitButton.setOnClickListener(this);
        findViewById(R.id.group_manage_clear).setOnClickListener(this);
        findViewById(R.id.group_manage_blacklist).setOnClickListener(this);
        loadMembers();
    }

    private void loadMembers() {
        members.clear();
        // Both lists are rebuilt from scratch on every call, so repeated reloads never duplicate
        // entries.
        members.addAll(EMClient.getInstance().groupManager().getGroup(groupId).getMembers());
        items.clear();
        for (String id : members) {
            StatusBean bean = new StatusBean();
            bean.description = id;
            bean.label = TTApplication.friendNicks.get(id);
            String sex = TTApplication.friendSexes.get(id);
            // A missing sex entry becomes "", so iconUrl is never null.
            bean.iconUrl = sex == null ? "" : sex;
            items.add(bean);
        }
        // The add and manage tiles always come last, after all the members.
        items.add(addItem);
        items.add(manageItem);
        // Every reload leaves delete mode, and the grid is redrawn as part of it.
        setDeleteMode(false);
    }

    private void setDeleteMode(boolean on) {
        deleteMode = on;
        for (StatusBean item : items) {
            // The flag is set on every item, including the two tiles.
            item.active = on;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 with RESULT_OK must carry a "newmembers" id array, which is
        // added to the group on a background thread.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            final String[] newMembers = data.getStringArrayExtra("newmembers");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().addUsersToGroup(groupId, newMembers);
                        // Success sends code 1 to reload the members. Failure sends code 2 with
                        // the exception message for the toast.
                        handler.sendEmptyMessage(1);
                    } catch (HyphenateException e) {
                        handler.obtainMessage(2, e.getMessage()).sendToTarget();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_manage_clear:
                // Deletes the local conversation together with its messages. RESULT_OK tells the
                // calling screen that the history changed.
                EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                setResult(RESULT_OK);
                showToast("聊天记录已清空");
                break;
            case R.id.group_manage_blacklist:
                startActivity(new Intent(this, ActBlackList.class).putExtra("groupId", groupId));
                break;
            case R.id.group_manage_exit:
                // Only the confirming button runs exitGroup; with a null listener, cancel simply
                // closes the dialog.
                showDialog(isOwner ? "确定要解散群组吗？" : "确定要退出群组吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGroup();
                    }
                }, null);
                break;
        }
    }

    private void exitGroup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The owner dissolves the group and anyone else leaves it. Either way an exit
                    // event is posted before code 104 closes the screen.
                    if (isOwner) {
                        EMClient.getInstance().groupManager().destroyGroup(groupId);
                    } else {
                        EMClient.getInstance().groupManager().leaveGroup(groupId);
                    }
                    EventSender.getInstance().postExitGroup(null);
                    handler.sendEmptyMessage(104);
                } catch (HyphenateException e) {
                    handler.obtainMessage(2, e.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves delete mode; a second press closes the screen.
        if (deleteMode) {
            setDeleteMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item falls through to the default handling.
        return true;
    }
}

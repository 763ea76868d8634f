/*
 * Lists chat groups, with each row showing the group name, a preview of the last message with a
 * readable sender, and an unread-count badge. setConversations must be called before rows are
 * bound, because getView looks up conversations by group name, not id, in that map. Tapping a row
 * clears its badge and opens the group chat screen with the group's id and name, and a long press
 * shows a popup menu beside the row. groupIds, filled as rows are bound, links the shown name back
 * to the id for the tap handler.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easou.sso.sdk.service.AuthBean;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.badgeview.BadgeView;
import com.ralvenex.befriend.user.chat.ActGroupChat;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListAdapter extends BaseListAdapter2<EMGroup> implements
        View.OnClickListener, View.OnLongClickListener {

    static class ViewHolder {
        LinearLayout leftLayout;
        TextView nameView;
        TextView messageView;
        BadgeView unreadBadge;
    }

    /**
     * Keyed by group name, which getView uses for its lookups.
     */
    private Map<String, EMConversation> conversations;
    /**
     * Maps group name to id and is written on every bind, so groups sharing a name keep only the
     * id bound last.
     */
    private Map<String, String> groupIds;

    public GroupListAdapter(Activity activity) {
        super(activity);
        groupIds = new HashMap<String, String>();
    }

    private void showPopupMenu(View v) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.fg_chat_mygroup_popwindow_item, null);

        Button btDelete = (Button) layout.findViewById(R.id.chat_group_popwindow_delete);
        Button setTopButton = (Button) layout.findViewById(R.id.chat_group_popwindow_settop);

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "delete is pressed", Toast.LENGTH_SHORT).show();
            }
        });

        setTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "settop is pressed", Toast.LENGTH_SHORT).show();
            }
        });
        // 创建弹出菜单
        PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The interceptor only logs and returns false, so touches still reach the popup's buttons
        // normally.
        window.setTouchable(true);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("devuser", "onTouch : ");
                return false;
            }
        });
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.chat_group_create));
        // The popup's top-left corner goes at the row's right edge and top, so a row at screen x
        // 0, y 300 and width 720 gets its popup at 720, 300.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
    }


    @Override
    public void setItems(List<EMGroup> groups) {
        super.setItems(groups);
    }

    public void setConversations(
            Map<String, EMConversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final String groupName = items.get(position).getGroupName();
        final String groupId = items.get(position).getGroupId();
        groupIds.put(groupName, groupId);
        // A group with no conversation keeps an empty preview and a zero unread count.
        final EMConversation conversation = conversations.get(groupName);
        String message = "";
        int unreadCount = 0;
        if (conversation != null) {
            unreadCount = conversation.getUnreadMsgCount();
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                message = lastMessage.getBody().toString();
                String from = lastMessage.getFrom();
                from = from.equals("admin") ? "管理员" : from;
                AuthBean authBean = TTApplication.authBean;
                // The sender checks run in order admin, own esid, then nickname, and each one
                // tests the value the previous left, so the nickname lookup sees 管理员 or 我 instead
                // of the raw id in those cases.
                if (authBean != null && from.equals(authBean.getEsid())) {
                    // 消息由自己发出去的
                    from = "我";
                }
                // 有好友昵称时用昵称代替发送者
                if (TTApplication.friendNicks.get(from) != null) {
                    from = TTApplication.friendNicks.get(from);
                }
                // For a body that prints as txt:"hi" and was sent by the signed-in user, this step
                // and the next yield 我:hi; a body without that prefix keeps its text but still
                // loses its last character.
                message = message.replace("txt:\"", from + ":"); // 将 txt:" 替换为 发送者:
                message = message.substring(0, message.length() - 1); // 去掉末尾的引号
            }
        }

        final ViewHolder holder;

        if (v == null) {
            v = View.inflate(activity, R.layout.fg_chat_group_listview_item, null);
            holder = new ViewHolder();
            LinearLayout rightLayout; // 实际上也是只有leftLinearLayout可以设置点击事件
            TextView settopView;
            LinearLayout deleteTopLayout;
            LinearLayout setTopLayout;
            rightLayout = (LinearLayout) v.findViewById(R.id.chatgroup_item_right_linearlayout);
            holder.leftLayout = (LinearLayout) v.findViewById(R.id.chatgroup_item_left_linearlayout);
            settopView = (TextView) v.findViewById(R.id.chatgroup_item_settop_textview);
            deleteTopLayout = (LinearLayout) v.findViewById(R.id.chatgroup_item_deletetop_linearlayout);
            setTopLayout = (LinearLayout) v.findViewById(R.id.chatgroup_item_settop_linearlayout);

            holder.nameView = (TextView) v.findViewById(R.id.chatgroup_item_name_textview);
            holder.messageView = (TextView) v.findViewById(R.id.chatgroup_item_message_textview);
            ImageView shieldView = (ImageView) v.findViewById(R.id.chatgroup_item_shield_imageview);
            ImageView headView = (ImageView) v.findViewById(R.id.chatgroup_item_head_imageview);

            // The badge is attached to the left layout once per inflated row, and later binds only
            // update its text and visibility.
            holder.unreadBadge = new BadgeView(activity, holder.leftLayout);
            holder.unreadBadge.setBackgroundColor(Color.parseColor("#A4C639"));
            v.setTag(holder);
            // The holder is also stored on the left layout because that layout is the view the
            // click handler receives, and this adapter is the click and long-click listener for
            // every row.
            holder.leftLayout.setTag(R.id.tag_first, holder);
            holder.leftLayout.setOnClickListener(this);
            holder.leftLayout.setOnLongClickListener(this);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // 未读的消息条数
        if (unreadCount != 0) {
            // A zero count hides the badge, so a recycled row never shows the previous group's
            // count.
            holder.unreadBadge.setText("" + unreadCount);
            holder.unreadBadge.show();
        } else {
            holder.unreadBadge.setVisibility(View.GONE);
        }

        // 设置左侧的群名称和最后一条消息
        holder.nameView.setText(groupName);
        holder.messageView.setText(message);
        return v;
    }

    @Override
    public void onClick(View v) {
        // 获取点击项的ViewHolder
        ViewHolder chatHolder = (ViewHolder) v.getTag(R.id.tag_first);
        // 清除未读消息数
        chatHolder.unreadBadge.setText(null);
        chatHolder.unreadBadge.setVisibility(View.GONE);
        // 跳转到群聊界面
        Intent intent = new Intent(activity, ActGroupChat.class);
        // The id is recovered from the shown name through groupIds, so two groups with the same
        // name both open the id bound last.
        String groupName = (String) chatHolder.nameView.getText();
        intent.putExtra("groupId", groupIds.get(groupName));
        intent.putExtra("groupName", groupName);
        activity.startActivity(intent);
    }

    // 长按群会话item，弹出PopupWindow菜单
    @Override
    public boolean onLongClick(View v) {
        showPopupMenu(v);
        // Returning true consumes the long press, so the row's click handler does not also open
        // the chat.
        return true;
    }
}

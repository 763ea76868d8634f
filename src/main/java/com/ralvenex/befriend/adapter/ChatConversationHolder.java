/*
 * Binds one row of the conversation list: the peer name, the last message with its text prefix
 * removed, the time of day, an unread badge, an avatar, and a background that reflects the pinned
 * and do-not-disturb flags. A short click opens the chat screen with the bound peer name and
 * conversation id. A long click opens a popup menu that deletes the conversation or toggles its
 * pinned state. The pinned state lives in the setTopMembers shared preferences, keyed by
 * conversation id, and each menu action sends what 17 to the owner's Handler. bindView must run
 * before initView and bindData.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.badgeview.BadgeView;
import com.ralvenex.befriend.bean.MiscInfo;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.user.chat.ActChat;
import com.hyphenate.chat.EMClient;

import java.text.SimpleDateFormat;

public class ChatConversationHolder implements ItemBinder<MiscInfo> {
    private Context context;
    /**
     * Read by the click, delete and pin handlers when they fire, so it always matches the last
     * bindData call.
     */
    private String conversationId;
    private String peerName;
    private String lastMessage;
    private Long lastTime;
    private int unreadCount;
    /**
     * Chooses the row background here and the pin button's label and action in showPopupMenu.
     */
    private boolean isTop;
    private boolean noDisturb;
    private RelativeLayout container;
    private TextView nameText;
    private TextView messageText;
    private TextView timeText;
    private ImageView avatar;
    private BadgeView badge;
    private LinearLayout avatarLayout;
    private Handler handler;

    
    public ChatConversationHolder(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Builds a new popup on every long press, so the pin label reflects isTop at the moment of
     * that press.
     */
    private void showPopupMenu(View target) {
        // Create popup menu content
        View menuView = LayoutInflater.from(this.context).inflate(R.layout.fg_chat_mygroup_popwindow_item, null);

        // The popup wraps its content. The last argument makes the popup
        // focusable, so it takes touches away from the list.
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Add onClick listeners to Delete and SetTopOrUnsetTop buttons
        Button deleteButton = menuView.findViewById(R.id.chat_group_popwindow_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The conversation is deleted before the popup closes and before the owner is told
                // to refresh.
                EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
                popupWindow.dismiss();
                handler.sendEmptyMessage(17);
            }
        });
        Button setTopBtn = menuView.findViewById(R.id.chat_group_popwindow_settop);
        View.OnClickListener onClick;
        // The label and the action both follow isTop, so pinning and unpinning share one button.
        if (isTop) {
            setTopBtn.setText("取消置顶");
            onClick = new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("setTopMembers", Context.MODE_PRIVATE).edit();
                    // Putting null for a key removes it from SharedPreferences, and that removal
                    // is how a conversation is unpinned.
                    editor.putString(conversationId, null);
                    // commit writes synchronously, so the preference is stored before the refresh
                    // message goes out.
                    editor.commit();
                    popupWindow.dismiss();
                    handler.sendEmptyMessage(17);
                }
            };
        } else {
            setTopBtn.setText("置顶");
            onClick = new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("setTopMembers", Context.MODE_PRIVATE).edit();
                    // A pinned entry stores the conversation id as both key and value.
                    editor.putString(conversationId, conversationId);
                    editor.commit();
                    popupWindow.dismiss();
                    handler.sendEmptyMessage(17);
                }
            };
        }
        setTopBtn.setOnClickListener(onClick);
        // Configure the PopupWindow
        popupWindow.setTouchable(true);
        // Returning false lets touches pass through to the popup, as the note below explains.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable is set so that outside touches can dismiss the popup; an empty
        // AnimationDrawable draws nothing.
        popupWindow.setBackgroundDrawable(new AnimationDrawable());

        // Get window location of the item that was pressed
        final int[] theLocationOfWindow = new int[2];
        target.getLocationOnScreen(theLocationOfWindow);

        // Show the popup menu
        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, theLocationOfWindow[0] + target.getWidth(), theLocationOfWindow[1]
                + target.getHeight() / 10);
    }

    @Override
    public void initView() {
        // Add a short-click listener to the list elements
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start the ActChat activity
                Intent intent = new Intent(context, ActChat.class);
                // Uses the fields set by the latest bindData, so a recycled row opens the chat it
                // now shows.
                intent.putExtra("name", peerName);
                intent.putExtra("id", conversationId);
                context.startActivity(intent);
            }
        });
        // Add a long click listener to the list items
        container.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v);
                // Returning true consumes the long press, so no short click follows it.
                return true;
            }
        });

    }

    @Override
    public void bindView(View view) {

        avatar = view.findViewById(R.id.fg_chat_message_lv_touxiang);
        nameText = view.findViewById(R.id.fg_chat_message_lv_name);
        messageText = view.findViewById(R.id.fg_chat_message_lv_message);
        container = view.findViewById(R.id.fg_chat_message_lv_relativelayout);
        avatarLayout = view.findViewById(R.id.fg_chat_message_lv_touxiangll);

        // One badge is created per bound view and attached to the avatar layout.
        badge = new BadgeView(context, avatarLayout);
        timeText = view.findViewById(R.id.fg_chat_message_lv_time);

    }

    @Override
    public void bindData(MiscInfo item, int position) {
        conversationId = item.title;
        lastTime = item.timestamp;

        if (lastTime != null) {
            // Shows only the hour and minute, for example 09:05, in the default time zone; a null
            // timestamp leaves the time view unchanged.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(lastTime);
            timeText.setText(time);
        }
        lastMessage = item.url;
        peerName = item.code;
        // level, enabled and visible carry this row's unread count, pinned flag and do-not-disturb
        // flag.
        unreadCount = item.level;
        isTop = item.enabled;
        noDisturb = item.visible;
        // A count of zero hides the badge; any other count, for example 3, is shown as its decimal
        // text.
        if (unreadCount != 0) {
            badge.setText("" + unreadCount);
            badge.show();
        } else {
            badge.setText(null);
            badge.setVisibility(View.GONE);
        }
        // Set the background of the list items depending on their state
        container.setBackgroundResource(noDisturb ? R.color.chat_message_isnodisturb
                : isTop ? R.drawable.chat_friends_message_settop_selector : R.color.chat_message_background);

        // Download and display avatar of the peer user
        try {
            if (TTApplication.avatarIcons.containsKey(item.title)) {
                String iconUrl = TTApplication.avatarIcons.get(item.title);

                // Here a URL of exactly five characters still loads, and the summary field
                // supplies the sex label.
                if (!TextUtils.isEmpty(iconUrl) && iconUrl.length() >= 5) {
                    GlideImageLoader.getInstance().loadUrl(avatar, iconUrl);
                } else {
                    // Only 女 gives the women's image; any other label, including an empty one,
                    // gets the men's image.
                    if (item.summary.equals("女")) {
                        avatar.setImageResource(R.mipmap.icon_women);
                    } else {
                        avatar.setImageResource(R.mipmap.img_head_men);
                    }
                }
            } else {
                if (item.summary.equals("女")) {
                    avatar.setImageResource(R.mipmap.icon_women);
                } else {
                    avatar.setImageResource(R.mipmap.img_head_men);
                }
            }
        } catch (Exception e) {

        }

        // Set peer name and last message
        nameText.setText(peerName);
        // Strip the text prefix and the trailing quote from the last message
        lastMessage = lastMessage.replace("txt:\"", "");
        // Drops the closing quote that ends a text message; for example, txt:"hello" becomes hello.
        // A message without one (empty, or of another type) keeps its last character. A null
        // message throws NullPointerException one line earlier.
        if (lastMessage.endsWith("\"")) lastMessage = lastMessage.substring(0, lastMessage.length() - 1);
        messageText.setText(lastMessage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_chat_message_listview_item;
    }
}

/*
 * Binds one blacklist row: it shows the blocked user's name and avatar, and on a click asks for
 * confirmation and then lifts the block on a background thread. bindView must run first, because
 * initView and bindData both use the views it finds. bindData fills the userName and item fields,
 * and the click handler reads them only when it fires, so a click acts on the row's latest data.
 * An empty groupId means a contact blacklist; any other value names a group. The worker thread
 * reports progress and results to the owner through Handler messages.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.StatusBean;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class BlacklistHolder implements ItemBinder<StatusBean> {
    private LinearLayout container;
    /**
     * Null or empty selects the contact blacklist; any other value names the group whose block
     * list holds this row.
     */
    private String groupId;
    private TextView nameText;
    private ImageView avatar;
    private String userName;
    private String nickname;
    /**
     * Supplied by the caller; the unblock worker sends it what 9, 7 and 8.
     */
    private Handler handler;
    private Context context;
    /**
     * Kept so that the success message can pass the exact bound row back to the handler.
     */
    private StatusBean item;


    public BlacklistHolder( Context context, String  groupId, Handler handler) {
        this.context = context;
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public void initView() {

        // React to a click on avatars
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remove blacklisted user from blacklist
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告");
                builder.setMessage("确定将此人移除黑名单吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The SDK call blocks, so it runs off the UI thread and the Handler
                        // carries the outcome back.
                        new Thread(new Runnable() {
                            public void run() {
                                // Sent before the SDK call, so the owner hears of the attempt
                                // before either outcome message.
                                handler.sendEmptyMessage(9);

                                try {
                                    // Remove user from blacklist
                                    if (TextUtils.isEmpty(groupId)) {
                                        EMClient.getInstance().contactManager().removeUserFromBlackList(userName);
                                        // Notify that the friend was removed from the blacklist
                                        Bundle bundle = new Bundle();
                                        bundle.putString("friendName", userName);
                                        // Only the contact path posts this event; unblocking in a
                                        // group sends just the handler message.
                                        EventSender.getInstance().postRemoveFriendFromBlacklist(bundle);
                                    } else {
                                        EMClient.getInstance().groupManager().unblockUser(groupId, userName);
                                    }

                                    // Reached only if the SDK call returned without throwing; obj
                                    // carries the row so the owner can tell which one it was.
                                    Message msg = new Message();
                                    msg.obj = item;
                                    msg.what = 7;
                                    handler.sendMessage(msg);
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    // A HyphenateException from either path ends here, and no item
                                    // is attached to the message.
                                    handler.sendEmptyMessage(8);
                                }

                            }
                        }).start();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    @Override
    public void bindView(View view) {
        avatar = view.findViewById(R.id.group_blacklist_head_imageview);
        nameText = view.findViewById(R.id.group_blacklist_name_textview);
        container = view.findViewById(R.id.group_blacklist_linerlayout);
    }

    @Override
    public void bindData(StatusBean item, int position) {
        // description holds the user name used for the SDK calls and the avatar lookup; iconUrl is
        // read as a sex label, not as a URL.
        userName = item.description;
        nickname = item.label;
        this.item = item;
        String sex = item.iconUrl;
        nameText.setText(userName);
        if (TTApplication.avatarIcons.containsKey(item.description)) {
            String iconUrl = TTApplication.avatarIcons.get(item.description);
            Logger.log(ChatFriendHolder.class.getSimpleName() + "..userIcon-->" + iconUrl);
            // A URL must be non-empty and longer than five characters to load, so a five-character
            // value falls back to a default image.
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.length() > 5) {
                GlideImageLoader.getInstance().loadUrl(avatar, iconUrl);
            } else {
                // Only an exact 男 gives the men's image; any other label, including an empty one,
                // gets the women's image, and a null label throws NullPointerException here.
                if (sex.equals("男")) {
                    avatar.setImageResource(R.mipmap.img_head_men);
                } else {
                    avatar.setImageResource(R.mipmap.icon_women);
                }
            }
        } else {
            if (sex.equals("男")) {
                avatar.setImageResource(R.mipmap.img_head_men);
            } else {
                avatar.setImageResource(R.mipmap.icon_women);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_black_list_item;
    }
}

/*
 * Binds one friend row in the contact list: it shows the name and an avatar, taken from a URL or
 * from the sex value, and on a click opens the chat screen for that friend. bindView must run
 * before initView and bindData, and the click reads the userId and userName fields that the latest
 * bindData set.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.ralvenex.befriend.user.bean.ChatFriendsModel;
import com.ralvenex.befriend.user.chat.ActChat;
import com.ralvenex.befriend.util.Logger;

public class ChatFriendHolder implements ItemBinder<ChatFriendsModel> {
    private Context context;
    private String userId;
    private String userName;
    private String sex;
    private LinearLayout container;
    private ImageView avatar;
    private TextView nameText;
    private Handler handler;


    public ChatFriendHolder(Context context) {
        this.context = context;
    }

    @Override
    public void initView() {
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start the ActChat activity
                Intent intent = new Intent(context, ActChat.class);
                intent.putExtra("name", userName);
                intent.putExtra("id", userId);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void bindView(View view) {
        avatar = view.findViewById(R.id.fg_chat_friends_listeview_touxiang);
        nameText = view.findViewById(R.id.fg_chat_friends_listeview_name);
        container = view.findViewById(R.id.chat_friend_name_linearlayout);
    }

    @Override
    public void bindData(ChatFriendsModel item, int position) {
        // id keys both the chat intent and the avatar lookup.
        userId = item.id;
        userName = item.name;
        sex = item.sex;

        // Set friend name
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }

        // Download and display avatar of users
        if (TTApplication.avatarIcons.containsKey(item.id)) {
            String iconUrl = TTApplication.avatarIcons.get(item.id);
            Logger.log(ChatFriendHolder.class.getSimpleName()+"..userIcon-->" + iconUrl);
            // A URL needs more than five characters to load; otherwise the default image for the
            // sex value is used.
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.length() > 5) {
                GlideImageLoader.getInstance().loadUrl(avatar, iconUrl);
            } else {
                // Only an exact 男 gives the men's image; any other value gets the women's image,
                // and a null sex throws NullPointerException here.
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
       return R.layout.fg_chat_friends_name_item;
    }
}

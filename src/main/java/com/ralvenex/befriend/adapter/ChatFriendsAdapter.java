/*
 * Lists names as plain text rows. Tapping a name first checks that the app-wide auth state is
 * logged in and has a user record, then opens the chat room screen. A missing session sends the
 * user to the login screen, while a missing user record only shows a toast.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.user.chat.ActRoomChat;
import com.ralvenex.befriend.user.ui.LoginActivity;

import java.util.List;

public class ChatFriendsAdapter extends ContextListAdapter<String> {

    public ChatFriendsAdapter(Context context, List<String> items) {
        super(context, items);
    }
    private void showToast(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    private void openChatRoom() {
        Intent intent = new Intent(context, ActRoomChat.class);
        // The room id is fixed, so every row opens the same room whatever name was tapped.
        intent.putExtra("id", "46609304977411");
        context.startActivity(intent);
    }

    /**
     * Returns true only when authBean exists, its esid is non-empty and its ttUser is set. The
     * first two failures also launch LoginActivity; the third only warns.
     */
    private boolean checkLogin(){
        if(TTApplication.authBean==null){
            showToast("请先登录！");
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        if(TextUtils.isEmpty(TTApplication.authBean.getEsid())){
            showToast("请先登录！");
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }

        if(TTApplication.authBean.getTtUser()==null){
            showToast("服务器连接异常，请退出APP重新进入！");
            return false;
        }


        return true;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatFriendHolder holder = null;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.fg_chat_friends_name_item, null);
            holder = new ChatFriendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatFriendHolder) convertView.getTag();
        }

        holder.nameView.setText(getItems().get(position));
        // A fresh listener is set on each bind, since a recycled row still holds the listener from
        // its previous position.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkLogin()){
                    return;
                }
                openChatRoom();
            }
        });
        return convertView;
    }

    private class ChatFriendHolder {

        private TextView nameView;
        private ImageView avatarView;

        public ChatFriendHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.fg_chat_friends_listeview_touxiang);
            // The avatar is set once when the holder is built, so every row shows the same chat
            // room icon.
            avatarView.setImageResource(R.mipmap.icon_chatroom);
            nameView = (TextView) itemView.findViewById(R.id.fg_chat_friends_listeview_name);
        }
    }
}

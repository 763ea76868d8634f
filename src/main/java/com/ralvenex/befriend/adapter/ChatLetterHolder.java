/*
 * Binds a section header row in the friend list that shows a first letter; it adds no click
 * handling.
 */
package com.ralvenex.befriend.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.user.bean.ChatFriendsModel;

public class ChatLetterHolder implements ItemBinder<ChatFriendsModel> {
    private TextView letterText;
    private String firstLetter;

    public ChatLetterHolder() {
    }

    @Override
    public void initView() {
        
    }

    @Override
    public void bindView(View view) {

        letterText = view.findViewById(R.id.fg_chat_friend_letter_tv);

    }

    @Override
    public void bindData(ChatFriendsModel item, int position) {
        firstLetter = item.firstLetter;
        // A null letter leaves the header's previous text unchanged.
        if (firstLetter != null) {
            letterText.setText(firstLetter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_chat_friends_letter_item;
    }
}

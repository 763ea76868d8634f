/*
 * Turns a list of EMMessage into chat rows. Messages whose sender equals the current user id use a
 * right-hand layout with a send-state icon; all others use a left-hand layout with a sender name
 * and a tappable avatar. For each row, getView first calls bindSender, which writes the sender's
 * side, nickname and gender into shared fields, then reads those fields while binding, so the two
 * must run in that order for the same position. Depending on the chat type, names and genders come
 * from the map given to setGroupNicknames, from TTApplication's maps or from message attributes. A
 * send time is shown only when a message comes at least 10 seconds after the one before it.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.customviews.ActChatMessageStateImageView;
import com.ralvenex.befriend.user.ui.UserInfoActivity;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.image.glide.GlideImageLoader;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseListAdapter<EMMessage> {

    /**
     * Written by bindSender for the position being bound and read right after in getView; true
     * means the message came from someone other than currentUserId.
     */
    private boolean isLeft = false;

    private String currentUserId;
    /**
     * The logged-in user's sex, read once in the constructor; 0 picks the men's head image for the
     * user's own rows, and any other value picks the women's.
     */
    private int sex;
    /**
     * Holds the last sender resolved by bindSender; in branches where a lookup finds nothing, the
     * previous row's value stays in place.
     */
    private String nickname;
    private String gender;

    /**
     * Height of the first bound row that reported a non-zero height; it stays 0 until then.
     */
    private int itemHeight;
    /**
     * Maps a sender id to a list with the nickname at index 0 and the gender at index 1; when null
     * or empty, group senders fall back to TTApplication.friendNicks.
     */
    private Map<String, List<String>> groupNicknames;
    /**
     * One URL used as the avatar of every left-side row in one-to-one chats; when empty, the
     * sender's gender picks a built-in image instead.
     */
    private String avatarUrl;
    private Animation loadingAnimation;

    public void setGroupNicknames(Map<String, List<String>> groupNicknames) {
        this.groupNicknames = groupNicknames;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Needs TTApplication.authBean and its user to be set, because the user's sex is read from
     * them here.
     */
    public ChatMessageAdapter(Activity activity, String currentUserId) {
        super(activity);
        this.currentUserId = currentUserId;
        sex = TTApplication.authBean.getUser().getSex();
        nickname = "未知用户昵称";
        gender = "0";
        loadingAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.progress_large_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the current user's messages and 0 for everyone else's, matching the side
        // bindSender picks, so a recycled convertView always has the layout of the side being
        // bound.
        if (items.get(position).getFrom().equals(currentUserId)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Resolves the side and sender details for one message. The side comes from comparing the
     * sender with currentUserId. Names then come from the group map or friendNicks for groups,
     * from message attributes for chat rooms, and from nickNames and sexes for one-to-one chats.
     * The sender id "admin" overrides the nickname last, whatever the chat type.
     */
    private void bindSender(int position) {
        if (items.get(position).getFrom().equals(currentUserId)) {
            isLeft = false;
        } else {
            isLeft = true;
            if (items.get(position).getChatType().equals(EMMessage.ChatType.GroupChat)) {
                // With no group map, the nickname comes from friendNicks and the gender is left
                // untouched; the placeholder nickname string is replaced by the sender id.
                if (groupNicknames == null || groupNicknames.size() == 0) {
                    nickname = TTApplication.friendNicks.get(items.get(position).getFrom());
                    if (nickname != null && nickname.equals("未知用户昵称")) {
                        nickname = items.get(position).getFrom();
                    }

                } else {
                    List<String> nicknameAndGender = groupNicknames.get(items.get(position).getFrom());
                    if (nicknameAndGender != null) {
                        nickname = nicknameAndGender.get(0);
                        gender = nicknameAndGender.get(1);
                    }
                }
            }
            if (items.get(position).getChatType().equals(EMMessage.ChatType.ChatRoom)) {
                // Chat room senders carry their looked-up nickname in the message attribute
                // "NickName", which defaults to the sender id, and their gender in "Sex", which
                // defaults to "0".
                nickname = items.get(position).getStringAttribute("NickName", items.get(position).getFrom());
                gender = items.get(position).getStringAttribute("Sex", "0");
            }
            // For one-to-one chats a missing gender becomes "0"; a missing nickname stays null.
            if (items.get(position).getChatType().equals(EMMessage.ChatType.Chat)) {
                nickname = TTApplication.nickNames.get(items.get(position).getFrom());
                if (nickname != null && nickname.equals("未知用户昵称")) {
                    nickname = items.get(position).getFrom();
                }

                gender = TTApplication.sexes.get(items.get(position).getFrom());
                if (gender == null) {
                    gender = "0";
                }
            }
        }
        if (items.get(position).getFrom().equals("admin")) {
            nickname = "管理员";
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder = null;

        // Must run before the convertView check, because isLeft decides which layout a new row
        // inflates.
        bindSender(position);

        // The left layout has nameView but no stateView, and the right layout the reverse; each is
        // touched only on its own side, so the null field is never read.
        if (convertView == null) {
            holder = new ChatViewHolder();
            if (isLeft) {
                convertView = this.inflater.inflate(R.layout.act_chat_item_msg_text_left, null);
                holder.sendTimeView = (TextView) convertView.findViewById(R.id.act_chat_item_left_textview_sendtime);
                holder.contentView = (TextView) convertView.findViewById(R.id.act_chat_item_left_tv_chatcontent);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.act_chat_item_left_iamgeview_userhead);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_act_chat_item_left_name);
            } else {
                convertView = this.inflater.inflate(R.layout.act_chat_item_msg_text_right, null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.act_chat_item_right_iv_userhead);
                holder.sendTimeView = (TextView) convertView.findViewById(R.id.act_chat_item_right_tv_sendtime);
                holder.contentView = (TextView) convertView.findViewById(R.id.act_chat_item_right_tv_chatcontent);
                holder.stateView = (ActChatMessageStateImageView) convertView.findViewById(R.id.act_chat_item_right_state);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        long currentTime = 0;
        if (items != null) {
            EMMessage msg = this.items.get(position);
            switch (msg.getChatType()) {
                case Chat:
                    if (isLeft) {
                        holder.nameView.setVisibility(View.GONE);
                    }
                    // Every message type binds the whole row, so a recycled row keeps nothing of the
                    // message it showed before; only a text message has text to show.
                    {
                        // Strips the txt:" prefix and, for text messages, the last character. For
                        // example, a body string txt:"hi" becomes hi" and then hi. Non-text
                        // messages show empty content.
                        String message = msg.getBody().toString().replace("txt:\"", "");
                        String chatContent = msg.getType() == EMMessage.Type.TXT ? message.substring(0, message.length() - 1) : "";
                        // Gap in milliseconds to the previous message; for example, 8000 hides the
                        // time and 10000 shows it. The first row always gets its time text.
                        if (position > 0) {
                            currentTime = msg.getMsgTime() - this.items.get(position - 1).getMsgTime();
                            if (currentTime < 10000) {
                                holder.sendTimeView.setVisibility(View.GONE);
                            } else {
                                holder.sendTimeView.setVisibility(View.VISIBLE);
                                holder.sendTimeView.setText(DateUtils.formatTime(msg.getMsgTime()));
                            }
                        } else {
                            holder.sendTimeView.setText(DateUtils.formatTime(msg.getMsgTime()));
                        }
                        holder.contentView.setText(chatContent);
                        if (isLeft) {
                            // When avatarUrl is empty, only the gender "男" picks the men's image;
                            // any other value, including the default "0", picks the women's image.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (this.gender.equals("男")) {
                                    holder.avatarView.setImageResource(R.mipmap.img_head_men);
                                } else {
                                    holder.avatarView.setImageResource(R.mipmap.icon_women);
                                }

                            } else {
                                GlideImageLoader.getInstance().loadUrl(holder.avatarView, avatarUrl);
                            }
                        } else {
                            // The user's own avatar URL is looked up in TTApplication.avatarIcons
                            // by the logged-in esid; an empty or missing entry falls back on sex.
                            if (TextUtils.isEmpty(TTApplication.avatarIcons.get(TTApplication.authBean.getEsid()))) {
                                if (this.sex == 0) {
                                    holder.avatarView.setImageResource(R.mipmap.img_head_men);
                                } else {
                                    holder.avatarView.setImageResource(R.mipmap.icon_women);
                                }
                            } else {
                                GlideImageLoader.getInstance().loadUrl(holder.avatarView, TTApplication.avatarIcons.get(TTApplication.authBean.getEsid()));
                            }

                            // Both flags are cleared first so a recycled row loses the previous
                            // message's icon. SUCCESS then sets success, FAIL sets Filed, and
                            // INPROGRESS or any other status leaves both cleared.
                            holder.stateView.setSuccess(false);
                            holder.stateView.setFiled(false);
                            Logger.debug("qwe", this.items.get(position).status() + "");
                            switch (this.items.get(position).status()) {
                                case SUCCESS:
                                    holder.stateView.setSuccess(true);
                                    holder.stateView.setFiled(false);
                                    break;
                                case FAIL:
                                    holder.stateView.setSuccess(false);
                                    holder.stateView.setFiled(true);
                                    break;
                                case INPROGRESS:
                                    holder.stateView.setFiled(false);
                                    holder.stateView.setSuccess(false);
                                    break;
                            }
                        }
                        currentTime = msg.getMsgTime();
                    }
                    break;
                case ChatRoom:
                case GroupChat:
                    // Group and chat room rows show the sender's nickname followed by a colon
                    // above the bubble.
                    if (isLeft) {
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.nameView.setText(this.nickname + ":");
                    }
                    {
                        String message = msg.getBody().toString().replace("txt:\"", "");
                        String chatContent = msg.getType() == EMMessage.Type.TXT ? message.substring(0, message.length() - 1) : "";
                        if (position > 0) {
                            currentTime = msg.getMsgTime() - this.items.get(position - 1).getMsgTime();
                            if (currentTime < 10000) {
                                holder.sendTimeView.setVisibility(View.GONE);
                            } else {
                                holder.sendTimeView.setVisibility(View.VISIBLE);
                                holder.sendTimeView.setText(DateUtils.formatTime(msg.getMsgTime()));
                            }
                        } else {
                            holder.sendTimeView.setText(DateUtils.formatTime(msg.getMsgTime()));
                        }
                        holder.contentView.setText(chatContent);
                        if (isLeft) {
                            // Genders come as 男 or 女 from the server; a sender without one
                            // ("0") gets the men's image.
                            if (!this.gender.equals("女")) {
                                holder.avatarView.setImageResource(R.mipmap.img_head_men);
                            } else {
                                holder.avatarView.setImageResource(R.mipmap.icon_women);
                            }

                        } else {
                            // In group rows the user's own avatar depends only on sex; avatarIcons
                            // is not consulted.
                            if (this.sex == 0) {
                                holder.avatarView.setImageResource(R.mipmap.img_head_men);
                            } else {
                                holder.avatarView.setImageResource(R.mipmap.icon_women);
                            }
                            holder.stateView.setSuccess(false);
                            holder.stateView.setFiled(false);
                            switch (this.items.get(position).status()) {
                                case SUCCESS:
                                    holder.stateView.setSuccess(true);
                                    holder.stateView.setFiled(false);
                                    break;
                                case FAIL:
                                    holder.stateView.setSuccess(false);
                                    holder.stateView.setFiled(true);
                                    break;
                                case INPROGRESS:
                                    holder.stateView.setFiled(false);
                                    holder.stateView.setSuccess(false);
                                    break;
                            }
                        }
                        currentTime = msg.getMsgTime();
                    }
                    break;
            }
        }
        // Before layout getHeight returns 0, so the height is retried on each bind until a row
        // that has been laid out is passed in.
        if (itemHeight == 0) {
            itemHeight = convertView.getHeight();
            Logger.debug("actchatAdapter---------itemheight=" + this.itemHeight);
        }
        // Only left rows get this listener. Because view types keep left and right rows apart, a
        // right row never carries a stale one. A tap opens UserInfoActivity with a Bundle under
        // "data" that holds the sender id under "userid".
        if (isLeft) {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", items.get(position).getFrom());
                    intent.putExtra("data", bundle);
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Stays 0 until a row with a measured height has been bound.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * In right rows nameView is null, and in left rows stateView is null.
     */
    public static class ChatViewHolder {
        public ImageView avatarView;
        public TextView sendTimeView;
        public TextView contentView;
        public ActChatMessageStateImageView stateView;
        public TextView nameView;
    }

}

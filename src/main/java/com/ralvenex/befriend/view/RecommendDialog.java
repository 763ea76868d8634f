/*
 * Shows a centered, non-cancellable dialog presenting one recommended user and reports button
 * presses to a caller-supplied Handler instead of acting on them. show inflates the layout, sizes
 * the window to four fifths of the screen, fills in the title, level badge, request text and
 * avatar, and stores the user on the title view's tag. onClick reads that tag back and sends it
 * with a message code, so a send or add click refers to the user last shown.
 */
package com.ralvenex.befriend.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.image.glide.GlideImageLoader;

public class RecommendDialog implements View.OnClickListener {
    AppCompatTextView requestText;
    CircleImageView avatarImage;
    AppCompatImageView levelImage;
    AppCompatTextView titleView;
    AppCompatButton addFriendButton;
    AppCompatButton sendMsgButton;
    AppCompatTextView closeButton;
    private Dialog dialog;
    Handler handler;

    public RecommendDialog(Handler handler) {
        this.handler = handler;
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示推荐弹窗
     *
     */
    public void show(Context context, UserBean userBean) {
        // Closing any earlier dialog first means the view fields below belong to the dialog about
        // to be shown.
        dismiss();
        View v = LayoutInflater.from(context).inflate(R.layout.layout_recommend, null);
        titleView = (AppCompatTextView) v.findViewById(R.id.tv_title);
        requestText = (AppCompatTextView) v.findViewById(R.id.user_reques);
        avatarImage = (CircleImageView) v.findViewById(R.id.user_avt);
        levelImage = (AppCompatImageView) v.findViewById(R.id.user_level);
        closeButton = (AppCompatTextView) v.findViewById(R.id.close);
        addFriendButton = (AppCompatButton) v.findViewById(R.id.add_friend);
        sendMsgButton = (AppCompatButton) v.findViewById(R.id.send_msg);
        addFriendButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        dialog = new Dialog(context, R.style.style_dialog);
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.setContentView(v);// 设置布局
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //拿到当前window的对象的属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The context must be an Activity, or these casts throw ClassCastException.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // Each side loses a fifth; e.g. a 1080 by 1920 display gives a window of 864 by 1536.
        attributes.width = width - width / 5;
        attributes.height = height - height / 5;
        window.setAttributes(attributes);

        titleView.setText("特别推荐");
        titleView.setTag(userBean);
        String memberLevel = userBean.getMemberLevel();
        if (TextUtils.isEmpty(memberLevel)) {
            levelImage.setVisibility(View.GONE);
        } else {
            levelImage.setVisibility(View.VISIBLE);
            // Only an exact "VIP1" gets its own icon; any other non-empty level shows the VIP3
            // icon.
            if (memberLevel.equals("VIP1")) {
                levelImage.setImageResource(R.mipmap.icon_vip1);
            } else {
                levelImage.setImageResource(R.mipmap.icon_vip3);
            }
        }
        // The avatar url is recorded in the shared map under the user id as text, even when the
        // url is empty.
        TTApplication.avatarIcons.put(userBean.getUserId() + "", userBean.getSmallImgIcon());
        // Falls back to the nickname when the appointment aim is empty.
        requestText.setText(TextUtils.isEmpty(userBean.getAppointmentAim()) ? userBean.getNickName() : userBean.getAppointmentAim());
        // Urls shorter than three characters are treated as absent and the launcher icon is shown
        // instead.
        if (!TextUtils.isEmpty(userBean.getSmallImgIcon()) && userBean.getSmallImgIcon().length() >= 3) {

            GlideImageLoader.getInstance().loadUrl(avatarImage, userBean.getSmallImgIcon());
        } else {
            avatarImage.setImageResource(R.mipmap.ic_launcher);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Message msg;
        // The handler tells the buttons apart by msg.what: 10002 for close with no payload, 10001
        // for send and 10000 for add, both carrying the UserBean from the title tag.
        switch (id) {
            case R.id.close:
                msg = handler.obtainMessage();
                msg.what = 10002;
                handler.sendMessage(msg);
                // Only close dismisses here; after send or add the dialog stays open until dismiss
                // is called.
                dismiss();
                break;
            case R.id.send_msg: {
                msg = handler.obtainMessage();
                msg.what = 10001;
                msg.obj = titleView.getTag();
                handler.sendMessage(msg);
                break;
            }
            case R.id.add_friend:
                msg = handler.obtainMessage();
                msg.what = 10000;
                msg.obj = titleView.getTag();
                handler.sendMessage(msg);
                break;
        }


    }
}

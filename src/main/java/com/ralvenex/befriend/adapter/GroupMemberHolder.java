/*
 * Binds one member tile in a group management grid and acts on it. A tap opens the member's
 * contact details or, in delete mode, asks whether to remove the member. A long press asks whether
 * to block the member in the group, but only when blacklisting is allowed and delete mode is off.
 * The SDK calls run on worker threads behind a progress dialog and report through the owner's
 * Handler: what 4 or 5 for removal, 11 or 12 for blocking. bindView must run before initView, and
 * bindData sets the fields that the listeners read at click time.
 */
package com.ralvenex.befriend.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.StatusBean;
import com.ralvenex.befriend.user.ui.ActContcatDetail;
import com.hyphenate.chat.EMClient;

public class GroupMemberHolder implements ItemBinder<StatusBean> {


    private String groupId;
    private TextView nameText;
    private String sexCode;
    private ImageView avatar;
    private ImageView deleteBadge;
    private String memName;
    private Context context;
    private String memberId;
    /**
     * Copied from item.active in bindData; it switches a tap between removal and opening details,
     * and it turns off the long-press blacklist.
     */
    private boolean deleteMode;
    private Handler handler;
    /**
     * Fixed for each holder; when false, a long press never offers blacklisting.
     */
    private boolean canBlacklist;
    /**
     * Sent back as msg.obj after a successful removal so that the owner can identify the tile.
     */
    private StatusBean item;
    private View.OnClickListener deleteButtonClickListener;
    private View.OnLongClickListener avatarLongClickListener;

    public GroupMemberHolder(Context context, String groupId, Handler handler, boolean canBlacklist) {
        this.groupId = groupId;
        this.context = context;
        this.handler = handler;
        this.canBlacklist = canBlacklist;
    }

    /**
     * The listeners read fields rather than captured values, so one pair serves every item later
     * bound to this holder.
     */
    private void createListeners() {
        // Set delete button listener
        deleteButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In delete mode remove the member, otherwise open the contact details
                if (deleteMode) {
                    // Compares the SDK's current user with the member id, so the user cannot
                    // remove their own entry.
                    if (EMClient.getInstance().getCurrentUser().equals(memberId)) {
                        Toast.makeText(context, "不能删除自己", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("删除群成员").setMessage("确定要删除群成员：" + memName + "吗？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Confirming passes the member id as it stands when the dialog
                                    // button is pressed.
                                    removeFromGroup(memberId);

                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create();

                    alertDialog.show();
                } else {
                    // Sex is passed as the code set in bindData: 0 for 男 and 1 for any other
                    // value.
                    Intent intent = new Intent(context, ActContcatDetail.class);

                    intent.putExtra("id", memberId);
                    intent.putExtra("NickName", memName);
                    intent.putExtra("Sex", sexCode);
                    context.startActivity(intent);
                }
            }
        };


        // Set a long click listener to avatars
        avatarLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Add the member to the blacklist when blacklisting is allowed,
                // unless it is the current user

                if (canBlacklist && !deleteMode) {
                    // Returning false leaves the long press unconsumed, so after the toast a tap
                    // may still follow on release.
                    if (EMClient.getInstance().getCurrentUser().equals(memberId)) {
                        Toast.makeText(context, "不能将自己加入黑名单", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("加入黑名单").setMessage("确定将--" + memName + "--加入黑名单吗？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    addToBlacklist(memberId);
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create();
                    alertDialog.show();
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
                return false;

            }
        };
    }





    @Override
    public void initView() {
        // The listeners are created here, so this must run after bindView has found the views.
        createListeners();
        avatar.setOnClickListener(deleteButtonClickListener);
        avatar.setOnLongClickListener(avatarLongClickListener);
        // The badge and the avatar share one listener, so in delete mode either of them starts
        // removal.
        deleteBadge.setOnClickListener(deleteButtonClickListener);
    }

    @Override
    public void bindView( View view) {

        avatar = (ImageView) view.findViewById(R.id.group_manage_head_imgv);
        nameText = (TextView) view.findViewById(R.id.group_manage_membername_textview);
        deleteBadge = (ImageView) view.findViewById(R.id.group_manage_badge_delete);

    }

    @Override
    public void bindData(StatusBean item, int position) {
        if (item != null) this.item = item;

        // description is the member id used for the SDK calls; label is the display name.
        memberId = item.description;
        String memName = item.label;
        // Without a label, the member id serves both as the shown name and as the name in the
        // dialogs.
        if (memName != null) {
            nameText.setText(memName);
            this.memName = item.label;
        } else {
            nameText.setText(memberId);
            this.memName = memberId;
        }

        // Only an exact 男 gives the men's image and code 0; any other value, for example an empty
        // one, gives the women's image and code 1, and a null value throws here.
        if (!item.iconUrl.equals("男")) {
            avatar.setImageResource(R.mipmap.icon_women);
            sexCode = "1";
        } else {
            avatar.setImageResource(R.mipmap.img_head_men);
            sexCode = "0";
        }
        // item.active drives both the badge visibility and deleteMode.
        deleteBadge.setVisibility(item.active ? View.VISIBLE : View.GONE);
        deleteMode = item.active;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_group_manage_grideview_item;
    }

    // Block the member in the group
    protected void addToBlacklist ( final String userId) {
        // The dialog is shown on the calling thread before the worker starts, and it is dismissed
        // on both outcomes.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在加入黑名单");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {

            public void run() {
                try {
                    EMClient.getInstance().groupManager().blockUser(groupId, userId);
                    // The pause runs only after a successful block; an InterruptedException from
                    // it goes to the catch below and reports what 12.
                    Thread.sleep(100);
                    dialog.dismiss();
                    handler.sendEmptyMessage(11);

                } catch (Exception e) {
                    // Any exception, whether from the SDK or from the sleep, dismisses the dialog
                    // and sends what 12 with no item.
                    dialog.dismiss();
                    e.printStackTrace();
                    handler.sendEmptyMessage(12);
                }

            }
        }).start();

    }
    // Remove the member from the group
    protected void removeFromGroup ( final String userId) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在删除");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {

            public void run() {
                try {
                    // Uses the group id given to the constructor, the same one that blockUser
                    // uses.
                    EMClient.getInstance().groupManager().removeUserFromGroup(groupId, userId);
                    Thread.sleep(500);
                    dialog.dismiss();
                    Message msg = new Message();
                    msg.what = 4;
                    // On success the bound item rides along with what 4; on failure what 5 is sent
                    // with no item.
                    msg.obj = item;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }

            }
        }).start();
    }
}

/*
 * Shows stored group notices and lets the user answer them. Type 0 rows are invitations to join,
 * type -1 rows are applications from others, and type 1 rows show no buttons. A click removes the
 * row from the list at once and shows a toast. It also starts a background thread that answers
 * through the Hyphenate group manager and then deletes the notice matching both group id and
 * person from the local database session. Only an accepted invitation also fetches the group from
 * the server and posts the group-created event.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.user.bean.DaoSession;
import com.ralvenex.befriend.user.bean.Notice;
import com.ralvenex.befriend.user.bean.NoticeDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class GroupNoticeAdapter extends BaseListAdapter<Notice> {

    /**
     * reason and groupName are overwritten by each getView call and read only within that same
     * call.
     */
    private String reason;
    private String groupName;
    /**
     * Taken from the application at construction and used from the worker threads.
     */
    private DaoSession daoSession;

    public GroupNoticeAdapter(Activity activity) {
        super(activity);
        daoSession = TTApplication.daoSession;
    }

    /**
     * Runs on its own thread because the Hyphenate calls block. After accepting, the group is
     * fetched from the server. Then the stored notice of this group from this person is deleted,
     * and the group-created event is posted. A HyphenateException at any step skips the rest.
     */
    private void acceptGroupInvitation(final String groupId, final String person) {

        new Thread(new Runnable() {
            public void run() {

                try {

                    EMClient.getInstance().groupManager().acceptInvitation(groupId, person);

                    // Runs after acceptInvitation in the same try block, so it happens only if
                    // joining succeeded.
                    EMClient.getInstance().groupManager().getGroupFromServer(groupId);


                    // Deletes every stored notice matching both group id and person, so duplicate
                    // notices for that pair are removed together.
                    daoSession.getNoticeDao().queryBuilder().where(NoticeDao.Properties.Groupid.eq(groupId), NoticeDao.Properties.Person.eq(person)).buildDelete().executeDeleteWithoutDetachingEntities();

                    EventSender.getInstance().postCreateGroupSuccess();

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Declines with a null reason. The answered notice is cleared only if the call succeeds.
     */
    private void declineGroupInvitation(final String groupId, final String person) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().declineInvitation(groupId, person, null);

                    daoSession.getNoticeDao().queryBuilder().where(NoticeDao.Properties.Groupid.eq(groupId), NoticeDao.Properties.Person.eq(person)).buildDelete().executeDeleteWithoutDetachingEntities();

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Here person is the applicant. acceptApplication takes the applicant first and the group id
     * second, the reverse of acceptInvitation. The answered notice is cleared only on success.
     */
    private void acceptGroupApplication(final String groupId, final String applicant) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().acceptApplication(applicant, groupId);

                    daoSession.getNoticeDao().queryBuilder().where(NoticeDao.Properties.Groupid.eq(groupId), NoticeDao.Properties.Person.eq(applicant)).buildDelete().executeDeleteWithoutDetachingEntities();

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same argument order as acceptApplication, with a null decline reason. The answered notice is
     * cleared only on success.
     */
    private void declineGroupApplication(final String groupId, final String applicant) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().declineApplication(applicant, groupId, null);

                    daoSession.getNoticeDao().queryBuilder().where(NoticeDao.Properties.Groupid.eq(groupId), NoticeDao.Properties.Person.eq(applicant)).buildDelete().executeDeleteWithoutDetachingEntities();

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupNoticeHolder holder;
        groupName = items.get(position).getGroupname();
        reason = items.get(position).getReason();

        // Type and ids are captured as finals for the click listeners. Position is also captured,
        // so a click removes the item at that index of items.
        final int type = items.get(position).getType();
        final String groupId = items.get(position).getGroupid();
        final String person = items.get(position).getPerson();
        if (convertView == null) {
            // Inflated without a parent, using the same row layout as the friend notice list.
            convertView = View.inflate(activity, R.layout.act_group_notice_item, null);
            holder = new GroupNoticeHolder();


            // The head image is left as the layout defines it.
            ImageView headImageView = convertView.findViewById(R.id.chatgroup_noticeitem_head_imageview);
            holder.nameText = convertView.findViewById(R.id.chatgroup_noticeitem_name_textview);
            holder.messageText = convertView.findViewById(R.id.chatgroup_noticeitem_message_textview);
            holder.actionLayout = convertView.findViewById(R.id.chatgroup_noticeitem_right_linearlayout);
            holder.acceptButton = convertView.findViewById(R.id.chatgroup_noticeitem_accept_btn);
            holder.refuseButton = convertView.findViewById(R.id.chatgroup_noticeitem_refuse_btn);

            convertView.setTag(holder);
        } else {
            holder = (GroupNoticeHolder) convertView.getTag();
        }


        // Set on each bind because recycled rows keep listeners from earlier positions. The two if
        // blocks never both run, since type holds one value; type 1 or any other value does
        // nothing.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 邀请信息
                if (type == 0) {
                    acceptGroupInvitation(groupId, person);
                    // The row goes away before the background call finishes, and a failed call
                    // leaves the notice in the database.
                    items.remove(position);
                    notifyDataSetChanged();

                    // The toast is shown on the UI thread before the background result is known,
                    // so it confirms the tap, not the server's answer.
                    Toast.makeText(activity, "接受入群邀请", Toast.LENGTH_LONG).show();
                }
                if (type == -1) {
                    acceptGroupApplication(groupId, person);
                    items.remove(position);
                    notifyDataSetChanged();

                    Toast.makeText(activity, "同意入群申请", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Mirrors the accept listener: type 0 declines an invitation and type -1 declines an
        // application, each removing the row and showing a toast first.
        holder.refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拒绝邀请或申请
                if (type == 0) {
                    declineGroupInvitation(groupId, person);
                    items.remove(position);
                    notifyDataSetChanged();

                    Toast.makeText(activity, "拒绝入群邀请", Toast.LENGTH_LONG).show();
                }
                if (type == -1) {
                    declineGroupApplication(groupId, person);
                    items.remove(position);
                    notifyDataSetChanged();

                    Toast.makeText(activity, "拒绝入群申请", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Rows show the group name rather than the person; the message line shows the notice's
        // reason.
        holder.nameText.setText(groupName);
        holder.messageText.setText(reason);


        // Type 1 hides the answer buttons; types 0, -1 and any other value show them.
        if (type == 1) {
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so recycled rows skip repeated findViewById
     * lookups.
     */
    public static class GroupNoticeHolder {
        TextView nameText;
        TextView messageText;
        Button acceptButton;
        Button refuseButton;
        LinearLayout actionLayout;
    }
}

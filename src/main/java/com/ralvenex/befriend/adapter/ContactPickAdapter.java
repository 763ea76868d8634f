/*
 * Binds a contact list into rows that each show a checkbox, a head image and a nickname, and
 * records which rows are ticked in the public checked array for callers to read. Contacts whose
 * ids are in selectedIds are forced ticked and drawn with the gray checkbox drawable. setItems
 * must run before any row is bound, since getView reads and writes checked, which setItems sizes
 * to the new list. positionIds records which contact id was last bound at each position.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPickAdapter extends BaseListAdapter<Contract> {

    private List<String> selectedIds;
    public boolean[] checked;
    private boolean singleChoice; // true：单选
    public Map<Integer, String> positionIds;

    public ContactPickAdapter(Activity activity, List<String> selectedIds) {
        super(activity);
        this.selectedIds = selectedIds;
        positionIds = new HashMap<Integer, String>();
    }

    @Override
    public void setItems(ArrayList<Contract> users) {
        super.setItems(users);
        // Replacing the list discards all ticks: the fresh array has one slot per contact and
        // starts all false.
        checked = new boolean[items.size()];
    }

    @Override
    public View getView(final int position, final View v, ViewGroup parent) {
        View view = v;
        ViewHolder holder;
        final String id = items.get(position).getId();
        // Only positions that have been bound at least once appear here, and each bind overwrites
        // the id for its position.
        positionIds.put(position, id);
        if (v == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.act_chatgroup_contacts_pick_item, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chatgroup_contacts_pick_checkbox);
            holder.headView = (ImageView) view.findViewById(R.id.contacts_pick_head_imageview);
            holder.nameView = (TextView) view.findViewById(R.id.contacts_pick_name_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CheckBox checkBox = holder.checkBox;
        if (checkBox != null) {
            // The listener is replaced on every bind before the state is restored below, so a
            // recycled checkbox writes into this row's slot and not the slot of the row it showed
            // before.
            checkBox.setButtonDrawable(((selectedIds != null && selectedIds.contains(id))) ? R.drawable.contactspick_checkbox_bg_gray_selector : R.drawable.contactspick_checkbox_bg_selector);

            // 设置联系人的选中事件
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 已选id集合中包含当前id时，保持勾选
                    if (selectedIds.contains(id)) {
                        // Unticking a preselected contact is undone: setChecked(true) re-enters
                        // this listener with true, and isChecked is overwritten so the array also
                        // records true.
                        checkBox.setChecked(true);
                        isChecked = true;
                    }
                    // 维护checked数组
                    checked[position] = isChecked;
                    // 单选时，将其他项取消勾选
                    if (singleChoice && isChecked) {
                        // Example: ticking row 2 of four leaves checked as false, false, true,
                        // false, and the refresh then reapplies the array to the visible boxes,
                        // while preselected rows are set true again when rebound.
                        for (int i = 0; i < checked.length; i++) {
                            if (i != position) {
                                checked[i] = false;
                            }
                        }
                        // 告知示图刷新
                        notifyDataSetChanged();
                    }
                }
            });
            // 已选id集合中包含本联系人id时自动置为勾选，否则按checked数组恢复状态
            if (selectedIds.contains(id)) {
                // This setChecked fires the listener just installed whenever the state changes, so
                // a preselected contact is also recorded in checked.
                checkBox.setChecked(true);
                checked[position] = true;
            } else {
                checkBox.setChecked(checked[position]);
            }
        }

        String userSex = items.get(position).getSex();
        // avatarIcons is keyed by contact id, and a contact with no entry skips straight to the
        // sex-based default head.
        if(TTApplication.avatarIcons.containsKey(id)){
            String userIcon = TTApplication.avatarIcons.get(id);
            Logger.log(ChatFriendHolder.class.getSimpleName() + "..userIcon-->" + userIcon);
            // 长度大于5才当作头像链接加载，否则按性别显示默认头像
            if(!TextUtils.isEmpty(userIcon) && userIcon.length() > 5){
                GlideImageLoader.getInstance().loadUrl(holder.headView, userIcon);
            } else {
                // Only the exact string 男 picks the male head, and any other sex value gets the
                // female icon.
                if(userSex.equals("男")){
                    holder.headView.setImageResource(R.mipmap.img_head_men);
                }else{
                    holder.headView.setImageResource(R.mipmap.icon_women);
                }
            }
        }else{
            if(userSex.equals("男")){
                holder.headView.setImageResource(R.mipmap.img_head_men);
            }else{
                holder.headView.setImageResource(R.mipmap.icon_women);
            }
        }
        holder.nameView.setText(items.get(position).getNickName());
        return view;
    }

    /**
     * Holds the three row views found once per inflated row and kept as the row's tag, so recycled
     * rows skip the lookups.
     */
    public static class ViewHolder {
        public TextView nameView;
        public ImageView headView;
        public CheckBox checkBox;
    }
}

/*
 * Shows a fixed list of eight VIP privileges. Each row shows a title, a description and an icon
 * taken from three parallel arrays at the same index. The row count comes from icons.length, so
 * titles and descriptions must stay at least as long as icons and in the same order. Rows are
 * recycled through a VipItemHolder stored as the view's tag.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;

public class VipPrivilegeAdapter extends BaseAdapter {

    /**
     * Index i in titles, descriptions and icons describes one privilege; all three arrays
     * currently hold eight entries.
     */
    private String[] titles = {"信息特权", "邀约特权", "任务积分加倍", "尊贵身份", "道具优惠特权", "创建聊天室特权", "约会推荐加倍", "创建圈子特权"};

    private String[] descriptions = {
            "查看TA的完整个人信息，了解更全面，提高约会成功率",
            "约会邀约特快专递，优先于非VIP会员，提高约会成功率",
            "普通任务积分加倍，VIP任务积分再翻倍",
            "头像添加皇冠图标",
            "使用道具、赠送虚拟礼品8折优惠，礼物攻势提高好感度",
            "更多交友机会，更多好朋友",
            "约会推荐加倍，VIP用户占比30%以上，提高约会成功率",
            "创建圈子权益，粉丝管理权益，圈粉更多，朋友更多"};

    /**
     * Drawable resource ids that Glide loads into each row's image.
     */
    private int[] icons = {
            R.mipmap.ic_vip_user_info,
            R.mipmap.ic_vip_chat,
            R.mipmap.ic_vip_point,
            R.mipmap.ic_vip_head,
            R.mipmap.ic_vip_new,
            R.mipmap.ic_vip_group,
            R.mipmap.ic_vip_more_recommend,
            R.mipmap.ic_vip_cricle
    };

    private Context context;

    public VipPrivilegeAdapter(Context context, int width){
        this.context = context;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipItemHolder holder;
        View view;
        // A new row stores its three looked-up views in a holder tag, so recycled rows skip
        // findViewById.
        if(convertView == null){
            holder = new VipItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_vip_list, parent, false);
            holder.imageView = view.findViewById(R.id.vip_img);
            holder.titleView = view.findViewById(R.id.vip_title);
            holder.contentView = view.findViewById(R.id.vip_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VipItemHolder) view.getTag();
        }
        // Assumes position is below eight, which holds because getCount returns icons.length.
        holder.titleView.setText(titles[position]);
        holder.contentView.setText(descriptions[position]);
        Glide.with(context).load(icons[position]).into(holder.imageView);
        return view;
    }

    class VipItemHolder {
        AppCompatTextView titleView;
        AppCompatTextView contentView;
        AppCompatImageView imageView;
    }
}

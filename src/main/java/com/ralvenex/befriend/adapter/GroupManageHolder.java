/*
 * Binds one grid cell of the group management screen. bindView finds the head image in an inflated
 * cell, initView gives it the delete icon and a click that sends message 3 to the grid's handler,
 * and bindData shows that image only while editing and only for items that are not active.
 * bindView must run before initView and bindData, because both use the image it stores.
 */
package com.ralvenex.befriend.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.StatusBean;

public class GroupManageHolder implements ItemBinder<StatusBean> {

    // 布局IMAGEVIEW
    private ImageView headImage;

    // GridView的handler
    private Handler handler;

    // 正在编辑
    private boolean editable;

    // 构造函数
    public GroupManageHolder(Handler handler, boolean editable) {
        this.handler = handler;
        this.editable = editable;
    }

    @Override
    public void initView() {
        headImage.setImageResource(R.mipmap.icon_delete);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void bindView(View view) {
        headImage = (ImageView) view.findViewById(R.id.group_manage_head_imgv);
        TextView name = (TextView) view.findViewById(R.id.group_manage_membername_textview);
        ImageView badge = (ImageView) view.findViewById(R.id.group_manage_badge_delete);
    }

    @Override
    public void bindData(StatusBean item, int position) {
        // Cases: editing and inactive leaves the image visible, editing and active hides it, and
        // not editing always hides it.
        if (editable) {
            headImage.setVisibility(View.VISIBLE);
            if (!item.active) {
                headImage.setVisibility(View.VISIBLE);
            } else {
                headImage.setVisibility(View.GONE);
            }
        } else {
            headImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_group_manage_grideview_item;
    }

}

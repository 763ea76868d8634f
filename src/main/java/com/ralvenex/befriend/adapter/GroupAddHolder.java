/*
 * Binds the add tile in a group member grid. Its icon opens the contact picker for a result and
 * passes the current member list under the exitingmembers key. The tile is visible only when the
 * grid is editable and the bound item is inactive.
 */
package com.ralvenex.befriend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.StatusBean;
import com.ralvenex.befriend.user.ui.ActGroupContactsPick;

import java.util.ArrayList;

public class GroupAddHolder implements ItemBinder<StatusBean> {
    private Context context;
    private ImageView addButton;
    private ArrayList<String> existingMembers;
    private boolean editable;

    public GroupAddHolder(Context context, ArrayList<String> existingMembers, boolean editable) {
        this.context =context;
        this.existingMembers = existingMembers;
        this.editable = editable;
    }

    @Override
    public void initView() {
        addButton.setImageResource(R.mipmap.icon_add);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // context is cast to Activity for startActivityForResult, so this holder must be
                // built with an Activity; the result returns with request code 0.
                Intent intent = new Intent(context, ActGroupContactsPick.class);
                intent.putExtra("exitingmembers", existingMembers);
                ((Activity) context).startActivityForResult(intent, 0);

            }
        });

    }

    @Override
    public void bindView( View view) {
        addButton = (ImageView) view.findViewById(R.id.group_manage_head_imgv);
        TextView memName = (TextView) view.findViewById(R.id.group_manage_membername_textview);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.group_manage_badge_delete);
    }

    @Override
    public void bindData(StatusBean item, int position) {
        // For example, an editable grid with an inactive item shows the tile, while an active
        // item, or any item in a grid that is not editable, hides it.
        if (editable) {
            addButton.setVisibility(View.VISIBLE);
            if (!item.active) {
                addButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        addButton.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_group_manage_grideview_item;
    }
}

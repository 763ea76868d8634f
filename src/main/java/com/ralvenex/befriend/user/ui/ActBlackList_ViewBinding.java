/*
 * Fills ActBlackList's four view fields from a root view and clears them again on unbind. The
 * constructor fails if any id is missing or its view has the wrong type, and the error names the
 * field. unbind can run once; a second call throws IllegalStateException because target has
 * already been set to null.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class ActBlackList_ViewBinding implements Unbinder {

    private ActBlackList target;

    public ActBlackList_ViewBinding(ActBlackList target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.group_blacklist_listview, "field 'listView'", ListView.class);
    }

    public void unbind() {
        ActBlackList target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvTitle = null;
            target.imgRight = null;
            target.toolbar = null;
            target.listView = null;
        }
    }
}

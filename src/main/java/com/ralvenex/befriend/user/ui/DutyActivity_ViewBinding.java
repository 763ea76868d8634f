/*
 * Fills DutyActivity's three view fields from the given root view, looking each one up by id with
 * a required-type check, and clears them again on unbind.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class DutyActivity_ViewBinding implements Unbinder {
    private DutyActivity activity;

    /**
     * A missing id or a view of another type makes the lookup throw, with the quoted field name in
     * the message.
     */
    public DutyActivity_ViewBinding(DutyActivity activity, View source) {
        this.activity = activity;
        activity.tvTitle = Utils.findRequiredViewAsType(source,
                R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        activity.toolbar = Utils.findRequiredViewAsType(source,
                R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.listTask = Utils.findRequiredViewAsType(source,
                R.id.task_list, "field 'listTask'", ListView.class);
    }

    @Override
    public void unbind() {
        DutyActivity target = activity;
        // A second unbind throws because the first one clears the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.tvTitle = null;
        target.toolbar = null;
        target.listTask = null;
    }
}

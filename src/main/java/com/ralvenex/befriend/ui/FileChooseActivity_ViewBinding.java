/*
 * Binds FileChooseActivity's six annotated fields to layout views by id and sends clicks on
 * file_show and complete to onViewClicked through debounced listeners. unbind may run only once;
 * it clears the fields and detaches the two listeners.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class FileChooseActivity_ViewBinding implements Unbinder {
    private FileChooseActivity target;

    private View viewFileShow;

    private View viewComplete;

    /**
     * Every lookup is required, so the layout must contain all six ids with matching view types or
     * binding fails here.
     */
    public FileChooseActivity_ViewBinding(final FileChooseActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
        target.fileListView = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'fileListView'", GridView.class);
        view = Utils.findRequiredView(source, R.id.file_show, "field 'fileShow' and method 'onViewClicked'");
        target.fileShow = Utils.castView(view, R.id.file_show, "field 'fileShow'", AppCompatButton.class);
        viewFileShow = view;
        // file_show is wired to onViewClicked, but that method takes no action for this id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onViewClicked'");
        target.complete = Utils.castView(view, R.id.complete, "field 'complete'", AppCompatButton.class);
        viewComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind has already run. The local copy lets the fields be cleared
        // after this.target is nulled.
        FileChooseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvChange = null;
        target.toolbar = null;
        target.fileListView = null;
        target.fileShow = null;
        target.complete = null;

        // Detaching the listeners drops the anonymous classes' reference to the activity.
        viewFileShow.setOnClickListener(null);
        viewFileShow = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;
    }
}

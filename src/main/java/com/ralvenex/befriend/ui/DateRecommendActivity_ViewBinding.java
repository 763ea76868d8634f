/*
 * Wires DateRecommendActivity's annotated fields to views in its inflated layout. Clicks on the
 * skip text and on both chat texts are routed to onViewClicked through DebouncingOnClickListener.
 * The constructor looks up every view by id and fails if one is missing or has the wrong type. The
 * three clickable views are kept so unbind can detach their listeners. unbind clears the
 * activity's fields and listeners and may run only once.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.CircleImageView;

public class DateRecommendActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private DateRecommendActivity target;

    /**
     * Held only so unbind can remove the listener this constructor attached.
     */
    private View viewTvChange;

    private View viewChatUserRight;

    private View viewChatUserLeft;

    /**
     * ButterKnife.bind in onCreate reaches this constructor with the activity's content view as
     * source. Fields are assigned in this order, before any click can happen.
     */
    public DateRecommendActivity_ViewBinding(final DateRecommendActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
        target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
        viewTvChange = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled. A quick double tap therefore reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
        target.imgUserRight = Utils.findRequiredViewAsType(source, R.id.img_user_right, "field 'imgUserRight'", CircleImageView.class);
        target.nickUserRight = Utils.findRequiredViewAsType(source, R.id.nick_user_right, "field 'nickUserRight'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.chat_user_right, "field 'chatUserRight' and method 'onViewClicked'");
        target.chatUserRight = Utils.castView(view, R.id.chat_user_right, "field 'chatUserRight'", AppCompatTextView.class);
        viewChatUserRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imgUserLeft = Utils.findRequiredViewAsType(source, R.id.img_user_left, "field 'imgUserLeft'", CircleImageView.class);
        target.nickUserLeft = Utils.findRequiredViewAsType(source, R.id.nick_user_left, "field 'nickUserLeft'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.chat_user_left, "field 'chatUserLeft' and method 'onViewClicked'");
        target.chatUserLeft = Utils.castView(view, R.id.chat_user_left, "field 'chatUserLeft'", AppCompatTextView.class);
        viewChatUserLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A local copy is taken so that this.target can be cleared first while the activity's
        // fields are still being nulled below.
        DateRecommendActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvChange = null;
        target.toolbar = null;
        target.imgUserRight = null;
        target.nickUserRight = null;
        target.chatUserRight = null;
        target.imgUserLeft = null;
        target.nickUserLeft = null;
        target.chatUserLeft = null;
        target.layoutRight = null;

        // Removing the listeners releases the anonymous classes, each of which holds a reference
        // to the activity.
        viewTvChange.setOnClickListener(null);
        viewTvChange = null;
        viewChatUserRight.setOnClickListener(null);
        viewChatUserRight = null;
        viewChatUserLeft.setOnClickListener(null);
        viewChatUserLeft = null;
    }
}

/*
 * Construction rewires the view tree once; show and hide only change visibility, so the badge text
 * is set separately through setText.
 */
package com.ralvenex.befriend.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over the top-right corner of its target: the target is moved into a
 * FrameLayout that takes its place, and the badge is added above it. Hidden until show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        // The value 10 is in scaled pixels, the default unit of TextView.setTextSize.
        setTextSize(10);
        setBackgroundColor(Color.RED);
        // Converts 4 dp to pixels, for example 8 px at density 2.0.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setVisibility(GONE);
        // The target must already sit in a ViewGroup; with no parent the next line throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        // The index is read before removal, so the frame can take exactly that slot.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        // The frame takes the target's original layout params, so the parent lays it out as it
        // laid out the target.
        parent.addView(frame, index, target.getLayoutParams());
        // The target now fills the whole frame.
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}

/*
 * A GridView that passes an AT_MOST height spec with a very large size to its own measuring, so it
 * reports the full height of every row rather than a clipped, scrollable height.
 */
package com.ralvenex.befriend.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 能自适应高度的GrideView
 *
 */

public class ExpandGrideView extends GridView {
    public ExpandGrideView(Context context) {
        super(context);
    }

    public ExpandGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size below the two high bits that MeasureSpec uses for the mode.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}

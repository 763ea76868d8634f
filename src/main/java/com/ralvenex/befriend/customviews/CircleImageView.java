/*
 * Subclass in this package so layouts can name it; only the XML inflation constructor is provided.
 */
package com.ralvenex.befriend.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar view used in layouts; the drawing comes from the circleimageview library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

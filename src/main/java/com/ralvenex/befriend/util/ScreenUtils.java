/*
 * Reads the display size in pixels from the context's resources.
 */
package com.ralvenex.befriend.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int[] ret = new int[2];
        // Order is height then width: index 0 is height, index 1 is width.
        ret[0] = height;
        ret[1] = width;

        return ret;

    }
}

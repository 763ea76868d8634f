/*
 * Formats millisecond timestamps as text in the default time zone and locale, building a new
 * SimpleDateFormat on each call so no formatter is shared.
 */
package com.ralvenex.befriend.util;

import java.text.SimpleDateFormat;

public class DateUtils {

    public static String formatTime(long createTime) {

        return new SimpleDateFormat("MM-dd HH:mm").format(createTime);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /**
     * Today in the form of formatDate, e.g. "2018-09-07".
     */
    public static String getCurrentDate() {
        return formatDate(System.currentTimeMillis());
    }
}

package com.ralvenex.befriend.util;

import java.text.SimpleDateFormat;

public class DateUtils {

    public static String formatTime(long createTime) {

        String time = new SimpleDateFormat("MM-dd HH:mm").format(createTime);
        return time;
    }
}

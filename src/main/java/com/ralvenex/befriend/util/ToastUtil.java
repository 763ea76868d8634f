/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * one instead of queueing. Setting enabled to false silences every call.
 */
package com.ralvenex.befriend.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    public static boolean enabled = true;

    /**
     * Toast
     */
    public static void show(Context context, CharSequence text) {
        if(enabled) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    private static void showToast(Context context, CharSequence text, int duration){
        if(!AppUtils.isAlive(context)){
            return;
        }
        if(toast == null){
            // The Toast is built with the first live context passed and then reused for every
            // later message.
            toast = Toast.makeText(context, text, duration);
        }else{
            toast.setDuration(duration);
            toast.setText(text);
        }
        toast.show();
    }
}

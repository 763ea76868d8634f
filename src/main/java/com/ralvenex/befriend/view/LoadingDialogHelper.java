/*
 * Keeps one app-wide, non-cancellable loading dialog in static fields: show replaces any current
 * dialog with a new one built from the loading layout, updateMessage changes its text while it is
 * showing, and dismiss closes it only if showing.
 */
package com.ralvenex.befriend.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvenex.befriend.R;

public class LoadingDialogHelper
{
    /**
     * 加载框
     */
    private static Dialog dialog;
    /**
     * Holds the text view of the latest dialog so updateMessage can reach it; updates are ignored
     * unless that dialog is currently showing.
     */
    private static TextView messageView;

    public static void dismiss()
    {
        if (dialog != null)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示加载框
     *
     */
    public static void show(Context context,String message)
    {
        // An earlier dialog still showing is closed first, or it could never be dismissed.
        dismiss();
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        messageView = v.findViewById(R.id.tv_msg);
        messageView.setText(message);

        dialog = new Dialog(context, R.style.loading_dialog_style);
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.setContentView(v);// 设置布局
        dialog.show();

    }

    /**
     * 更新加载框文字
     *
     */
    public static void updateMessage(String message)
    {
        if (dialog != null)
        {
            if (dialog.isShowing())
            {
                if (messageView != null)
                {
                    messageView.setText(message);
                }
            }
        }
    }
}

/*
 * Receiver that hands each completed download id to DownloadHelper to open the file, skipping an
 * id it has just handled.
 */
package com.ralvenex.befriend.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvenex.befriend.util.DownloadHelper;

/**
 * Opens a file as soon as DownloadManager reports its download complete. Every screen registers
 * one, so the id is remembered and each download is opened once.
 */
public class DownLoadBroadCast extends BroadcastReceiver {
    /**
     * Static, so all registered receivers share it; it starts at -1, the same default used below
     * when the extra is absent.
     */
    private static long openedId = -1;
    private Context context;

    public DownLoadBroadCast(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == openedId) {
            return;
        }
        openedId = id;
        // Uses the context given at construction, not the one passed to onReceive.
        DownloadHelper.getInstance().openDownloadedFile(context, id);
    }
}

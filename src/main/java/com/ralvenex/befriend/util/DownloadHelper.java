/*
 * Hands a URL to the system DownloadManager, which saves it in the public Downloads directory
 * under the URL's last path segment, and later opens a finished download by its id. download
 * either opens a file that is already there, or builds a request and passes it to enqueueDownload
 * when on Wi-Fi or after the user confirms. download and openDownloadedFile both set the shared
 * downloadManager field before the private helpers read it, so those helpers must only run after
 * one of them.
 */
package com.ralvenex.befriend.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 下载器
 */
public class DownloadHelper {
    private static DownloadHelper instance;

    private DownloadManager downloadManager;

    /**
     * 私有构造
     */
    private DownloadHelper() {

    }

    /**
     * 单例
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    //*********************************下载********************************
    /**
     * 执行下载
     */
    public void download(final Activity activity, String url) {
        if (url == null) {
            throw new NullPointerException("url为空了，请检查下载的url正确性");
        }
        final String name = url.substring(url.lastIndexOf("/") + 1);

        //初始化下载管理器
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        //初始化下载请求
        final DownloadManager.Request request = new  DownloadManager.Request(Uri.parse(url));

        //设置基本信息(存放目录--->/sdcard/download)
        String fileDir = Environment.DIRECTORY_DOWNLOADS;
        File dirFile = Environment.getExternalStoragePublicDirectory(fileDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = new File(dirFile, name);
        // A non-empty file with the same name stops the request: it is opened if writable,
        // otherwise the user is told it is still downloading. A missing or empty file falls
        // through to a new request.
        if (file.exists() && file.isFile() && file.length() > 0) {
            //已下载，就直接打开
            if (file.canWrite()) {
                ToastUtil.show(activity, "该文件已存在");
                AppUtils.openFile(activity, file);
            } else {
                ToastUtil.show(activity, "正在下载中，请稍等...");
            }
            return;
        }

        request.setDestinationInExternalPublicDir(fileDir, name);

        //通知栏显示下载进度
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载完成后通知栏显示
        request.setTitle(name);
        request.setDescription("下载完毕后请点击开启");

        //检查网络环境
        if (NetworkUtils.isWifiConnected(activity)) {
            // On Wi-Fi the request is limited to Wi-Fi networks, so DownloadManager waits rather
            // than switching to mobile data if Wi-Fi drops.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            enqueueDownload(activity, request);
        } else {
            //非wifi弹个告警！
            new AlertDialog.Builder(activity).setTitle("提示：").setMessage("检测到您未处于WIFI网络，可能会造成高额流量费，是否下载？")
                    .setPositiveButton("土豪下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirmed request sets no network type, so DownloadManager may
                            // use any connection.
                            enqueueDownload(activity, request);
                        }
                    }).setNegativeButton("算了", null).create().show();
        }
    }

    /**
     * 提交下载
     */
    private void enqueueDownload(Activity activity, DownloadManager.Request request) {
        try {
            // Any failure from enqueue is printed and swallowed, so the start toast appears only
            // on success.
            downloadManager.enqueue(request);
            ToastUtil.show(activity, "开始下载！请注意查看任务栏下载状态！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开已下载的文件
     */
    public void openDownloadedFile(Context context, long downloadId) {
        // Taken here too: after a restart, or before any download of this instance, none is set.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            AppUtils.openFile(context, queryFile(downloadId));
        } catch (Exception e) {
            Logger.error("打开--》openFile出错了/......");
        }
    }

    /**
     * 查询下载文件
     */
    private File queryFile(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        // At most one row matches the id; with none, path stays null and null is passed on to
        // AppUtils.openFile.
        Cursor c = downloadManager.query(query.setFilterById(downloadId));
        String path = null;
        if (c != null && c.moveToFirst()) {
            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Up to API 23 the file name column is read; later versions take the path from the
            // local URI, leaving null when that column is null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                //API24以下
                path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            } else {
                if (uri != null) {
                    path = Uri.parse(uri).getPath();
                }
            }
        }
        if (c != null) {
            c.close();
        }
        if (path != null) {
            return new File(path);
        }
        return null;
    }
}

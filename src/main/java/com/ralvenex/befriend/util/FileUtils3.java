package com.ralvenex.befriend.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Files shared with other apps through the app's FileProvider (res/xml/file_paths.xml).
 */
public class FileUtils3 {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A new file in the app's external cache (or its internal cache when there is none) for a cropped image.
     */
    public static File getCacheFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }
}

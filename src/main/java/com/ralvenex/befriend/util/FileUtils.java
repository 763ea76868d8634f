/*
 * Static file helpers with no state of their own: they find the hidden .login file in internal or
 * external app storage, create, read, write and delete files, list media-store files by path
 * suffix, and build FileProvider URIs and cache file names. readFile and writeFile both call
 * ensureFileExists first, so reading a missing file creates it empty and yields empty text. Both
 * convert between text and bytes with the platform default charset, so what writeFile stores,
 * readFile returns unchanged. I/O failures are printed or logged and become empty, null or false
 * results instead of exceptions.
 */
package com.ralvenex.befriend.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.ralvenex.befriend.bean.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Nothing is created on disk here: the File only names the hidden .login entry in the app's
     * internal files folder, and a null context gives null.
     */
    public static final File getInternalLoginFile(Context context) {
        if (context == null) {
            return null;
        }

        return new File(context.getFilesDir(), ".login");
    }

    /**
     * getExternalFilesDir(null) is null when shared storage is not available, and this method then
     * returns null too.
     */
    public static final File getExternalLoginFile(Context context) {

        File filesDir = context.getExternalFilesDir(null);

        if (filesDir != null) {
            return new File(filesDir, ".login");
        }

        return null;
    }

    /**
     * Returns true when the file already exists or has just been made. Returns false only for a
     * null file, for parent folders that mkdirs cannot create, or when createNewFile throws.
     */
    public static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            File parentDir = file.getParentFile();

            if (!parentDir.exists()) {

                if (!parentDir.mkdirs()) {
                    return false;
                }

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

            }

            // Covers a parent folder that already existed; after the branch above has created the
            // file, this check finds it and does nothing.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Returns "" when the file can't be made to exist or opened; otherwise it returns readStream's
     * result, which is null after a read error. readStream closes the stream, so nothing is left
     * open here.
     */
    public static String readFile(File file) {

        String ret = "";

        if (!ensureFileExists(file)) {
            return ret;
        }

        try {

            FileInputStream inputStream = new FileInputStream(file);

            ret = readStream(inputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 读取失败时返回 null
    private static String readStream(InputStream stream) {
        String ret = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {

            // The stream is copied in 1024-byte chunks until read gives -1, so input of any size
            // fits, limited only by memory.
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            byte[] cache = out.toByteArray();
            // Decoded with the default charset, matching content.getBytes() in writeFile.
            ret = new String(cache);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally shuts the stream whether reading worked or not; the caller hands
            // the stream over and must not use it afterwards.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Replaces the whole file: a FileOutputStream opened without append truncates first, so
     * writing "ab" over "abcd" leaves "ab". Errors are printed and otherwise ignored.
     */
    public static void writeFile(File file, String content) {

        if (!ensureFileExists(file)) {
            return;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void deleteRecursively(File file) {

        if (file == null || !file.exists()) {
            return;
        }

        // isFile is tested first, so list() is only called on directories; an empty directory is
        // deleted the same way as a file.
        if (file.isFile() || file.list().length == 0) {
            //若是文件，直接删除
            file.delete();
        } else {
            //循环递归删除目录中的所有内容
            File[] files = file.listFiles();
            // Each entry is emptied by recursion and then deleted itself, so the deepest entries
            // go first.
            for (File f : files) {
                deleteRecursively(f);
                //文件删除完毕后，删除文件夹
                f.delete();
            }
        }
    }

    /**
     * 查询 外部磁盘 文件
     *
     * @param context
     * @param filters 文件路径后缀
     * @return
     */
    public static List<FileInfo> queryFiles(Context context, String[] filters) {
        List<FileInfo> files = new ArrayList<>();
        //选择文件 
        Uri fileUri = MediaStore.Files.getContentUri("external");

        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};

        // One LIKE test on the DATA column per suffix, joined by " OR ". Filters {".pdf", ".txt"}
        // give two tests with arguments "%.pdf" and "%.txt", which match paths ending in either
        // suffix.
        String selection = "";
        String[] selectionArgs = new String[filters.length];
        for (int i = 0; i < filters.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + filters[i];
        }
        // DATE_MODIFIED is given with no direction, which SQL takes as ascending, so the oldest
        // files come first; a null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(fileUri, projection, selection, selectionArgs,
                MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(0);

                    FileInfo info = new FileInfo();
                    info.setFilePath(path);
                    try {
                        // File.length() is 0 for a path that no longer exists. An exception here
                        // only leaves the size unset, and the row is still kept.
                        info.setSize(new File(path).length());
                    } catch (Exception e) {
                    }

                    files.add(info);
                } catch (Exception e) {
                    Logger.info("FileUtils", "------>>>" + e.getMessage());
                }
            }
        }

        Logger.info("getSize ===>>> " + files.size());
        return files;
    }

    /**
     * Files shared with other apps through the app's FileProvider (res/xml/file_paths.xml).
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the provider declared for this package; FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A new file in the app's external cache (or its internal cache when there is none) for a cropped image.
     */
    public static File getCacheFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Only the path is made, not the file. At 123 ms past the epoch the name is crop_123.jpg,
        // so two calls within the same millisecond get the same name.
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }
}

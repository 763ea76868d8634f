/*
 * Loads a whole file from the app's bundled assets into memory, as raw bytes or as decoded text.
 * readAssetText delegates to readAsset, so both return null when the file is missing or cannot be
 * read, and callers must check for null.
 */
package com.ralvenex.befriend.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    /**
     * 把asset目录内指定的文件读取到内存，以byte数组返回
     */
    public static byte[] readAsset(Context ctx, String fileName){
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = ctx.getAssets().open(fileName);
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int bytesRead = -1;
            // read returns -1 only at end of stream, so each chunk of up to 512 bytes is copied,
            // and writing just bytesRead bytes keeps a short last chunk from adding stale buffer
            // data.
            while((bytesRead = is.read(buf)) > -1){
                baos.write(buf, 0, bytesRead);
            }
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            // 文件不存在时直接返回null
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(baos != null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 以string的形式返文件的内容
     */
    public static String readAssetText(Context ctx, String fileName){
        byte[] bytes = AssetReader.readAsset(ctx, fileName);
        if(bytes==null){
            return null;
        }else {
            // Decodes with the platform default charset, which on Android is UTF-8.
            return new String(bytes);
        }
    }

}

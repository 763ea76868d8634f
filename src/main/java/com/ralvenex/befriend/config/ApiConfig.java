/*
 * Static settings: a payment address prefix ending in an empty query value for request data, a
 * cookie key name, and a storage root.
 */
package com.ralvenex.befriend.config;

import android.os.Environment;

public class ApiConfig {

    public static String mobilePayUrl ="http://wsdk.migudm.cn/web/mobileSdkPay?reqData=";
    public static String cookieKey = "cookie";


    /**
     * 配置存储地址
     */
    public static class StoragePaths{

        /**
         * Evaluated once, when StoragePaths is first loaded, from the external storage directory
         * with a tt folder appended.
         */
        public static final String rootDir = Environment.getExternalStorageDirectory()+"/tt";

        static {
            String imageCacheDir = rootDir + "/images";
            String httpCacheDir = rootDir + "/cache";
        }

    }



}

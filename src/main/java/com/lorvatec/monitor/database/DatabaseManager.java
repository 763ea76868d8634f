/*
 * Hands out the shared helper's writable database through one lazily built manager and closes the
 * handle it last gave out. getInstance must first succeed with a non-null context, because only
 * that call stores the helper that getDatabase uses.
 */
package com.lorvatec.monitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvatec.monitor.Config;
import com.lorvatec.monitor.util.Logger;

public final class DatabaseManager {
    private SQLiteDatabase database;
    private static AppDatabaseHelper dbHelper;
    private static Context appContext;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (null == context) {
            Logger.error(Config.TAG, "AppDBManger参数传入Context为空");
            // Returns null rather than throwing, so callers must check the result.
            return null;
        }
        appContext = context.getApplicationContext();
        if (dbHelper == null) {
            dbHelper = AppDatabaseHelper.getInstance(appContext);
        }
        return DatabaseManagerHolder.instance;
    }

    private static final class DatabaseManagerHolder {
        private static final DatabaseManager instance = new DatabaseManager();
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Each call replaces the stored handle, so closeDatabase closes only the most recent one.
        database = dbHelper.getWritableDatabase();
        return database;
    }

    public synchronized void closeDatabase() {
        try {
            if (null != database) {
                database.close();
            }
        } finally {
            database = null;
        }
    }

}

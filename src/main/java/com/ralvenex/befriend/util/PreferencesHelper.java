/*
 * Reads and writes string values in one private SharedPreferences file named "tt", opened through
 * TTApplication's instance. The static preferences field is shared by all callers; getInstance
 * rebuilds the helper while it is null and the getters reopen it lazily. The application instance
 * must therefore exist before first use.
 */
package com.ralvenex.befriend.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenex.befriend.TTApplication;

/**
 * SP存储
 */
public class PreferencesHelper {
    private static PreferencesHelper instance;
    private static SharedPreferences preferences;

    private PreferencesHelper() {
        initPreferences();
    }

    public static PreferencesHelper getInstance() {
        synchronized (PreferencesHelper.class) {
            if (instance == null || preferences == null) {
                synchronized (PreferencesHelper.class) {
                    instance = new PreferencesHelper();
                }
            }
            return instance;
        }
    }

    private void initPreferences() {
        preferences = TTApplication.getInstance().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        if(preferences == null) {
            initPreferences();
        }

        return preferences.getString(key, "");//默认返回空字符串
    }

    public void putString(String key, String value) {
        if(preferences == null) {
            initPreferences();
        }

        // commit writes to storage synchronously before returning.
        preferences.edit().putString(key, value).commit();
    }
}

/*
 * Gathers static lookups of facts about the device, the app's own package and other running or
 * installed apps, mostly through the application instance. The client id is an MD5 of the IMEI and
 * the Android ID joined together, so where the IMEI is refused the id rests on the Android ID
 * alone. Other helpers read the channel from an asset, open a file in another app, and query
 * running services, processes and installed apps.
 */
package com.ralvenex.befriend.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import com.ralvenex.befriend.TTApplication;

import java.io.File;

/**
 * What the app reads of its device, its own package and the other apps.
 */
public class AppUtils {

    private static Context context() {
        // Uses the application instance, so these helpers work without an activity.
        return TTApplication.getInstance();
    }

    public static String getClientId() {
        return getDeviceId();
    }

    /**
     * The channel id of assets/CHANNEL/channel.xml.
     */
    public static String getChannel() {
        XmlNode node = XmlParser.parse(AssetReader.readAssetText(context(), "CHANNEL/channel.xml"));
        // An unparsable asset or a missing channelId node yields "" rather than null.
        return node == null || node.findNode("channelId") == null ? "" : node.findNode("channelId").getText();
    }

    /**
     * The IMEI, or "" where the system refuses it to apps (Android 10 and later).
     */
    public static String getImei() {
        try {
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null IMEI also becomes "", so the string built in getDeviceId never contains
            // "null".
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        // For example, with the IMEI refused the input is "" followed by the Android ID, so the
        // hash depends on the Android ID alone.
        return Md5Util.md5(getImei() + getAndroidId());
    }

    public static String getMacAddress() {
        // Gets WifiManager through the application context.
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getAppVersion() {
        try {
            // Returns the manifest's versionName, or "" if the package lookup fails.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens a file with the app that shows its type.
     */
    public static void openFile(Context context, File file) {
        // The extension comes from the file name; an extension with no known MIME type leaves the
        // type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileUtils supplies the Uri. The read-grant flag lets the receiving app open it, and
        // NEW_TASK lets the start succeed from a context that is not an activity.
        intent.setDataAndType(FileUtils.getUriForFile(context, file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAlive(Context context) {
        // A context that is not an activity always counts as alive; an activity counts as alive
        // while it is not finishing.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; matching is on the full class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as not being in the foreground.
        if (manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Only the process named after the package is checked, and its importance alone
            // decides the answer.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Whether an app with this name (its label) is installed.
     */
    public static boolean isAppInstalled(Context context, String appName) {
        PackageManager manager = context.getPackageManager();
        for (ApplicationInfo info : manager.getInstalledApplications(0)) {
            // Compares the displayed label rather than the package name, so the result depends on
            // the label the other app shows.
            if (appName.equals(manager.getApplicationLabel(info).toString())) {
                return true;
            }
        }
        return false;
    }
}

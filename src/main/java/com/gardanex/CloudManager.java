/*
 * Builds an app identity string from the package's signing signature and package name, derives a
 * hex device id from hardware and system identifiers, and passes the stored secret and identity to
 * Encryptor on every encrypt call. The constructor does all setup: it keeps the secret, builds and
 * logs the signature string, and writes the device id into a static field. That field is shared by
 * every instance, so each newly constructed manager overwrites the id seen everywhere else.
 */
package com.gardanex;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardanex.crypto.Encryptor;
import com.gardanex.util.SignatureUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudManager {
    private Context context;
    private String secret;
    private String signature;
    public static String deviceId;

    public CloudManager(Context context, String secret) {
        this.context = context;
        this.secret = secret;
        String packageName = this.context.getPackageName();
        SignatureUtil signatureUtil = new SignatureUtil(this.context);
        String packageSignature = signatureUtil.getSignature(packageName);
        // Format is signature, a semicolon, then package name; encrypt hands this whole string on,
        // so changing the format changes what Encryptor receives.
        this.signature = (packageSignature + ";" + packageName);
        Log.i("HWCloudManager", this.signature);
        deviceId = computeDeviceId();
    }

    /**
     * Concatenates telephony id, a build-derived digit string, Android id, Wi-Fi MAC and Bluetooth
     * address, hashes the result with MD5 and returns 32 uppercase hex characters, so the same
     * inputs always give the same id.
     */
    public String computeDeviceId() {
        String macAddress = "";
        String telephonyId = null;
        try {
            telephonyId = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // API 29+ refuses the IMEI to apps.
        }
        // Each Build field adds only the last decimal digit of its length, giving "35" followed by
        // 13 digits; e.g. a BOARD of length 12 adds 2 and a BRAND of length 7 adds 7.
        String buildInfo = "35"
                + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        macAddress = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        String bluetoothAddress = null;
        try {
            bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (RuntimeException e) {
            // No Bluetooth adapter (null), or its address refused (SecurityException).
        }
        // A null or refused id is joined as the text "null" here rather than failing.
        String combined = telephonyId + buildInfo + androidId + macAddress + bluetoothAddress;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            messageDigest = null;
        }
        messageDigest.update(combined.getBytes(), 0, combined.length());
        byte[] digest = messageDigest.digest();
        String hex = new String();
        // Each byte is masked to 0..255 and written as two hex digits, with values up to 15 padded
        // by a leading zero; e.g. byte -1 becomes 255 and "ff", and byte 10 becomes "0a".
        for (int i = 0; i < digest.length; i++) {
            int value = 0xFF & digest[i];
            if (value <= 15)
                hex = hex + "0";
            hex = hex + Integer.toHexString(value);
        }
        return hex.toUpperCase();
    }

    public String encrypt(String data, String extra) {
        // Uses the secret and signature string set by the constructor, so encrypt depends on the
        // constructor having completed.
        return Encryptor.encrypt(data, extra, this.secret, this.signature);
    }
}

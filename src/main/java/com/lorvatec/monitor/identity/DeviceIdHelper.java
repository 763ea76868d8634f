/*
 * Encrypts and decrypts strings with AES/CBC under a key that is built once and cached in a static
 * field shared by every caller. Each public entry point calls initKey while aesKey is empty, so
 * the first call reads or creates the stored preference value and derives the key from it.
 * isKeyValid checks the cached key by a round trip of the fixed plaintext. clearDeviceId drops the
 * stored value and key, and then builds new ones.
 */
package com.lorvatec.monitor.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds and keeps an AES key from the value stored under ek_id in the "sputil" preferences:
 * "androidId|serial|key" with a random key, or, as stored by earlier versions, "androidId|serial"
 * with the key derived from it. getDeviceId is the Base64 encryption of stand under that key.
 */
public final class DeviceIdHelper {
    /**
     * Preference key that initKey reads and writes and that clearDeviceId removes.
     */
    private static String ek_id = "ek_id";
    /**
     * The bytes of this text are the AES key itself, so its length sets the key size: 32
     * characters in both the random and the MD5 forms, which means AES-256.
     */
    private static String aesKey;
    /**
     * Fixed plaintext for getDeviceId and isKeyValid, and also the prefix hashed together with the
     * ekid slice in the derived-key form.
     */
    private static String stand = "lorvatec";

    /**
     * Every encryption uses the same IV, so under one key the same plaintext always gives the same
     * ciphertext, which is what keeps getDeviceId stable between calls.
     */
    private static final byte[] iv = new byte[]{10, 11, 12, 13, 14, 15, 3, 11, 42, 9, 1, 6, 8, 33, 21, 91};

    /**
     * Subtracts 10 and takes the absolute value until the result is at most 5; for 7, 7-10 = -3,
     * then 3 is returned, and 9 gives 1.
     */
    private static int reduceToRange(int num) {
        while (true) {
            num -= 10;
            num = Math.abs(num);
            if (num <= 5) {
                return num;
            }
        }
    }

    /**
     * A null context or any failure gives an empty string, so an empty result means no identifier
     * is available.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }

        // If initKey leaves aesKey empty, encrypt tries once more and then fails on the null key,
        // which ends as the empty result below.
        if (TextUtils.isEmpty(aesKey)) {
            initKey(context);
        }

        String id;
        try {
            id = DeviceIdHelper.encrypt(context, stand);

        } catch (Throwable e) {
            return "";
        }

        return id;
    }

    /**
     * Encrypts the default-charset bytes of plainText; empty input returns an empty string before
     * any cipher work, and every failure, a missing key included, becomes DataException without
     * its cause.
     */
    public static String encrypt(Context context, String plainText) throws DataException {
        try {
            if (TextUtils.isEmpty(aesKey)) {
                initKey(context);
            }

            if (TextUtils.isEmpty(plainText)) {
                return "";
            }

            byte[] textBytes = plainText.getBytes();
            // The key text's bytes are used directly, so they must come to 16, 24 or 32 bytes or
            // cipher.init fails.
            byte[] keyBytes = aesKey.getBytes();

            // 算法/模式/补码方式
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(iv));

            byte[] encryptBytes = cipher.doFinal(textBytes);


            // Base64.DEFAULT wraps lines and ends the text with a newline, and that newline is
            // part of the returned id.
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT);


        } catch (Throwable e) {
            throw new DataException("encrypt");
        }
    }

    /**
     * Builds 32 lowercase hex characters, two per digest byte, from the MD5 of the default-charset
     * bytes; empty input gives an empty string.
     */
    private static String md5Hex(String plainStr) {
        if (TextUtils.isEmpty(plainStr)) {
            return "";
        }
        String sign = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte b[] = md5.digest(plainStr.getBytes());

            int i;

            StringBuilder buf = new StringBuilder();
            for (byte aB : b) {
                i = aB;
                // Maps the signed byte into 0 to 255, so -1 becomes 255 and is written as ff.
                if (i < 0)
                    i += 256;
                // Pads small values, so 10 is written as 0a and every byte stays two characters
                // long.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            sign = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Undoes encrypt with the same key and IV; any failure, such as a key that no longer matches
     * the data, surfaces as DataException.
     */
    public static String decrypt(Context context, String base64String) throws DataException {
        try {
            if (TextUtils.isEmpty(aesKey)) {
                initKey(context);
            }

            if (TextUtils.isEmpty(base64String)) {
                return "";
            }
            byte[] base64Bytes = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
            byte[] keyBytes = aesKey.getBytes();

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));

            byte[] decrypted = cipher.doFinal(base64Bytes);

            return new String(decrypted);

        } catch (Throwable e) {
            throw new DataException("decrypt");
        }
    }

    /**
     * True only when the fixed plaintext survives encrypt and then decrypt unchanged; false on any
     * exception, including when no key could be built.
     */
    public static boolean isKeyValid(Context context) {
        try {
            String simpleEncrypt = encrypt(context, stand);
            if (!TextUtils.isEmpty(simpleEncrypt)) {
                String encrytPic = decrypt(context, simpleEncrypt);
                if (!TextUtils.isEmpty(encrytPic) && stand.equals(encrytPic)) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static void clearDeviceId(Context context) {
        if (context == null) {
            return;
        }
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("sputil", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(ek_id);
            // apply updates the in-memory preferences at once, so the initKey call below already
            // finds ek_id missing and stores a new value with a new random key; data encrypted
            // under the old key can then no longer be decrypted.
            editor.apply();
            aesKey = null;
        }

        initKey(context);
    }

    /**
     * On API 23 and later this calls checkSelfPermission by reflection and treats any reflection
     * failure as denied; older versions ask the PackageManager about this package.
     */
    private static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Object object = Class.forName("android.content.Context").getMethod("checkSelfPermission", new Class[]{String.class}).invoke(context, new Object[]{permission});
                return ((Integer) object).intValue() == 0;
            } catch (Exception e) {
                return false;
            }
        }
        return context.getPackageManager().checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Any throwable leaves aesKey as it was, which is null on first use. A reused ek_id must
     * always map to the same key, so the substring rule below must not change: it still derives
     * the key of an ek_id stored without a random key, so the data stored under it stays readable.
     */
    private static void initKey(Context context) {
        try {
            String serial = null;
            SharedPreferences sp = context.getSharedPreferences("sputil", Context.MODE_PRIVATE);
            // An empty default means nothing is stored yet; a stored value without a bar is
            // treated the same way and replaced.
            String ekid = sp.getString(ek_id, "");

            if (TextUtils.isEmpty(ekid) || !ekid.contains("|")) {

                String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


                // From API 25 the serial needs READ_PHONE_STATE and is read through
                // Build.getSerial by reflection; without the permission, or if the call fails,
                // serial stays null.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                        try {
                            Class<?> clazz = Class.forName("android.os.Build");
                            Method method = clazz.getMethod("getSerial");
                            serial = (String) method.invoke(null);
                        } catch (Exception e) {
                        }
                    }

                } else {
                    //7.0及以下 老方法
                    serial = Build.SERIAL;
                }

                // Without an Android ID, the last dash-separated group of a random UUID is used,
                // which is 12 hex characters.
                if (TextUtils.isEmpty(androidID)) {
                    androidID = UUID.randomUUID().toString();
                    if (androidID.contains("-")) {
                        String[] split = androidID.split("-");
                        if (split.length > 0) {
                            androidID = split[split.length - 1];
                        }
                    }
                }

                if (TextUtils.isEmpty(serial)) {
                    // Falls back to the time in units of ten seconds, for example 1700000000000 ms
                    // becomes 170000000.
                    serial = System.currentTimeMillis() / 10000 + "";
                }

                // A new ek_id carries a random key, 24 bytes as 32 Base64 characters (an AES-256
                // key), so the key no longer follows from device-id or time data.
                byte[] random = new byte[24];
                new SecureRandom().nextBytes(random);
                // NO_WRAP keeps line breaks out of the key, and Base64 text never contains a bar,
                // so splitting on bars later returns the key whole.
                ekid = androidID + "|" + serial + "|" + Base64.encodeToString(random, Base64.NO_WRAP);
                // commit() writes synchronously, so the value is on disk before the key is taken
                // from it.
                sp.edit().putString(ek_id, ekid).commit();
            }


            if (!TextUtils.isEmpty(ekid) && ekid.split("\\|").length > 2) {
                // The third field, the Base64 text, is the key as it stands; it is not decoded.
                aesKey = ekid.split("\\|")[2];
            } else if (!TextUtils.isEmpty(ekid)) {
                // 从 ek_id 中截取一段, 与 stand 拼接后取 MD5 作为 AES 密钥
                String[] arr = ekid.split("\\|");
                String start = arr[0];
                String end = arr[1];

                int s;
                int e;
                try {
                    // s is the third character of the Android ID field read as a digit; if that
                    // field is shorter than three characters, the exception ends initKey with no
                    // key.
                    s = Integer.parseInt(Character.toString(start.charAt(2)));
                } catch (NumberFormatException f) {
                    try {
                        s = Integer.parseInt(Character.toString(start.charAt(2)));
                    } catch (NumberFormatException ff) {
                        // A non-digit third character gives s = 3.
                        s = 3;
                    } catch (Throwable ff) {
                        s = 2;
                    }

                }

                try {
                    // e is the third character of the serial field as a digit, or else the fourth,
                    // or else 6, which later reduces to 4.
                    e = Integer.parseInt(Character.toString(end.charAt(2)));
                } catch (NumberFormatException f) {
                    try {
                        e = Integer.parseInt(Character.toString(end.charAt(3)));
                    } catch (NumberFormatException ff) {
                        e = 6;
                    }
                }
                // Keeps s and e at 5 or below: the digits 6 to 9 map to 4, 3, 2 and 1.
                if (s >= 6) {
                    s = reduceToRange(s);
                }

                if (e >= 6) {
                    e = reduceToRange(e);
                }

                // For an Android ID 9c7e... (s = 7, reduced to 3) and a serial 1250... (e = 5),
                // this takes ekid characters 3 to 7; an ekid too short for s + e throws and leaves
                // no key.
                String subS = ekid.substring(s, s + e);


                String result = md5Hex(stand + subS);

                // The MD5 hex is 32 characters long, so this form also gives a 32-byte key.
                aesKey = result;

            }
        } catch (Throwable t) {
        }
    }

}

/*
 * Encrypts a string with AES/CBC/PKCS5Padding and returns Base64 text; encrypt runs encryptBytes
 * then toBase64. The key comes from the string's bytes in the platform default charset, and the
 * same constant IV is used on every call.
 */
package com.ralvenex.befriend.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String encrypt(String input, String key) throws Exception {
        byte[] bytes = encryptBytes(input, key);
        return toBase64(bytes);
    }

    public static String toBase64(byte[] value) {
        return Base64.encodeToString(value, Base64.DEFAULT);
    }

    private static SecretKeySpec buildKey(String key) throws Exception {
        byte[] bts = key.getBytes();
        byte[] bytes = new byte[16];
        // Copies at most 16 bytes: a 3-byte key fills bytes 0 to 2 and leaves 13 zeros; a 20-byte
        // key loses its last 4.
        for (int i = 0; i < bts.length && i < bytes.length; i++) {
            bytes[i] = bts[i];
        }

        return new SecretKeySpec(bytes, "AES");
    }

    public static byte[] encryptBytes(String input, String key) throws Exception {

        SecretKeySpec skeySpec = buildKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("a8b2c3d4e5f6g7h9".getBytes()));

        return cipher.doFinal(input.getBytes());
    }

}

/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 uppercase hex characters.
 * It returns null for null or empty input, or when hashing fails.
 */
package com.ralvenex.befriend.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算字符串的MD5摘要
 * 
 */
public class Md5Util {
	/** 用来将字节转换成 16 进制表示的字符 **/
	static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * md5摘要，返回大写16进制字符串
	 */
	public static String md5(final String s) {
		if (TextUtils.isEmpty(s))
			return null;
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			return toHex(messageDigest);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return null;
		}
	}

	private static String toHex(byte buffer[]) {
		int k, i;
		char str[] = new char[16 * 2];
		int j = 0;

		for (i = 0; i < 16; i++) {
			k = buffer[i];
			// Reads exactly the 16 digest bytes, each giving two characters with the high nibble
			// first. A negative byte such as 0xAB (k = -85) still gives 'A' then 'B', because both
			// indexes are masked with 0xF.
			str[j++] = hexDigits[(k >>> 4) & 0xF];
			str[j++] = hexDigits[k & 0xF];
		}
		return new String(str);
	}
}

/*
 * getInstance hands out one shared converter that holds no state; convert looks up each character
 * of the text on its own.
 */
package com.ralvenex.befriend.util;

/**
 * Turns Chinese characters into pinyin (through pinyin4j) so names can be sorted A-Z; other characters stay.
 */
public class PinyinHelper {

    private static final PinyinHelper instance = new PinyinHelper();

    public static PinyinHelper getInstance() {
        return instance;
    }

    public String convert(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            // Only the first reading of a character that has several is kept. A character with no
            // reading (null or empty array) is copied as it is.
            builder.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        return builder.toString();
    }
}

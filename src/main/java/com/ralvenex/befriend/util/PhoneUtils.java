/*
 * Masks a phone number for display, keeping its first three characters and everything from the
 * eighth on.
 */
package com.ralvenex.befriend.util;

public class PhoneUtils {

    /**
     * Hides the middle four digits of a phone number: 13812345678 gives 138****5678.
     */
    public static String formatPhoneNumber(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

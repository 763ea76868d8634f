/*
 * Static checks built on patterns compiled once and reused: whole-string matches for the allowed
 * format and for phone numbers, a search for any Chinese character, and a byte count in GBK.
 */
package common.util.text;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Checks of what a user types when registering.
 */
public class InputValidator {

    /**
     * The + means an empty string fails.
     */
    private static final Pattern FORMAT = Pattern.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$");
    /**
     * Used with find, so one such character anywhere is enough: "ab中" gives true.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The length in GBK bytes: a Chinese character counts two.
     */
    public static int getByteLength(String text) {
        // Example: "ab中" counts 1 + 1 + 2 = 4 bytes.
        return text.getBytes(Charset.forName("GBK")).length;
    }

    /**
     * Letters, digits, underscores and Chinese characters only.
     */
    public static boolean isValidFormat(String text) {
        return FORMAT.matcher(text).matches();
    }

    public static boolean containsChinese(String text) {
        return CHINESE.matcher(text).find();
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhone(String text) {
        return PHONE.matcher(text).matches();
    }
}

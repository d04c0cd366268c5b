package com.tortaro.common.lang.text;

/**
 * Plain text helpers.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Cuts the text to at most maxLength characters; shorter text and null are returned as they are.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}

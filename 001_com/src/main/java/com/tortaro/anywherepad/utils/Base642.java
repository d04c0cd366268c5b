package com.tortaro.anywherepad.utils;

import java.util.Base64;

/**
 * Base64 text of bytes and back (the standard alphabet with padding), handing on to
 * {@link java.util.Base64}.
 */
public final class Base642 {

    private Base642() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String fromBytes(byte[] data, int offset, int length) {
        return Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(data, offset, offset + length));
    }

    /** Line breaks and other whitespace in the text are ignored. */
    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}

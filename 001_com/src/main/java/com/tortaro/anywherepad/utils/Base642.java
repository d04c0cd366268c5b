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

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * For each 7-bit character: its value in the alphabet, -1 for the padding "=", -5 for white
     * space and -9 for any other character. The options (1 encode, 8 break lines) do not change it.
     */
    public static byte[] getDecodabet(int options) {
        byte[] decodabet = new byte[128];
        java.util.Arrays.fill(decodabet, (byte) -9);
        for (int i = 0; i < ALPHABET.length(); i++) {
            decodabet[ALPHABET.charAt(i)] = (byte) i;
        }
        decodabet['='] = -1;
        for (char white : new char[] { ' ', '\t', '\n', '\r', '\f' }) {
            decodabet[white] = -5;
        }
        return decodabet;
    }

    /** Writes the 4 characters (padded) of numBytes (1 to 3) bytes of source into dest; returns dest. */
    public static byte[] encodeTriplet(byte[] source, int sourceOffset, int numBytes, byte[] dest, int destOffset, int options) {
        byte[] chars = Base64.getEncoder().encode(java.util.Arrays.copyOfRange(source, sourceOffset, sourceOffset + numBytes));
        System.arraycopy(chars, 0, dest, destOffset, 4);
        return dest;
    }

    /** Same as {@link #encodeTriplet} for the first length bytes of buffer into out; returns out. */
    public static byte[] encodeToBuffer(byte[] out, byte[] buffer, int length, int options) {
        return encodeTriplet(buffer, 0, length, out, 0, options);
    }

    /** Writes the bytes of 4 characters of source into dest; returns their count (1 to 3). */
    public static int decodeQuartet(byte[] source, int sourceOffset, byte[] dest, int destOffset, int options) {
        byte[] bytes = Base64.getDecoder().decode(java.util.Arrays.copyOfRange(source, sourceOffset, sourceOffset + 4));
        System.arraycopy(bytes, 0, dest, destOffset, bytes.length);
        return bytes.length;
    }
}

/*
 * Static helpers used across the networking code, with no instances. They convert between
 * epoch-second path strings and LocalDateTime, ints and 4-byte arrays, colors and indices, text
 * and points or rectangles, and text and dates. They also query network interfaces for an IP or
 * MAC string, hash and sample bytes, make random strings, and read or write typed values in
 * Map<String, Object> payloads. Several methods come in inverse pairs:
 * toTimestampPath/parseTimestamp, formatPoint/parsePoint, formatRectangle/parseRectangle and
 * colorFromIndex/colorToIndex. The only shared state is the logger and one SecureRandom used by
 * both random-string methods.
 */
package com.tortaro.anywherepad.network.async;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommonUtils {

    private static final Logger LOG = LoggerFactory.getLogger(CommonUtils.class);

    /**
     * Six two-digit uppercase hex groups joined by dashes, filled from the first six
     * hardware-address bytes.
     */
    private static final String MAC_FORMAT = "%02X-%02X-%02X-%02X-%02X-%02X";

    /**
     * Default pattern for parseDate and formatDate; the locale passed in decides the month and
     * AM/PM words.
     */
    public static final String DATE_FORMAT = "MMMMM d, yyyy hh:mm aaa";

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Whole epoch seconds wrapped in slashes; integer division drops the milliseconds, so
     * 1,500,999 ms becomes "/1500/". parseTimestamp reverses this.
     */
    public static String toTimestampPath(LocalDateTime date) {
        return "/" + DateTimeUtil.toEpochMillis(date) / 1000L + "/";
    }

    /**
     * Null or empty text gives the current time instead of failing.
     */
    public static LocalDateTime parseTimestamp(String text) {
        if (StringUtils.isEmpty(text))
            return LocalDateTime.now();

        // Text is cut at the first dot and all slashes are removed, so "/1500/.x" becomes "1500",
        // which is read as seconds and scaled to 1,500,000 ms. Non-numeric text throws
        // NumberFormatException.
        int index = text.indexOf('.');
        String timestamp = text.substring(0, index >= 0 ? index : text.length()).replaceAll("/", "");
        return DateTimeUtil.fromEpochMillis(Long.parseLong(timestamp) * 1000L);
    }

    public static byte[] toBytes(int input) {
        // Counts significant bits, using the complement for negative input, and the 40 rounds up
        // to whole bytes with one spare bit. For 300 there are 23 leading zeros, so (40 - 23) / 8
        // = 2 bytes are written: {0, 0, 1, 0x2C}.
        int numberOfLeadingZeros = (Integer.numberOfLeadingZeros(input < 0 ? ~input : input));
        int byteCount = (40 - numberOfLeadingZeros) / 8;
        byte result[] = new byte[4];
        for (int i = 0; i < byteCount; i++) {
            // Big-endian: the lowest byte goes to index 3. Slots above byteCount keep their zero
            // default.
            result[3 - i] = (byte) (input >>> (i * 8));
        }
        return result;

    }

    public static int fromBytes(byte[] input) {
        // Big-endian read of the first four bytes; only input[0] is left unmasked, so it carries
        // the sign. {0, 0, 1, 0x2C} gives 256 + 44 = 300.
        return ((input[0] << 24) + ((input[1] & 0xFF) << 16) + ((input[2] & 0xFF) << 8) + (input[3] & 0xFF));
    }

    /**
     * Indices 0 to 3 map to green, yellow, red and blue; any other index gives null.
     */
    public static Color colorFromIndex(int index) {
        switch (index) {
            case 0:
                return Color.GREEN;

            case 1:
                return Color.YELLOW;

            case 2:
                return Color.RED;

            case 3:
                return Color.BLUE;
        }
        return null;
    }

    public static int colorToIndex(Color color) {
        // Every color that is not green, yellow or blue, including red and null, maps to 2.
        // colorFromIndex(2) is red, so the mapping round-trips for the four known colors.
        return Color.GREEN.equals(color) ? 0 : Color.YELLOW.equals(color) ? 1 : Color.BLUE.equals(color) ? 3 : 2;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
    }

    public static Date parseDate(String text, Locale locale) throws ParseException {
        return parseDateWithPattern(text, DATE_FORMAT, locale);
    }

    public static Date parseDateWithPattern(String text, String format, Locale locale) throws ParseException {
        // A new SimpleDateFormat is built on each call instead of being shared. Parsing fails with
        // ParseException when the text does not match the pattern.
        return new SimpleDateFormat(format, locale).parse(text);
    }

    public static String formatDate(Date date, Locale locale) {
        return formatDateWithPattern(date, DATE_FORMAT, locale);
    }

    public static String formatDateWithPattern(Date date, String format, Locale locale) {
        return new SimpleDateFormat(format, locale).format(date);
    }

    public static Point parsePoint(String text) {
        // Drops the first and last characters (the braces) and splits on comma-space. Each part is
        // parsed as a double and truncated toward zero, so "{3.7, -2.2}" gives (3, -2).
        String[] coords = text.substring(1, text.length() - 1).split(", ");
        return new Point((int) Double.parseDouble(coords[0]), (int) Double.parseDouble(coords[1]));
    }

    public static String formatPointWrapped(Point point, String left, String right) {
        return left + (int) point.x + ", " + (int) point.y + right;
    }

    public static String formatPoint(Point point) {
        return formatPointWrapped(point, "{", "}");
    }

    public static String formatRectangle(Rectangle rect) {
        // Width and height come from getWidth and getHeight, which return doubles, so a 3x4
        // rectangle at (1, 2) prints as "{{1, 2}, {3.0, 4.0}}".
        return "{{" + rect.x + ", " + rect.y + "}, {" + rect.getWidth() + ", " + rect.getHeight() + "}}";
    }

    public static Rectangle parseRectangle(String text) {
        // Removes every brace and space, then splits on commas. This reads formatRectangle's
        // output back: "{{1, 2}, {3.0, 4.0}}" gives the values 1, 2, 3.0 and 4.0, which are
        // truncated to ints.
        String[] data = text.replaceAll("[{} ]", "").split(",");
        return new Rectangle((int) Double.parseDouble(data[0]), (int) Double.parseDouble(data[1]),
                             (int) Double.parseDouble(data[2]), (int) Double.parseDouble(data[3]));
    }

    /**
     * Returns the first address of the first non-virtual, non-loopback interface that is up.
     */
    public static String getLocalIpAddress() {
        String ipAdd = null;
        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                if (!network.isVirtual() && !network.isLoopback() && network.isUp()) {
                    Enumeration<InetAddress> addrs = network.getInetAddresses();

                    if (addrs.hasMoreElements()) {
                        // Only the interface's first address is taken, so whether it is IPv4 or
                        // IPv6 depends on the enumeration order. Null is returned when nothing
                        // matches or the lookup throws, which is only logged.
                        ipAdd = addrs.nextElement().getHostAddress();
                        break;
                    }
                }
            }
        }
        catch (SocketException e) {
            LOG.info("Error in getting ip add", e);
        }
        return ipAdd;
    }

    public static String getMacAddress() {
        String macAdd = null;
        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                if (!network.isVirtual() && !network.isLoopback() && network.isUp()) {
                    byte[] address = network.getHardwareAddress();
                    // Interfaces without a hardware address are skipped, and the search goes on to
                    // the next one.
                    if (address == null)
                        continue;
                    // Only the first qualifying interface with a hardware address is used: its display name, then the six
                    // bytes as "XX-XX-XX-XX-XX-XX". Null is returned if none qualifies or the
                    // lookup fails.
                    macAdd = network.getDisplayName() + AppConstants.WHITESPACE_TOKEN +
                            String.format(MAC_FORMAT, address[0], address[1], address[2], address[3], address[4],
                                          address[5]);
                    break;
                }
            }
        }
        catch (SocketException e) {
            LOG.info("Error in getting mac address", e);
        }
        return macAdd;
    }

    /**
     * Returns the 32-byte SHA-256 digest. The algorithm name is fixed, and the checked exception
     * is passed to the caller.
     */
    public static byte[] sha256(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(bytes);
        return digest.digest();
    }

    /**
     * Takes every second byte of the input into a 16-byte array.
     */
    public static byte[] sampleBytes(byte[] sample) {
        // 128 bits is 16 bytes. A 32-byte SHA-256 digest fills it exactly with indices 0, 2, ...,
        // 30, while shorter input leaves the trailing bytes zero.
        int size = 128 / 8;
        byte[] result = new byte[size];
        int i = 0;
        int j = 0;
        int increment = 2;
        while (i < sample.length) {
            result[j] = sample[i];
            i += increment;
            j++;
        }
        return result;
    }

    public static String randomLetters() {
        // 256 characters, letters only, drawn from the shared SecureRandom. A start and end of 0
        // let the library pick its default character range.
        return RandomStringUtils.random(256, 0, 0, true, false, null, SECURE_RANDOM);
    }

    public static String randomDigits() {
        // Six characters, digits only, drawn from the shared SecureRandom.
        return RandomStringUtils.random(6, 0, 0, false, true, null, SECURE_RANDOM);
    }

    public static void pauseBriefly() {
        sleep(500);
    }

    public static void sleep(long time) {
        try {
            // An interrupt ends the wait early and is not rethrown, so callers can't tell a full
            // pause from a cut-short one.
            Thread.sleep(time);
        }
        catch (InterruptedException e) {
            // do nothing
        }
    }

    private CommonUtils() {
    }

    public static ArrayList<String> toStringList(List<HighlightRect> rects) {
        ArrayList<String> list = new ArrayList<String>();
        for (HighlightRect rect : rects) {
            // Each rectangle becomes one entry in formatRegion's quoted form, kept in input order.
            list.add(formatRegion(rect));
        }
        return list;
    }

    public static String formatRegion(HighlightRect rect) {
        StringBuilder sb = new StringBuilder();
        // Same braces layout as formatRectangle, but wrapped in literal double quotes, for example
        // "\"{{1, 2}, {3, 4}}\"".
        sb.append("\"{{").append(rect.getX()).append(", ").append(rect.getY()).append("}, {").append(rect.getWidth()).append(", ")
                .append(rect.getHeight()).append("}}\"");
        return sb.toString();
    }

    public static String getString(Map<String, Object> map, String key) {
        Object item = map.get(key);
        // A missing key and a null value both give an empty string, never null.
        return item != null ? item.toString() : "";
    }

    public static void putIfNotEmpty(Map<String, Object> map, String value, String key) {
        // Null and empty strings are not stored. Note that the value comes before the key in the
        // argument order.
        if (!StringUtils.isEmpty(value))
            map.put(key, value);
    }

    public static void putIfNotNull(Map<String, Object> map, Object value, String key) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static Long toLong(final Object value) {
        try {
            // Parsed through Double, so "12.9" gives 12. Null input (its toString throws) or
            // non-numeric text gives 0.
            return Double.valueOf(value.toString()).longValue();
        }
        catch (Exception e) {
            return (long) 0;
        }
    }

    public static Object parseNumberOrString(String value) {
        try {
            // "42" gives Integer 42. Anything Integer.parseInt rejects, such as "4.2" or text out
            // of int range, comes back as the same String.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            return value;
        }
    }

    public static int getInt(Map<String, Object> map, String key) {
        Object value = map.get(key);
        int valToRet = 0;
        // Only Double, Float and Integer are read, with fractions truncated. A missing key, Long,
        // String or any other type gives 0.
        if (value instanceof Double) {
            valToRet = ((Double) value).intValue();
        }
        else if (value instanceof Float) {
            valToRet = ((Float) value).intValue();
        }
        else if (value instanceof Integer) {
            valToRet = ((Integer) value).intValue();
        }
        return valToRet;
    }
    
    public static Integer getInteger(Map<String, Object> map, String key) {
        Object value = map.get(key);
        Integer valToRet = null;
        // Same type handling as getInt, but an unknown or missing value gives null instead of 0.
        if (value instanceof Double) {
            valToRet = ((Double) value).intValue();
        }
        else if (value instanceof Float) {
            valToRet = ((Float) value).intValue();
        }
        else if (value instanceof Integer) {
            valToRet = ((Integer) value).intValue();
        }
        return valToRet;
    }

    public static LocalDateTime getDateTime(Map<String, Object> map, String key) {
        // A missing key reaches DateTimeUtil as an empty string, not as null.
        return DateTimeUtil.parseDateTime(getString(map, key));
    }
}

/*
 * Static helpers for the network code, with no instances and no state beyond a logger and one
 * SecureRandom. They convert dates, integers, colors, points and rectangles to and from the text
 * and byte forms that are sent, and read the local IP and MAC address. They also hash with
 * SHA-256, build a 16-byte initialization vector from a hash, make random strings and pause the
 * calling thread. Each converter pair is meant to be used as a matched pair, since each parser
 * expects the exact shape its writer produces.
 */
package com.tortaro.anywherepad.network.utils;

import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class NetworkUtils {

    private static final Log logger = LogFactory.getLog(NetworkUtils.class);
    
    /**
     * The pattern is full month name, day, four-digit year, 12-hour time and an AM/PM marker. The
     * month and marker words depend on the Locale passed to the converters below.
     */
    public static final String DEF_DATE_FORMAT = "MMMMM d, yyyy hh:mm aaa";

    /**
     * One generator shared by both random-string methods.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public static String convertDateToJSONDate(Date date) {
        // Writes whole seconds between slashes and drops the milliseconds, so a Date at 1500 ms
        // becomes "/1/".
        return "/" + (date.getTime() / 1000) + "/";
    }

    public static Date convertJSONDateToDate(String JSONDate) {
        int index = JSONDate.indexOf('.');
        // Cuts the text at its first dot, strips every slash and reads the rest as seconds. For
        // example, "/1.5/" becomes "/1", then 1, giving a Date at 1000 ms. Text with no digits
        // left throws NumberFormatException.
        String date = JSONDate.substring(0, index >= 0 ? index : JSONDate.length());
        return new Date(Long.parseLong(date.replaceAll("/", "")) * 1000);
    }

    public static byte[] convertIntToByteArray(int integer) {
        // Counts the bytes needed for the value, sign included, by rounding up its significant
        // bits. 255 needs 9 bits and so 2 bytes, giving {0, 0, 0, -1}. Negative values use their
        // complement, so -1 gives byteNum 1, and their leading bytes start as 0xFF.
        int byteNum = (40 - Integer.numberOfLeadingZeros(integer < 0 ? ~integer : integer)) / 8;
        byte[] byteArray = integer < 0 ? new byte[] {-1, -1, -1, -1} : new byte[4];
        // Bytes are written big-endian from the end of the array, and the unwritten leading bytes
        // keep the sign fill.
        for (int n = 0; n < byteNum; n++)
            byteArray[3 - n] = (byte) (integer >>> (n * 8));

        return byteArray;
    }

    public static int convertByteArrayToInt(byte[] bytes) {
        // Reads four bytes big-endian, the reverse of convertIntToByteArray. Only bytes[0] keeps
        // its sign, so {-1, -1, -1, -1} gives -1 and {0, 0, 0, -1} gives 255. An array shorter
        // than four bytes throws ArrayIndexOutOfBoundsException.
        return bytes[0] << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8
                | (bytes[3] & 0xFF);
    }

    public static Color getColor(int color) {
        Color colorToUse;

        // Codes 0 to 3 map to green, yellow, red and blue; any other code gives null.
        switch (color) {
        case 0:
            colorToUse = Color.GREEN;
            break;

        case 1:
            colorToUse = Color.YELLOW;
            break;

        case 2:
            colorToUse = Color.RED;
            break;

        case 3:
            colorToUse = Color.BLUE;
            break;
            
        default:
            colorToUse = null;
            break;
        }

        return colorToUse;
    }

    public static int getColor(Color color) {
        int colorInt;

        // This is the inverse of getColor(int) for the four known colors. Any other color, and
        // null, falls through to 2, the code for red.
        if (Color.GREEN.equals(color))
            colorInt = 0;
        else if (Color.YELLOW.equals(color))
            colorInt = 1;
        else if (Color.BLUE.equals(color))
            colorInt = 3;
        else
            colorInt = 2;

        return colorInt;
    }

    public static String getGUID() {
        // Locale.ENGLISH keeps the upper-casing of the hex digits independent of the default
        // locale.
        return UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
    }

    public static Date convertStringToDate(String dateStr, Locale locale) 
        throws ParseException {
        return convertStringToDate(dateStr, DEF_DATE_FORMAT, locale);
    }
    
    public static Date convertStringToDate(String dateStr, String dateFormat, Locale locale) 
        throws ParseException {
        // SimpleDateFormat holds mutable state, so each call builds its own. parse throws
        // ParseException when the start of the text does not match the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
        return sdf.parse(dateStr);
    }

    public static String convertDateToString(Date date, Locale locale) {
        return convertDateToString(date, DEF_DATE_FORMAT, locale);
    }
    
    public static String convertDateToString(Date date, String dateFormat, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
        return sdf.format(date);
    }

    public static Point convertResponseToPoint(String point) {
        // Expects a form such as "{12.7, 3}". It drops the first and last characters, splits on a
        // comma plus a space and truncates each number toward zero, giving Point(12, 3).
        String[] points = point.substring(1, point.length() - 1).split(", ");
        return new Point((int) Double.parseDouble(points[0]), 
                (int) Double.parseDouble(points[1]));
    }

    public static String convertFreehandPointToResponse(Point point, String startDelim, String endDelim) {
        return startDelim + point.x + ", " + point.y + endDelim;
    }
    
    public static String convertPointToResponse(Point point) {
        return "{" + point.x + ", " + point.y + "}";
    }
    
    public static String convertRectToResponse(Rectangle rect) {
        // getWidth and getHeight return doubles, so the size prints with a decimal part, e.g.
        // "{{1, 2}, {3.0, 4.0}}". convertResponseToRect accepts that form.
        return "{{" + rect.x + ", " + rect.y + "}, {" + rect.getWidth() + 
            ", " + rect.getHeight() + "}}";
    }

    public static Rectangle convertResponseToRect(String rect) {
        // Removes every brace and space and splits on commas, so "{{1, 2}, {3.0, 4.0}}" gives 1,
        // 2, 3.0 and 4.0. Each value is then truncated to an int.
        String[] components = rect.replaceAll("[{} ]", "").split(",");
        int x = (int) Double.parseDouble(components[0]);
        int y = (int) Double.parseDouble(components[1]);
        int w = (int) Double.parseDouble(components[2]);
        int h = (int) Double.parseDouble(components[3]);
        
        return new Rectangle(x, y, w, h);
    }

    public static String getLocalIPAddress() {
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface nInterface = e.nextElement();
                // Returns the first address of the first interface that is up, not loopback and
                // not virtual. It can be IPv4 or IPv6, in whatever order the platform lists them.
                // Returns null when there is no such interface or on SocketException.
                if (!nInterface.isVirtual() && !nInterface.isLoopback() && nInterface.isUp()) {
                    Enumeration<InetAddress> addresses = nInterface.getInetAddresses();
                    if (addresses.hasMoreElements()) {
                        InetAddress inetAdd = addresses.nextElement();
                        return inetAdd.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            logger.info("Error in getting ip add", e);
        }
        return null;
    }

    public static String getMACAddress() {
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface nInterface = e.nextElement();
                if (!nInterface.isVirtual() && !nInterface.isLoopback() && nInterface.isUp()) {
                    // Takes the first up, non-loopback, non-virtual interface with a hardware
                    // address of at least six bytes and formats the first six bytes of it.
                    byte[] hardwareAddress = nInterface.getHardwareAddress();
                    if (hardwareAddress == null || hardwareAddress.length < 6)
                        continue;
                    return nInterface.getDisplayName() + " " +
                        String.format("%02X-%02X-%02X-%02X-%02X-%02X", hardwareAddress[0],
                        hardwareAddress[1],  hardwareAddress[2], hardwareAddress[3],
                        hardwareAddress[4], hardwareAddress[5]);
                }
            }
        } catch (SocketException e) {
            logger.info("Error in getting mac address", e);
        }
        return null;
    }

    public static byte[] sha256Hash(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest digest;
        digest = MessageDigest.getInstance("SHA-256");
        digest.update(data);
        return digest.digest();
    }

    /**
     * Copies every second byte of data, starting at index 0, into a 16-byte array, so a 32-byte
     * SHA-256 hash fills it exactly. Longer data throws ArrayIndexOutOfBoundsException, and
     * shorter data leaves the tail as zeros.
     */
    public static byte[] getInitVector(byte[] data) {
        byte[] ivBytes = new byte[16];
        for (int x = 0, y = 0; x < data.length; x += 2, y++) {
            ivBytes[y] = data[x];
        }
        return ivBytes;
    }

    public static String generate256LengthRandomString() {
        // Produces 256 characters drawn with SECURE_RANDOM. With letters true and numbers false,
        // and start and end both 0, the characters are ASCII letters only.
        return RandomStringUtils.random(256, 0, 0, true, false, null, SECURE_RANDOM);
    }
    
    /**
     * Generate a 6 length random string of numbers
     * @return The random string of numbers
     */
    public static String generate6LengthRandomString() {
        return RandomStringUtils.random(6, 0, 0, false, true, null, SECURE_RANDOM);
    }

    public static void pauseThread() {
        // The default pause is 500 ms.
        pauseThread(500);
    }

    public static void pauseThread(long pausePeriod) {
        try {
            // An interrupt ends the sleep early, and the interrupt flag stays cleared after the
            // exception is caught.
            Thread.sleep(pausePeriod);
        } catch (InterruptedException e) {
            // interruption is ignored
        }
    }

    private NetworkUtils() {
    }
    
    /**
     * Converts a List of Highlight Boxes into an XML 
     * 
     * @param hBoxes List of Highlight Boxes to convert
     * @return  An ArrayList of String of the XML Representation of each HighlightBox 
     */
    public static ArrayList<String> convertHighlightBoxesToXML(List<HighlightBox> hBoxes) {
        ArrayList<String> hRec = new ArrayList<String>();
        for(HighlightBox hBox : hBoxes) {
            // Produces one string per box, in the list's order.
            hRec.add(convertHighlightBoxToXML(hBox));
        }
        return hRec;
    }
    
    /**
     * Converts a single Highlight Box into an XML
     * 
     * @param hBox Highlight Box to convert
     * @return String representation of the Highlight Box
     */
    public static String convertHighlightBoxToXML(HighlightBox hBox) {
        // Uses the same "{{x, y}, {w, h}}" shape as convertRectToResponse, but wrapped in double
        // quotes.
        return "\"{{" + hBox.x + ", " + hBox.y + "}, {" + hBox.getWidth() + 
                ", " + hBox.getHeight() + "}}\"";
    }

}

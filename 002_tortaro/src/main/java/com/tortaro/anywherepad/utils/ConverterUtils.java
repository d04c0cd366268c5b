package com.tortaro.anywherepad.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to convert String to Date instance and vice-versa
 */
public class ConverterUtils {


	private static final Log logger = LogFactory.getLog(ConverterUtils.class);

	public static final String TAG = ConverterUtils.class.getSimpleName();
    private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss 'GMT'Z";
    /**
     * Shared SimpleDateFormat is not thread-safe; concurrent format calls can corrupt output.
     */
    public static final SimpleDateFormat sdfUpload = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Convert String Representation of Date into Date Object.
     *
     * @param sec String representation of seconds
     * @return Date represented by seconds
     */
    public static Date convertToDate(String sec) {
    	
        // Slashes are stripped and fractional seconds kept, e.g. "/1287365971.5/" gives
        // 1287365971500 ms.
        return new Date(Math.round(Double.parseDouble(sec.replace("/", "")) * 1000));
    }

    /**
     * Convert seconds in Date Object into String.
     *
     * @param sec       date which contains seconds that will be converted
     * @param delimeter delimiter to use between elements
     * @return String representation of Date
     */
    public static String convertToStringSeconds(Date sec, String delimeter) {

        // Truncates to whole seconds, e.g. 1287365971999 ms gives "1287365971".
        long lDate = sec.getTime() / 1000;
        return delimeter + (Long.toString(lDate)) + delimeter;
    }

    /**
     * Convert seconds in Date Object into String with milliseconds. <br>
     * Example: 1287365971.000
     *
     * @param sec       date which contains seconds that will be converted
     * @param delimeter delimiter to use between elements
     * @return String representation of Date
     */
    public static String convertToStringSecondsWithMilliseconds(Date sec, String delimeter) {

        double lDate = sec.getTime() / 1000.0;
        // Uses the default locale, so the decimal mark may be a comma.
        return delimeter + (String.format("%.3f", lDate)) + delimeter;
    }

    /**
     * Formats the date for upload, with the zone offset written as +hh:mm.
     *
     * @param dt date to format
     * @return formatted date, or an empty string on failure
     */
    public static String convertToUploadDate(Date dt) {

        try {
            String dateString = sdfUpload.format(dt);

            // insert a colon into the zone offset (+hhmm -> +hh:mm)
            return dateString.substring(0, dateString.length() - 2) + ":" + dateString.substring(dateString.length() - 2);
        } catch (Exception ex) {
        	logger.error(ex);
            return "";
        }
    }

    /**
     * convert given Date String into Date object.<br>
     * Function determines the dateval as a date String and then as milliseconds
     *
     * @param dateVal target Date String
     * @return converted Date object
     */
    public static Date parseStringToDate(String dateVal) {
        if (StringUtils.isEmpty(dateVal))
            return null;

        try {
            // Day comes before month in this pattern, e.g. "2010-18-10 12:00:00" is 18 October.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
            return sdf.parse(dateVal);
        } catch (ParseException e) {
            // try second format
            try {
                // Fallback expects milliseconds followed by ":0", e.g. "1287365971000:0"; without
                // ":0" indexOf gives -1 and null is returned.
                String newVal = dateVal.substring(0, dateVal.indexOf(":0"));
                return new Date(Long.valueOf(newVal));
            } catch (Exception ex) {
                // still can't parse then return null
                return null;
            }
        }
    }

    public static long sliceMilliSeconds(String date) {
        try {
            // Returns -1 when there is no colon or the prefix is not a number, including null
            // input.
            String sliceTime = date.substring(0, date.indexOf(":"));
            return Long.parseLong(sliceTime);
        } catch (Exception e) {
            return -1;
        }
    }
}

/*
 * Converts between seconds-based timestamp strings and LocalDateTime, and parses time and number
 * strings leniently; several methods fall back to -1, null, a default or an empty string instead
 * of throwing.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeUtils {

    public static final String simpleName = TimeUtils.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(TimeUtils.class);

    /**
     * "/12.3456/" becomes 12.3456 seconds, then 12345.6 ms, rounded to 12346; non-numeric input
     * throws.
     */
    public static LocalDateTime parseTimestamp(String timestamp) {
        // remove slashes
        Double millis = Double.parseDouble(timestamp.replace("/", "")) * 1000.0;
        return DateTimeUtil.fromEpochMillis(Math.round(millis));
    }

    public static String formatTimestamp(LocalDateTime creationTime, String quote) {
        double millis = DateTimeUtil.toEpochMillis(creationTime) / 1000.0;
        // Inverse of parseTimestamp: 12346 ms gives 12.346, wrapped in the quote string, and the
        // English locale keeps a dot as the decimal separator.
        return quote + String.format(Locale.ENGLISH, "%.3f", millis) + quote;
    }

    public static String normalizeTime(String time) {
        if (StringUtils.isBlank(time)) {
            return "";
        }
        // "5" becomes "5:0" while "5:12" is kept as is.
        return time.contains(":") ? time : (time + ":0");
    }

    public static long parseLongSafe(String time) {
        try {
            // "5:12" gives 5; any failure, null included, gives -1, which cannot be told apart
            // from a parsed "-1".
            time = stripAfterColon(time);
            return Long.parseLong(time);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Converts a time string from the format {@literal <sec>:<nsec>} to a time string of the format {@code sec}.
     * If the colon doesn't exist, the original string is left as-is.
     */
    public static String stripAfterColon(String time) {
        int index = time.indexOf(':');
        return (index > 0) ? time.substring(0, index) : time;
    }

    public static Integer parseIntegerOrNull(String num) {
        // isNumber also accepts forms such as "1.5" or "1e3" that parseInt rejects; those, and
        // values beyond int range, end up as null.
        if (NumberUtils.isNumber(num)) {
            try {
                return Integer.parseInt(num);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        return null;
    }

    public static Long parseLongOrDefault(String value, Long defaultValue) {
        Long duration;
        try {
            // Null and "" return the default directly; other unparseable input, such as " 5",
            // reaches the default through the catch.
            if (StringUtils.isEmpty(value)) {
                return defaultValue;
            }
            duration = Long.parseLong(value);
        } catch (NumberFormatException nfe) {
            duration = defaultValue;
        }
        return duration;
    }

    public static String formatUploadDate(LocalDateTime dateTime) {
        try {
            // Takes the offset from the system time zone and formatting from the app locale; a
            // null date lands in the catch and returns an empty string.
            ZonedDateTime zonedDateTime = dateTime.atZone(ZoneId.systemDefault());
            String stringTime = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss 'GMT'Z", AppContext.getLocale()).format(zonedDateTime);
            // Row below converts e.g '0200' to '02:00'
            return stringTime.substring(0, stringTime.length() - 2) + ":" + stringTime.substring(stringTime.length() - 2);
        } catch (Exception e) {
            logger.error("Failed to convert " + dateTime + " to upload date", e);
            return "";
        }
    }
}

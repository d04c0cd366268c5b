package com.tortaro.anywherepad.utils;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Conversions between epoch milliseconds, {@link Date}, {@link Instant} and the local date-time
 * types, all in the system default zone unless a zone is given. Text from the server is either
 * epoch milliseconds or a date-time pattern.
 */
public final class DateTimeUtil {

    /** Date-time texts the server and the local database use, tried in this order. */
    private static final DateTimeFormatter[] DATE_TIME_FORMATS = {
        DateTimeFormatter.ISO_LOCAL_DATE_TIME,
        // the DMS date-time text, day before month (PredefinedDateFormat.DMS_DATE, AppConstants.DATE_TIME_PATTERN)
        DateTimeFormatter.ofPattern("yyyy-dd-MM HH:mm:ss"),
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]"),
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
    };

    private static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    private DateTimeUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static LocalDateTime fromEpochMillis(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    /** Epoch milliseconds given as text. */
    public static LocalDateTime fromEpochMillis(String millis) {
        return fromEpochMillis(Long.parseLong(millis.trim()));
    }

    public static long toEpochMillis(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static long toEpochMillis(LocalDate date) {
        return toEpochMillis(date.atStartOfDay());
    }

    public static long toEpochMillis(ZonedDateTime dateTime) {
        return dateTime.toInstant().toEpochMilli();
    }

    public static LocalDateTime toLocalDateTime(Instant instant) {
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    public static LocalDateTime fromDate(Date date) {
        return date == null ? null : toLocalDateTime(date.toInstant());
    }

    /** A date given as text, read as {@link #parseDateTime(String)} does. */
    public static LocalDateTime fromDate(String date) {
        return parseDateTime(date);
    }

    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDate date) {
        return toDate(date.atStartOfDay());
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS", the form the local database keeps timestamps in. */
    public static String toTimestampString(long millis) {
        return TIMESTAMP_FORMAT.format(fromEpochMillis(millis));
    }

    /** The server takes date-times as epoch milliseconds. */
    public static String toAPIString(LocalDateTime dateTime) {
        return String.valueOf(toEpochMillis(dateTime));
    }

    /**
     * Reads epoch milliseconds (also in the DMS's "millis:offset" form, read as TimeUtils.parseLongSafe
     * reads it) or a date-time text (ISO, "yyyy-MM-dd HH:mm[:ss[.SSS]]", a date
     * alone, or with an offset); null when the text is blank or in no known form.
     */
    public static LocalDateTime parseDateTime(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String value = text.trim();
        if (value.matches("-?\\d+(:\\d+)?")) {
            return fromEpochMillis(TimeUtils.parseLongSafe(value));
        }
        for (DateTimeFormatter format : DATE_TIME_FORMATS) {
            try {
                return LocalDateTime.parse(value, format);
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        try {
            return OffsetDateTime.parse(value).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        } catch (DateTimeParseException e) {
            // try a date alone
        }
        try {
            return LocalDate.parse(value).atStartOfDay();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Reads the text as a time in the given zone (epoch milliseconds are zone-free) and returns it
     * in the system default zone.
     */
    public static LocalDateTime parseDateTime(String text, ZoneId zone) {
        if (text != null && text.trim().matches("-?\\d+(:\\d+)?")) {
            return parseDateTime(text);
        }
        LocalDateTime inZone = parseDateTime(text);
        return inZone == null ? null
                : inZone.atZone(zone).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    }

    /** Reads epoch milliseconds, "yyyy-MM-dd" or a date-time text; null when unreadable. */
    public static LocalDate parseLocalDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 10 && !value.matches("\\d+")) {
            try {
                return LocalDate.parse(value);
            } catch (DateTimeParseException e) {
                return null;
            }
        }
        LocalDateTime dateTime = parseDateTime(value);
        return dateTime == null ? null : dateTime.toLocalDate();
    }

    /** The same instant as a wall time of the given zone (from the system default zone). */
    public static LocalDateTime convertZone(LocalDateTime dateTime, ZoneId zone) {
        return dateTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(zone).toLocalDateTime();
    }

    /** The same instant as a wall time of the system default zone (from the given offset). */
    public static LocalDateTime convertFromOffset(LocalDateTime dateTime, ZoneOffset offset) {
        return dateTime.atOffset(offset).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    }

    public static Instant startOfDay(Instant instant) {
        return LocalDate.ofInstant(instant, ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault()).toInstant();
    }

    public static LocalDateTime startOfDayTime(LocalDate date) {
        return date.atStartOfDay();
    }

    public static boolean isSameDay(TemporalAccessor first, TemporalAccessor second) {
        if (first == null || second == null) {
            return first == second;
        }
        return LocalDate.from(first).equals(LocalDate.from(second));
    }

    public static boolean isToday(TemporalAccessor value) {
        return value != null && LocalDate.from(value).equals(LocalDate.now());
    }

    public static boolean isYesterday(TemporalAccessor value) {
        return value != null && LocalDate.from(value).equals(LocalDate.now().minusDays(1));
    }

    public static boolean isThisWeek(TemporalAccessor value) {
        return value != null && weekStart(LocalDate.from(value)).equals(weekStart(LocalDate.now()));
    }

    public static boolean isLastWeek(TemporalAccessor value) {
        return value != null
                && weekStart(LocalDate.from(value)).equals(weekStart(LocalDate.now()).minusWeeks(1));
    }

    public static boolean isThisYear(TemporalAccessor value) {
        return value != null && LocalDate.from(value).getYear() == LocalDate.now().getYear();
    }

    /** Inclusive at both ends. */
    public static boolean isBetween(LocalDate date, LocalDate start, LocalDate end) {
        return !date.isBefore(start) && !date.isAfter(end);
    }

    private static LocalDate weekStart(LocalDate date) {
        return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    /** From the start of the day {@code days - 1} days ago to now. */
    public static Pair<Instant, Instant> lastDaysRange(int days, Instant now, ZoneId zone) {
        Instant start = LocalDate.ofInstant(now, zone).minusDays(days - 1L).atStartOfDay(zone).toInstant();
        return Pair.of(start, now);
    }

    /** From the start of this year to now. */
    public static Pair<Instant, Instant> yearToDateRange(Instant now, ZoneId zone) {
        Instant start = LocalDate.ofInstant(now, zone).withDayOfYear(1).atStartOfDay(zone).toInstant();
        return Pair.of(start, now);
    }

    /** Short month name (1 = January) in the default locale. */
    public static String formatMonthShort(int month) {
        return java.time.Month.of(month).getDisplayName(TextStyle.SHORT, Locale.getDefault());
    }

    /** The time alone for today, the date alone for earlier days. */
    public static String formatRelative(ZonedDateTime dateTime) {
        ZonedDateTime local = dateTime.withZoneSameInstant(ZoneId.systemDefault());
        if (isToday(local)) {
            return DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(local);
        }
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(local);
    }
}

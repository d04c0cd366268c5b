package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Optional;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Represents a selected date range filter.
 */
@SuppressWarnings("checkstyle:MagicNumber")
public enum DateRange {

    /** Anytime. */
    Anytime,

    /** Last 7 days. */
    Last7Days,

    /** Last 30 days. */
    Last30Days,

    /** This year. */
    ThisYear,

    /** Not yet due. */
    NotYetDue;

    /**
     * Computes the current range.
     * @param range the range to compute
     * @return the range represented by an Instant pair; an empty {@code Optional} denotes an open end
     */
    public static Pair<Optional<Instant>, Optional<Instant>> rangeInstants(DateRange range) {
        // A null range is treated like Anytime, with both ends open.
        if (range == null) {
            return Pair.of(Optional.empty(), Optional.empty());
        }

        // The clock and zone are read once, so both ends come from the same instant. The zone is
        // the JVM default, so day and year boundaries depend on the server's zone setting.
        Instant now = Instant.now();
        ZoneId zone = ZoneId.systemDefault();
        switch (range) {
            case Last7Days: return toOptionalPair(DateTimeUtil.lastDaysRange(7, now, zone));
            case Last30Days: return toOptionalPair(DateTimeUtil.lastDaysRange(30, now, zone));
            case ThisYear: return toOptionalPair(DateTimeUtil.yearToDateRange(now, zone));

            // NotYetDue gets no time bounds from this method, the same as Anytime.
            case Anytime: /* fallthrough */
            case NotYetDue: /* fallthrough */
            default: return Pair.of(Optional.empty(), Optional.empty());
        }
    }

    /**
     * Computes the current range.
     * @param range the range to compute
     * @return the range represented by an epoch millisecond pair; an empty {@code Optional} denotes an open end
     */
    public static Pair<Optional<Long>, Optional<Long>> rangeEpochMillis(DateRange range) {
        // An open end stays an empty Optional rather than becoming 0 or Long.MAX_VALUE.
        Pair<Optional<Instant>, Optional<Instant>> optionalInstantPair = rangeInstants(range);
        Long start = optionalInstantPair.getLeft().isPresent()
                ? optionalInstantPair.getLeft().get().toEpochMilli()
                : null;
        Long end = optionalInstantPair.getRight().isPresent()
                ? optionalInstantPair.getRight().get().toEpochMilli()
                : null;
        return Pair.of(Optional.ofNullable(start), Optional.ofNullable(end));
    }

    /**
     * Computes the current range.
     * @param range the range to compute
     * @param zone the zone for the conversion
     * @return the range represented by a LocalDateTime pair; an empty {@code Optional} denotes an open end
     */
    public static Pair<Optional<LocalDateTime>, Optional<LocalDateTime>> rangeLocalDateTimes(
            DateRange range, ZoneId zone) {
        // Each present end is shifted into the given zone, so one instant gives different
        // wall-clock times in different zones. The zone must not be null whenever an end is
        // present.
        Pair<Optional<Instant>, Optional<Instant>> optionalInstantPair = rangeInstants(range);
        LocalDateTime start = optionalInstantPair.getLeft().isPresent()
                ? ZonedDateTime.ofInstant(optionalInstantPair.getLeft().get(), zone).toLocalDateTime()
                : null;
        LocalDateTime end = optionalInstantPair.getRight().isPresent()
                ? ZonedDateTime.ofInstant(optionalInstantPair.getRight().get(), zone).toLocalDateTime()
                : null;
        return Pair.of(Optional.ofNullable(start), Optional.ofNullable(end));
    }

    /**
     * A null left or right becomes an empty Optional, meaning an open end. The pair itself must
     * not be null.
     */
    public static <T> Pair<Optional<T>, Optional<T>> toOptionalPair(Pair<T, T> pair) {
        return Pair.of(Optional.ofNullable(pair.getLeft()), Optional.ofNullable(pair.getRight()));
    }
}

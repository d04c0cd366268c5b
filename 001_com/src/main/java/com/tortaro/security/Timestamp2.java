package com.tortaro.security;

import java.time.Instant;

/**
 * A point in time as the DMS writes it: epoch milliseconds, a colon, then the nanoseconds of the
 * second, e.g. "1700000000123:123000000" (the form TimestampTransform also uses).
 */
public final class Timestamp2 {

    private static final char SEPARATOR = ':';

    private final Instant instant;

    public Timestamp2(Instant instant) {
        this.instant = instant;
    }

    /** Throws NumberFormatException for text not in this form, such as plain epoch milliseconds. */
    public static Timestamp2 parse(String value) {
        int index = value.indexOf(SEPARATOR);
        if (index < 0) {
            throw new NumberFormatException("Not a timestamp: " + value);
        }
        long millis = Long.parseLong(value.substring(0, index));
        int nanos = Integer.parseInt(value.substring(index + 1));
        return new Timestamp2(Instant.ofEpochSecond(Math.floorDiv(millis, 1000L), nanos));
    }

    public Instant getInstant() {
        return instant;
    }

    @Override
    public String toString() {
        return String.valueOf(instant.toEpochMilli()) + SEPARATOR + instant.getNano();
    }
}

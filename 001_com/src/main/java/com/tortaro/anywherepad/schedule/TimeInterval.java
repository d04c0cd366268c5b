/*
 * Represents an interval between two instants. It can show its ends in a zone, test for overlap
 * and containment, and sort by start. The zone falls back to the system default when unset. The
 * Local methods keep the wall-clock time from that zone and re-express it in the system default
 * zone, and the date and offset checks build on them. Equality and the hash code use start and end
 * only, never the zone.
 */
package com.tortaro.anywherepad.schedule;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Holds the start and end times of a time interval. The start and end times
 * are represented as {@link Instant}.
 *
 */
@SuppressWarnings("rawtypes")
public class TimeInterval implements Comparable {

    private final Instant start;
    private final Instant end;
    /**
     * This is the only mutable field. A null value means the system default, as getZone resolves
     * it.
     */
    private ZoneId zone;

    public TimeInterval(Instant start, Instant end) {
        this.start = start;
        this.end = end;
        // A start equal to the end is accepted and gives a zero-length interval.
        if (start.isAfter(end)) {
            throw new DateTimeException(
                    String.format("Start of interval (%s) is greater than the end of interval (%s).",
                            start, end));
        }
    }

    public TimeInterval(long start, long end) {
        this(Instant.ofEpochMilli(start), Instant.ofEpochMilli(end));
    }

    /**
     * The end is the start plus amountToAdd units: a start of 0 with 90 MINUTES ends at
     * 1970-01-01T01:30Z. Instant accepts units only up to DAYS, so MONTHS or YEARS throw
     * UnsupportedTemporalTypeException.
     */
    public TimeInterval(long start, long amountToAdd, ChronoUnit chrUnit) {
        this.start = Instant.ofEpochMilli(start);
        this.end = this.start.plus(amountToAdd, chrUnit);
    }

    public Instant getStart() {
        return this.start;
    }

    public Instant getEnd() {
        return this.end;
    }

    public ZonedDateTime getStartZoned() {
        return getStart().atZone(getZone());
    }

    public ZonedDateTime getStartLocal() {
        // This keeps the local date-time but swaps the zone, which can change the instant. With
        // zone Asia/Tokyo and a system default of UTC, 00:00Z (09:00 in Tokyo) becomes 09:00Z.
        return getStartZoned().withZoneSameLocal(ZoneId.systemDefault());
    }

    public ZonedDateTime getEndZoned() {
        return getEnd().atZone(getZone());
    }

    public ZonedDateTime getEndLocal() {
        return getEndZoned().withZoneSameLocal(ZoneId.systemDefault());
    }

    public LocalDate getStartDate() {
        return getStartLocal().toLocalDate();
    }

    public LocalDate getEndDate() {
        return getEndLocal().toLocalDate();
    }

    public Duration getDuration() {
        return Duration.between(start, end);
    }

    protected ZoneId getZone() {
        return this.zone == null ? ZoneId.systemDefault() : this.zone;
    }

    public void setZone(ZoneId zone) {
        this.zone = zone;
    }

    public void setZoneId(String zoneId) {
        setZone(ZoneId.of(zoneId));
    }

    public boolean overlaps(TimeInterval otherInterval) {
        // Both ends are inclusive: 10:00-11:00 and 11:00-12:00 overlap because they touch at
        // 11:00.
        return (start.isBefore(otherInterval.end) || start.equals(otherInterval.end))
                && (end.isAfter(otherInterval.start) || end.equals(otherInterval.start));
    }

    public int compareStart(TimeInterval otherInterval) {
        return getStart().compareTo(otherInterval.getStart());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((end == null) ? 0 : end.hashCode());
        result = prime * result + ((start == null) ? 0 : start.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Instances of a subclass are never equal to a plain TimeInterval.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimeInterval other = (TimeInterval) obj;
        if (end == null) {
            if (other.end != null) {
                return false;
            }
        } else if (!end.equals(other.end)) {
            return false;
        }
        if (start == null) {
            if (other.start != null) {
                return false;
            }
        } else if (!start.equals(other.start)) {
            return false;
        }
        return true;
    }

    public boolean hasSameOffset() {
        // The offsets come from the system default zone after the same-local shift. They differ
        // when the interval crosses a daylight-saving change in that zone.
        return getStartLocal().getOffset().equals(getEndLocal().getOffset());
    }

    public boolean contains(Instant instant) {
        // Both ends count as inside, so the start and end instants themselves are contained.
        return this.start.compareTo(instant) <= 0 && this.end.compareTo(instant) >= 0;
    }

    @Override
    public int compareTo(Object o) {
        // Passing anything other than a TimeInterval throws ClassCastException.
        return compareStart((TimeInterval) o);
    }

}

/*
 * Holds a list of intervals in the order given and their span, which runs from the earliest start
 * to the latest end. The span is computed once in the constructor and backs the start, end,
 * single-day and offset queries. An empty set has a null span, so those getters return null or
 * false. Sets compare by the start of their span, and equality depends on the list and its order.
 */
package com.tortaro.anywherepad.schedule;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class TimeIntervalSet implements Comparable {

    /**
     * A shared empty instance. Its span is null, so its start, end and zoned getters return null.
     */
    public static final TimeIntervalSet EMPTY = new TimeIntervalSet(Collections.emptyList());

    private final List<TimeInterval> intervals;
    private TimeInterval span;

    public TimeIntervalSet(List<TimeInterval> intervals) {
        super();
        // The caller's list is copied, so later changes to it cannot make the stored span stale.
        this.intervals = new ArrayList<>(intervals);
        computeSpan();
    }

    public TimeIntervalSet(TimeInterval... intervals) {
        this(Arrays.asList(intervals));
    }

    private void computeSpan() {
        if (intervals.isEmpty()) {
            return;
        }

        Instant start = null;
        Instant end = null;
        for (TimeInterval ti : intervals) {
            Instant timeInstStart = ti.getStart();
            // For 9:00-10:00 and 8:00-8:30 the span is 8:00-10:00, and the gap between them is
            // included.
            if (start == null || start.isAfter(timeInstStart)) {
                start = timeInstStart;
            }

            Instant timeInstEnd = ti.getEnd();
            if (end == null || end.isBefore(timeInstEnd)) {
                end = timeInstEnd;
            }
        }

        this.span = new TimeInterval(start, end);
    }

    public Instant getStart() {
        if (span != null) {
            return span.getStart();
        }

        return null;
    }

    public ZonedDateTime getStartZoned() {
        if (span != null) {
            // The span never has a zone set, so this is the start re-expressed in the system
            // default zone.
            return span.getStartLocal();
        }

        return null;
    }

    public Instant getEnd() {
        if (span != null) {
            return span.getEnd();
        }

        return null;
    }

    public ZonedDateTime getEndZoned() {
        if (span != null) {
            return span.getEndLocal();
        }

        return null;
    }

    public TimeInterval getSpan() {
        return span;
    }

    public List<TimeInterval> getIntervals() {
        return new ArrayList<>(intervals);
    }

    public boolean isSingleDay() {
        if (this.span != null) {
            // Compares calendar dates in the system default zone. An empty set returns false.
            return span.getStartDate().equals(span.getEndDate());
        }

        return false;
    }

    public int compareStart(TimeIntervalSet otherSet) {
        // Both sets must be non-empty, because getStart returns null for an empty set.
        return getStart().compareTo(otherSet.getStart());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((intervals == null) ? 0 : intervals.hashCode());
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

        if (getClass() != obj.getClass()) {
            return false;
        }

        TimeIntervalSet other = (TimeIntervalSet) obj;
        // List equality depends on order, so the same intervals in a different order make the sets
        // unequal.
        if (intervals == null) {
            if (other.intervals != null) {
                return false;
            }
        } else if (!intervals.equals(other.intervals)) {
            return false;
        }

        return true;
    }

    public boolean isSameOffset() {
        return span != null && span.hasSameOffset();
    }

    @Override
    public int compareTo(Object o) {
        return compareStart((TimeIntervalSet) o);
    }
}

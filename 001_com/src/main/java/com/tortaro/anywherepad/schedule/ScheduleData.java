/*
 * A mutable holder for one schedule entry's start and end. ScheduleDataContainer.toIntervals reads
 * both as epoch milliseconds, and both are 0 until set.
 */
package com.tortaro.anywherepad.schedule;

import com.tortaro.anywherepad.marker.Marker;

public class ScheduleData implements Marker {

    private long start;
    private long end;

    public ScheduleData() {
        super();
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

}

/*
 * Bean holding a single long time value, filled by TimeParamsParser from an XML attribute.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.marker.Marker;

public class TimeParams implements Marker {

    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}

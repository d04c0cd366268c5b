/*
 * Carries two ToolType values, first and second, under the single event type TYPE_0. Both are
 * stored as given, so either may be null.
 */
package com.tortaro.viewer.pair;

import com.tortaro.annotation.event.marker.MarkerEvent;
import com.tortaro.annotation.state.ToolType;

public class PairEvent extends MarkerEvent {
    /**
     * auto generate serial version UID
     */
    private static final long serialVersionUID = 131892481813219252L;

    public final static int TYPE_0 = 0;

    private ToolType first, second;

    public PairEvent(Object source, ToolType first, ToolType second) {
        super(source, TYPE_0);
        this.first = first;
        this.second = second;
    }

    public ToolType getFirst() {
        return first;
    }

    public ToolType getSecond() {
        return second;
    }

}

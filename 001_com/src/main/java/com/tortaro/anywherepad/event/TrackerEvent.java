/*
 * Event whose single payload is the caller's AtomicBoolean, stored under the "tracker" key.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.azelf.event.data.EventData;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrackerEvent extends EventData {

    private static final long serialVersionUID = 6747670253317276418L;

    public TrackerEvent(AtomicBoolean tracker) {
        set("tracker", tracker);
    }

}

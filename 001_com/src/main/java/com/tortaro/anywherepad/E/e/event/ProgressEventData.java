/*
 * Event payload for a progress update, storing the message under progressMessage and the int value
 * under progressValue.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ProgressEventData extends EventData {

    private static final long serialVersionUID = -6572392572527126967L;

    public ProgressEventData(String message, int value) {
        set("progressMessage", message);
        set("progressValue", value);
    }
}

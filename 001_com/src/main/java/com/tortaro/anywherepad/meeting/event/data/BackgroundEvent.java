/*
 * Event payload that carries a caller's AtomicBoolean under the key "backgroundBoolean", which
 * MeetingInviteHandler reads back and sets to true.
 */
package com.tortaro.anywherepad.meeting.event.data;

import com.tortaro.azelf.event.data.EventData;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundEvent extends EventData implements Serializable {

    private static final long serialVersionUID = 7397652606893796932L;

    public BackgroundEvent(AtomicBoolean backgroundflag) {
        set("backgroundBoolean", backgroundflag);
    }
}

/*
 * Event data that stores a resolution id and an optional semaphore in the keyed store. It also
 * keeps an optional Meeting and a MeetingTask progress value in plain fields.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;

public class ResolutionProgressEvent extends EventData {

    private static final long serialVersionUID = 192461933033174896L;

    private Meeting resolution;
    private MeetingTask progressInfo;

    public ResolutionProgressEvent(String resId) {
        // The two shorter constructors chain with null arguments, so a missing semaphore or
        // resolution is stored as null.
        this(resId, null);
    }

    public ResolutionProgressEvent(String resId, Semaphore semaphore) {
        this(resId, semaphore, null);
    }

    public ResolutionProgressEvent(String resId, Semaphore semaphore, Meeting resolution) {
        set("resolutionId", resId);
        set("ProgressSemaphore", semaphore);
        // The Meeting is kept outside the keyed store; progressInfo stays null until
        // setProgressInfo is called.
        this.resolution = resolution;
    }

    public Meeting getResolution() {
        return resolution;
    }

    public MeetingTask getProgressInfo() {
        return progressInfo;
    }

    public void setProgressInfo(MeetingTask progressInfo) {
        this.progressInfo = progressInfo;
    }
}

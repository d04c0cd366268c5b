/*
 * Delegates a comparison of two meeting detail snapshots to a change detector and returns its
 * result.
 */
package com.tortaro.anywherepad.meeting;

public class MeetingDiffer {

    public MeetingDetails diff(RemoteMeetingDetails current, RemoteMeetingDetails originalOrLatest) {
        return new MeetingChangeDetector(current, originalOrLatest).detectChanges();
    }

}

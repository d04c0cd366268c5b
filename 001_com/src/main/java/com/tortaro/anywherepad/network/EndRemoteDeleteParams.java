/*
 * Builds, through the factory forMeeting, a parameter set holding the given meeting id under
 * MEETING_ID and the fixed value END_REMOTE_DELETE_SCHED_MEETING under ACTION; the constructor is
 * private, so forMeeting is the only way in.
 */
package com.tortaro.anywherepad.network;

/**
 * Request parameters for ending and deleting a remote scheduled meeting.
 */
public class EndRemoteDeleteParams
        extends RequestParams {

    public static final String MEETING_ID = "MEETING_ID";

    public static final String ACTION = "ACTION";

    public static final String END_REMOTE_DELETE_SCHED_MEETING = "END_REMOTE_DELETE_SCHED_MEETING";

    private EndRemoteDeleteParams(String meetingId) {
        this.setValue(MEETING_ID, meetingId);
        this.setValue(ACTION, END_REMOTE_DELETE_SCHED_MEETING);
    }

    public static EndRemoteDeleteParams forMeeting(String meetingId) {
        return new EndRemoteDeleteParams(meetingId);
    }

}

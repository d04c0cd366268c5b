/*
 * Network task whose call answers true when fetching the meeting by id returns a non-null result,
 * and false otherwise.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.network.async.NetworkTask;

final class MeetingExistsChecker extends NetworkTask {
    final String meetingId;

    MeetingExistsChecker(String meetingId) {
        this.meetingId = meetingId;
    }

    public final Boolean meetingExists() {
        return MeetingManager.fetchMeeting(meetingId, true, true) != null;
    }

    @Override
    public final Object call() {
        return meetingExists();
    }
}

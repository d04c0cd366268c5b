/*
 * Network task whose call fetches the remote details for one meeting id, requested as
 * MeetingType2.MEETING, and returns them unchanged as its result.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.network.async.NetworkTask;

final class MeetingLoader extends NetworkTask {
    final String meetingId;

    MeetingLoader(String meetingId) {
        this.meetingId = meetingId;
    }

    public final RemoteMeetingDetails loadMeeting() {
        return MeetingManager.fetchMeetingByType(meetingId, MeetingType2.MEETING, true);
    }

    @Override
    public final Object call() {
        return loadMeeting();
    }
}

/*
 * Network task whose call simply returns the meeting list fetched through DmsConnector, with no
 * caching or error handling in this class.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.network.async.NetworkTask;

final class ProfileLoader extends NetworkTask {
    public final MeetingList loadProfile() {
        return DmsConnector.fetchMeetingList();
    }

    @Override
    public final Object call() {
        return loadProfile();
    }
}

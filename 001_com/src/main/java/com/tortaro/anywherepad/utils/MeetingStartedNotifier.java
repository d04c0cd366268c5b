/*
 * Network task that sends a meeting-started notification for one meeting and shows an info dialog
 * only when the send reports success.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.network.async.NetworkTask;

final class MeetingStartedNotifier extends NetworkTask {
    final RemoteMeetingDetails meeting;

    MeetingStartedNotifier(RemoteMeetingDetails meeting) {
        this.meeting = meeting;
    }

    /**
     * The return value is always null, because the user-facing result is the dialog alone.
     */
    public final Void notifyMeetingStarted() {
        // A false result shows nothing here.
        if (MeetingManager.notifyMeetingStartedSafely(meeting.getId())) {
            DialogFactory.showInfo(UiText.MEETING_STARTED_NOTIFICATION_TITLE,
                    MessageKey.MEETING_STARTED_NOTIFICATION_SEND_SUCCESS);
        }

        return null;
    }

    @Override
    public final Object call() {
        return notifyMeetingStarted();
    }
}

/*
 * Opens a downloaded meeting in response to a UI event whose data must be a MeetingDownloadEvent.
 * If the meeting names a minimum version that this app does not meet, a dialog with an installer
 * link is shown and nothing opens. Otherwise cover templates are ensured and the meeting's
 * annotation mode is cleared, and then openMeeting is scheduled on the UI thread through SwtUtils.
 * Exceptions raised by these steps in handleEvent are logged with the meeting's online id, not
 * rethrown.
 */
package com.tortaro.meeting.view;

import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.CoverTemplates;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.meetingcalendar.MeetingOpener;
import com.tortaro.meetings.MeetingDownloadEvent;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingViewHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(MeetingViewHandler.class);

    public void handleEvent(UIEvent uiEvent) {
        // The cast is outside the try, so event data of another type throws ClassCastException out
        // of the handler.
        MeetingDownloadEvent meetingDownloadEvent = (MeetingDownloadEvent) uiEvent.getEventData();
        final RemoteMeetingDetails meeting = meetingDownloadEvent.getMeeting();

        try {
            // A blank minimum version passes the check, as does one the running version meets.
            if (!VersionUtils.isBlankOrAtLeast(meeting.getMinVersion())) {
                DialogFactory.showInstallerLink(
                        UiText.MEETING_UNABLE_TO_VIEW,
                        MessageKey.MEETING_REQUIRED_VERSION_TO_VIEW.bindLegacy(meeting.getMinVersion())
                );
                return;
            }
            CoverTemplates.ensureCoverTemplates(meeting);

            MeetingManager.clearAnnotationMode(meeting.getId());
            // The meeting is opened only after the version check, the cover templates and the
            // annotation reset have all succeeded on this thread.
            SwtUtils.runOnUi(() -> openMeeting(meetingDownloadEvent, meeting), true);
        } catch (final Exception e) {
            logger.error(String.format("Unable to view meeting: %s", meeting.getActualOnlineMeetingId()), e);
        }
    }

    public void openMeeting(MeetingDownloadEvent meetingDownloadEvent, RemoteMeetingDetails meeting) {
        // The meeting id must be a UUID string, or UUID.fromString throws
        // IllegalArgumentException. The context is built for the logged-in user with its flag set
        // to false.
        final MeetingContext recordObjects = new MeetingContext(UUID.fromString(meeting.getId()), false, AppContext.getLoginUser());

        MeetingTask task = meetingDownloadEvent.getTask();
        // A task is optional. When present, it is given the context before the meeting opens.
        if (task != null) {
            task.attach(recordObjects);
        }

        // Opens the meeting with the download event's mode and silent flag, with its third
        // argument set to false.
        MeetingOpener.open(
                meeting,
                recordObjects,
                false,
                meetingDownloadEvent.getMode(),
                meetingDownloadEvent.isSilent()
        );
    }
}

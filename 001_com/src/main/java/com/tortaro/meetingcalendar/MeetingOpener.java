package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.MeetingDownloadException;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.calendar.view.MeetingSection;
import com.tortaro.meetings.MeetingTask;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a meeting's documents in the viewer, through the meeting's own dispatcher. The mode
 * tells whether the meeting's updates are fetched first: TRUE always, CONDITIONAL when the DMS
 * is online, FALSE never. Made with a calendar section, it views or joins the meeting there.
 */
public class MeetingOpener {

    private static final Logger logger = LoggerFactory.getLogger(MeetingOpener.class);

    private final MeetingSection section;

    public MeetingOpener(MeetingSection section) {
        this.section = section;
    }

    public void open(RemoteMeetingDetails meeting) {
        open(meeting, false);
    }

    /** @param multiView {@code true} opens the meeting in its own viewer window */
    public void open(RemoteMeetingDetails meeting, boolean multiView) {
        section.joinOrView(meeting, TriState2.TRUE, multiView);
    }

    public static void open(RemoteMeetingDetails meeting, MeetingContext context, boolean fromLiveMeetingDisplay,
            TriState2 mode) {
        open(meeting, context, fromLiveMeetingDisplay, mode, false);
    }

    /** @param silent {@code true} hides the errors of fetching the meeting's updates */
    public static void open(RemoteMeetingDetails meeting, MeetingContext context, boolean fromLiveMeetingDisplay,
            TriState2 mode, boolean silent) {
        open(meeting, context, fromLiveMeetingDisplay, mode, silent, null, 0);
    }

    /** Opens the meeting at its agenda item {@code itemNo} (1-based), at the document {@code docId}. */
    public static void open(RemoteMeetingDetails meeting, MeetingContext context, boolean fromLiveMeetingDisplay,
            TriState2 mode, String docId, int itemNo) {
        open(meeting, context, fromLiveMeetingDisplay, mode, false, docId, itemNo);
    }

    private static void open(RemoteMeetingDetails meeting, MeetingContext context, boolean fromLiveMeetingDisplay,
            TriState2 mode, boolean silent, String docId, int itemNo) {
        if (mode.isTrue() || (mode.isConditional() && !AppContext.isDmsOffline())) {
            try {
                RemoteMeetingDetails updated = MeetingManager.retrieveMeetingInfo(meeting.getId(), true);
                if (updated != null) {
                    meeting = updated;
                }
            } catch (Exception e) {
                // A meeting marked for download only can't be opened without its update.
                if (e instanceof MeetingDownloadException && meeting.isForDownload()) {
                    if (!silent) {
                        ((MeetingDownloadException) e).showError();
                    }
                    return;
                }
                logger.error("Unable to fetch the updates of meeting " + meeting.getId(), e);
            }
        }
        MeetingManager.openMeetingDocsAtItemAsync(meeting, docId, itemNo, fromLiveMeetingDisplay, "", context);
    }

    /**
     * Opens a stored meeting by id, at the document {@code docId} when given; the task, when
     * given, listens on the opened meeting's dispatcher.
     */
    public static void viewMeeting(String meetingId, String docId, MeetingTask task) {
        RemoteMeetingDetails meeting = ServerDataUtils.findMeetingById(meetingId);
        if (meeting == null) {
            logger.error("Meeting {} is not stored.", meetingId);
            return;
        }
        MeetingContext context = new MeetingContext(UUID.fromString(meeting.getId()), false, AppContext.getLoginUser());
        if (task != null) {
            task.attach(context);
        }
        open(meeting, context, false, TriState2.CONDITIONAL, docId, 0);
    }
}

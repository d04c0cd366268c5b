/*
 * Runs as a background thread that every 30 seconds asks the server whether the meeting shown in a
 * detail view is hosted and joinable, then redraws that view's buttons on the UI thread. The
 * polled result is kept in two fields that this thread writes and the UI callback reads. The loop
 * ends when the thread is interrupted; an interrupt during the sleep leaves through the
 * InterruptedException handler.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.calendar.view.MeetingScheduleScreen;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingButtonUpdater extends Thread {

    public static final Logger log = LoggerFactory.getLogger(MeetingButtonUpdater.class);

    private String meetingId;

    private MeetingDetailView buttons;

    /**
     * Re-read from the view on every pass; the server's session id is written into it, and the UI
     * callback reads it back.
     */
    RemoteMeetingDetails meeting;

    private boolean hasRemoteSession;

    public MeetingButtonUpdater(MeetingDetailView buttons, String meetingId) {
        this.buttons = buttons;
        this.meetingId = meetingId;
    }

    @Override
    public void run() {
        super.run();
        try {
            while (!currentThread().isInterrupted()) {
                try {
                    meeting = buttons.getCurrentMeeting();
                    EimResponse eimResponse = DmsConnector.isMeetingHostedAndJoinable(meetingId);

                    if (null == eimResponse) {
                        this.hasRemoteSession = false;
                    }
                    else {
                        // A remote session counts only if the response carries a session id and
                        // that session has not already been downloaded locally.
                        this.hasRemoteSession = (!StringUtils.isEmpty(eimResponse.getSessionMeetingID()))
                            && (!MeetingScheduleScreen.isDownloaded(eimResponse.getSessionMeetingID()));

                        meeting.setRemoteMeetingId(eimResponse.getSessionMeetingID());
                    }
                }
                catch (Exception e) {
                    // Any failure while polling is logged and treated as no remote session, and
                    // the loop still refreshes the buttons.
                    this.hasRemoteSession = false;
                    log.error("Error on updating buttons", e);
                }
                refreshButtons();
                Thread.sleep(30000L);
            }
        }
        catch (InterruptedException e) {
            log.info("MeetingDetailContBtnThread interrupted");
        }
    }

    private void refreshButtons() {
        // The disposed check covers a view that was closed while this thread was sleeping or
        // polling.
        SwtUtils.runOnUi(() -> {
            if (!buttons.isDisposed()) {
                buttons.showMeeting(meeting, hasRemoteSession);
            }
        }, true);
    }

}

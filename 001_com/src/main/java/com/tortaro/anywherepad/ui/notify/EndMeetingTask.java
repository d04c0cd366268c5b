package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.calendar.view.MeetingScheduleScreen;

/**
 * Network task on the end-meeting path: it ends the meeting on the DMS, marks the meeting
 * downloaded, then runs the post-leave steps.
 */
class EndMeetingTask extends NetworkTask {

    final ServerConnection session;

    final boolean redirect;

    final MeetingLeaver leaver;

    EndMeetingTask(MeetingLeaver leaver, ServerConnection session, boolean redirect) {
        this.leaver = leaver;
        this.session = session;
        this.redirect = redirect;
    }


    @Override
    public Object call() {
    	try {
            // An end the DMS refuses or any exception shows the same dialog and skips the post-leave
            // steps, even though MeetingLeaver already closed the connection.
            if (!DmsConnector.checkAccountActive(this.session.getUser().getMeetingId())) {
            	DialogFactory.showPlainDialog(
                           MessageKey.UNABLE_TO_END_MEETING,
                           MessageKey.NETWORK_CONNECTION_CHECK);
            	return null;
            }
            MeetingScheduleScreen.markDownloaded(SwtUtils.getViewer().getDocument().getDocumentInfo().getMeetingId());
    	}catch(Exception e) {
    		DialogFactory.showPlainDialog(
                        MessageKey.UNABLE_TO_END_MEETING,
                        MessageKey.NETWORK_CONNECTION_CHECK);
    		return null;
    	}

    	leaver.createPostLeaveAction(this.redirect).run();

        return null;
    }

}

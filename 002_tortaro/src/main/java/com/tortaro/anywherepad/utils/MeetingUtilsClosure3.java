/*
 * Runs on its own thread to open a remote meeting in a viewer. It builds the meeting document from
 * the remote details and copies the meeting id into meeting info on a new outgoing client
 * connection. It then passes a library-mode viewer to SWTUtils.execute for opening. When agendaNo
 * is positive, it moves the viewer to that agenda's page. Any exception is printed and logged, and
 * the thread ends without rethrowing.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;

final class MeetingUtilsClosure3 extends Thread {

    private final RemoteMeetingDetails details;
    private final int agendaNo;

    MeetingUtilsClosure3(RemoteMeetingDetails details, int agendaNo) {
        super();
        this.details = details;
        this.agendaNo = agendaNo;
    }

    @Override
    public void run() {
        try {
            PadMeetingDocument<PadPDFDocument> meetingDoc =
                PadFileUtils.generatePadMeetingDocument(this.details);

            final OutgoingClientConnection client = new OutgoingClientConnection();
            OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
            meetingInfo.setMeetingId(this.details.getId());
            client.setMeetingInfo(meetingInfo);
            final Viewer v = new Viewer(meetingDoc, ViewerMode.LIBRARY);
            SWTUtils.execute(new OpenMeetingViewerRunnable(v), false);
            // An agendaNo of zero or below skips the jump, so the viewer stays on the page it
            // opened at.
            if (this.agendaNo > 0) {
                int pageNo = MeetingUtils.getAgenda(meetingDoc, this.agendaNo).getPageNo();
                // The page is set directly on this worker thread, right after the open request,
                // with no delay.
                v.getData().setLocalPageNo(pageNo);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            SWTUtils.logError(e);
        }
    }
}

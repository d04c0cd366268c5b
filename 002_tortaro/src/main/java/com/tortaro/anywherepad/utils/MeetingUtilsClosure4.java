/*
 * Opens a meeting viewer on a worker thread and jumps to one document inside an agenda item. It
 * sets up the document, client meeting info and viewer the same way as the meeting-only opener.
 * The target page is the agenda's start page plus the page counts of the documents listed before
 * the one whose id matches docId. The page change is deferred. On Mac, a plain thread waits four
 * seconds and then posts to the Swing event queue. Elsewhere, a runnable that waits 400 ms goes
 * through SWTUtils.execute.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;

final class MeetingUtilsClosure4 extends Thread {

    private final RemoteMeetingDetails details;
    private final String docId;
    private final int agendaNo;

    MeetingUtilsClosure4(RemoteMeetingDetails details, int agendaNo, String docId) {
        super();
        this.details = details;
        this.agendaNo = agendaNo;
        this.docId = docId;
    }

    @Override
    public void run() {
        try {
            PadMeetingDocument<PadPDFDocument> meetingDoc = PadFileUtils.generatePadMeetingDocument(this.details);

            final OutgoingClientConnection client = new OutgoingClientConnection();
            OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
            meetingInfo.setMeetingId(this.details.getId());
            client.setMeetingInfo(meetingInfo);
            final Viewer v = new Viewer(meetingDoc, ViewerMode.LIBRARY);
            SWTUtils.execute(new OpenAgendaViewerRunnable(v), false);
            if (this.agendaNo > 0) {
                PadMeetingAgendaItem agenda = MeetingUtils.getAgenda(meetingDoc, this.agendaNo);
                int pageNo = agenda.getPageNo();
                // Example: the agenda starts at page 5 and two documents of 3 and 2 pages come
                // before the match, giving 5+3+2 = 10. If no id matches, every document's pages
                // are added. The comparison ignores case.
                for (PadMeetingAgendaDocument documents : agenda.getAgendaDocuments()) {
                    boolean equalsIgnoreCase = this.docId.equalsIgnoreCase(documents.getDocumentId());
                    if (equalsIgnoreCase) {
                        /*
                         * the doc is reached
                         */
                        break;
                    }
                    /*
                     * accumulate no of pages present in the previous doc.
                     */
                    pageNo += documents.getNoOfPage();
                }
                final int finalPageNo = pageNo;
                // On Mac the wait runs off the UI path, and the page is set later through
                // SwingUtilities.invokeLater.
                if (AnywherePadEngine.isMac()) {
                    new Thread(new ScrollToPageAfterDelayRunnable(v, finalPageNo)).start();
                } else {
                    // The non-Mac path passes true to SWTUtils.execute, unlike the viewer-open
                    // call above, which passes false.
                    SWTUtils.execute(new SetLocalPageNoAfterDelayRunnable(v, finalPageNo), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SWTUtils.logError(e);
        }
    }

}

/*
 * Reacts to server responses for the document viewer: it registers itself as a response listener
 * on the shared client connection when constructed, and each callback updates the shared
 * ViewerData, shows dialogs or popups, or writes to the local database. A dropped connection
 * starts a background thread that retries the reconnect and the meeting rejoin. Annotation
 * catch-up is a request/response loop: once a file finishes loading, a delta is requested, and
 * each delta batch is saved to the database and to the on-screen page annotations. Further deltas
 * are requested until the gap to the first delayed live message is closed, and then paused
 * messages resume. Presenter handoff, page navigation, focus requests and files added during a
 * meeting are handled here too, while many other callbacks are empty.
 */
package com.tortaro.owlpad.controller.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.MeetingRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.IResponseEventListener;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.AdhocFileDownloadUtil;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.HighlightUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.request.viewer.FocusRequestInfo;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.toolbar.menu.NewAttendeePopup;
import com.tortaro.owlpad.ui.toolbar.menu.NewFilePopup;
import com.tortaro.owlpad.utils.OwlPadMeetingFileUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Controller for response events in the viewer.
 * 
 */

public class ResponseController implements IResponseEventListener {

    private Log logger = LogFactory.getLog(ResponseController.class);
    
    /**
     * Shared viewer state that every callback reads and changes; being final, one controller
     * serves a single ViewerData for its whole life.
     */
    private final ViewerData data;
    private ReconnectThread reconnectThread = null;     // thread used to automatically reconnect the user if the connection from
                                                        // the client to the server is lost
    
    public ResponseController(ViewerData data) {        
        // The field is assigned before registering, so any callback that arrives as soon as
        // registration completes already sees the data.
        this.data = data;
        // Registration happens in the constructor; dispose is the matching call that removes it
        // when the controller is no longer used.
        addToEventManager();
    }
    
    public ViewerData getData() {
        return data;
    }
    
    /**
     * Adds this controller to the list of observer of the response events
     */
    protected void addToEventManager() {
        // This method is overridable and is called from the constructor, so an override runs
        // before any subclass field initializers have run.
        OutgoingClientConnection.getClient().addResponseEventListener(this);
    }
    
    /**
     * Disposes of this controller. This should be called when this controller is no longer needed.
     */
    public void dispose() {
        // Removal targets whatever client getClient returns at the moment dispose is called.
        OutgoingClientConnection.getClient().removeResponseEventListener(this);
    }
    
    /*
     * =============================================================================
     * Implementation of Response Event Listener
     * =============================================================================
     */

    @Override
    public void processMeetingInfo(OutgoingClientConnection client, OwlPadServiceMeetingInfo info) {
        // Compares the meeting id in the response with the meeting the client holds; a match
        // rejoins that Wi-Fi meeting with this device id and the app user's name, id and server
        // id, while a mismatch reports a failed reconnect and closes the client.
        OwlPadServiceMeetingInfo retrievedMeeting = info;
        OwlPadServiceMeetingInfo meetingInfo = client.getMeetingInfo();
        
        if (meetingInfo.getMeetingId().equals(retrievedMeeting.getMeetingId())) {
            try {
                // A join failure is only logged at debug level; no dialog is shown on this path.
                client.joinWifiMeeting(meetingInfo, AnywherePadEngine.getDeviceId(),
                        AnywherePadAppUser.getInstance().getFullName(),
                        String.valueOf(AnywherePadAppUser.getInstance().getUserId()),
                        AnywherePadAppUser.getInstance().getServerId());
            } catch (Exception e) {
                logger.debug("Error during meeting info request processing", e);
            }
        } else {
            // The failure dialog is wrapped in a Runnable for SwingUtils.invoke, while the
            // reconnect-dialog flag and the client close run directly on the calling thread.
            SwingUtils.invoke(new Runnable() {
                public void run() {
                    PadOptionPane.showCouldNotReconnectToMeetingDialog();
                }
            });
            
            getData().setReconnectDialogVisible(false);
            try {
                // The connection is closed because the meeting it would join is not the one held;
                // an IOException while closing is logged and then ignored.
                client.close(true);
            } catch (IOException e) {
                logger.debug("Error during meeting info request processing", e);
            }
        }
    }

    @Override
    public void processFileEnd(OutgoingClientConnection client) {
        // The locally stored annotation version for this meeting is the starting point sent with
        // the delta request below.
        int version = OwlPadMeetingFileUtils.retrieveMeetingAnnotationVersion(client.getMeetingInfo().getMeetingId());
        
        // Incoming messages are paused before the delta request so live annotation messages cannot
        // be applied ahead of the delta that precedes them; processDeltaAnnotations resumes them.
        // Only the meeting server answers the request with the delta (618); a Wi-Fi host does not,
        // so its live messages are not paused.
        if (client.isRemoteMeeting()) {
            client.pauseNetMessages();
        }
        client.sendAnnotationDeltaReq(version);             // retrieve latest changes for the file
        // The delta dialog stays up until processDeltaAnnotations finds that no further round is
        // needed and hides it.
        getData().setDeltaDialogVisible(true);
        
        // The presenter skips the join sync; every other participant requests it once the file has
        // loaded.
        if (!getData().isSpeaker())  OutgoingClientConnection.getClient().sendSyncOnJoin();
        // Marking the meeting as connected and resuming ad hoc downloads undoes what
        // processDisconnection did when the link dropped.
        getData().setConnectedToMeeting(true);
        AdhocFileDownloadUtil.resumeDownloads();
        
    }
    
    @Override
    public void processAttendeeInfoEnd(OutgoingClientConnection client) {
        getData().setReconnectDialogVisible(false);                 // close the reconnect dialog
        OutgoingClientConnection.getClient().sendSyncOnJoin();      // retrieve the other info of the client's last viewed file
        // Same end state as processFileEnd, with the connected flag set and downloads resumed, but
        // with no delta request, and the sync is sent whatever the speaker role.
        getData().setConnectedToMeeting(true);
        AdhocFileDownloadUtil.resumeDownloads();
    }
    
    @Override
    public void processDisconnection(OutgoingClientConnection client) {
        // Shared-mode state is torn down first, so the viewer falls back to local handling before
        // the reconnect attempts begin.
        stopScreenShare();
        getData().setSettingFocus(false);
        // Both pending focus queues are cleared because requests made before the drop cannot be
        // answered on a new connection.
        getData().removeAllPendingLocalModeRequest();               // remove all pending focus requests
        getData().removeAllPendingSharedModeRequest();              // remove all pending focus requests
        // Setting the list to null means the first participant list received after reconnecting is
        // stored without any new-attendee popup, since processMeetingParticipants only compares
        // against a non-null previous list.
        getData().setParticipantList(null);
        getData().setConnectedToMeeting(false);
        getData().setReconnectDialogVisible(true);
        // A fresh reconnect thread replaces any one still running; the disconnected dialog below
        // is shown after that thread has started, so the two run side by side.
        resetReconnectThread();
        PadOptionPane.showDisconnectedDialog();
        // Ad hoc downloads stay paused until processFileEnd or processAttendeeInfoEnd resumes
        // them.
        AdhocFileDownloadUtil.pauseDownloads();
    }

    /**
     * Resets the thread for automatically reconnecting this user back to the meeting.
     */
    private void resetReconnectThread() {
        // Interrupting first keeps at most one reconnect thread referenced by this controller, so
        // two loops never retry under its control at once.
        interruptReconnectThread();
        reconnectThread = new ReconnectThread();
        reconnectThread.start();
    }

    /**
     * Interrupts the reconnection thread, if any.
     */
    private void interruptReconnectThread() {
        // Interrupting only sets the thread's interrupt flag; the old thread reacts to it at its
        // next Thread.sleep between attempts.
        if (reconnectThread != null) {
            reconnectThread.interrupt();
            reconnectThread = null;
        }
    }    

    /**
     * Thread for automatically reconnecting this user to the meeting
     */
    private class ReconnectThread extends Thread {
        /**
         * The fixed name identifies the thread, for example in thread dumps.
         */
        public ReconnectThread() {
            super("RECONNECT_THREAD");
        }
        
        /**
         * Tries up to 20 times, 3000 ms apart. Each attempt reconnects with the user's full name
         * and then rejoins as a Wi-Fi or remote meeting, and an exception in either step counts as
         * one failed attempt. When all 20 fail, the loop sleeps 20 × 3 s = 60 s in total on top of
         * the attempt times before giving up.
         */
        public void run() {
            try {
                getData().setReconnectDialogVisible(true);              // show the reconnection dialog 
                boolean connected = false;
                int ctr = 20;                                           // counter for the number of times a reconnection will be tried
                
                while (!connected && ctr > 0) {
                    try {
                        // The client is fetched again on each attempt rather than held across
                        // attempts.
                        OutgoingClientConnection client = OutgoingClientConnection.getClient();
                        client.reconnect(AnywherePadAppUser.getInstance().getFullName());
                        
                        // A client that is neither a Wi-Fi nor a remote meeting counts as
                        // connected after a successful reconnect alone.
                        if (client.isWifiMeeting()) {
                            client.joinWifiMeeting(client.getMeetingInfo(), client.getAppDeviceName(), client.getAppUserName(), client.getDmsUserId(), client.getDmsServerId());
                        } else if (client.isRemoteMeeting()) {
                            client.joinRemoteMeeting(client.getAppDeviceName(), client.getAppUserName(), client.getDmsUserId(), client.getDmsServerId());
                        }
                        // Reached only when both the reconnect and the join call returned without
                        // throwing.
                        connected = true;
                    } catch (Exception e) {
                        // The sleep sits inside the catch, so an interrupt during it escapes to
                        // the outer InterruptedException handler and ends the loop without the
                        // failure dialog.
                        Thread.sleep(3000);
                        ctr--;
                    }
                }
                
                // Reached after 20 failures: the reconnect dialog is hidden before the
                // could-not-reconnect message appears.
                if (!connected) {
                    getData().setReconnectDialogVisible(false);         // show the error dialog
                    PadOptionPane.showCouldNotReconnectDialog();
                }
            } catch (InterruptedException e) {
                // Within this class, interrupts come only from interruptReconnectThread, when a
                // newer disconnection replaces this thread, so the interrupt is just logged.
                logger.info("Error in reconnect thread", e);
            } catch (Exception e) {
                // Any other exception outside the retry loop is reported to the user in the same
                // way as running out of attempts.
                getData().setReconnectDialogVisible(false);             // show the error dialog
                PadOptionPane.showCouldNotReconnectDialog();
                logger.info("Error in reconnect thread", e);
            }
        }
    }
    
    @Override
    public void processDeltaVersion(OutgoingClientConnection client, final int annotVersion) {
        // The version is saved on a new background thread, so this callback returns at once and
        // the write may finish after later callbacks have started.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Commits on success, rolls back and rethrows on failure, and calls
                    // closeConnection in every case; the outer catch only logs.
                    Connection conn = ConnectionManager.getConnection();
                    try {
                        saveLatestAnnotVersion(conn, annotVersion);
                        conn.commit();
                    } catch (Exception e) {
                        // If rollback itself throws, that exception replaces the original one and
                        // is the one logged below.
                        conn.rollback();
                        throw e;
                    } finally {
                        ConnectionManager.closeConnection();
                    }
                } catch (Exception e) {
                    // Here getClass() is the anonymous Thread subclass, so the log category
                    // differs from the logger field's; a null or empty message is logged as an
                    // empty string.
                    LogFactory.getLog(getClass()).info(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
                }
            }
        }.start();
    }

    /**
     * Saves the latest annotation version of a file in a meeting
     * 
     * @param conn
     * @param annotVersion
     */
    private void saveLatestAnnotVersion(Connection conn, int annotVersion) {
        // The MEETING_ID key is the meeting id followed by the internal user id, so each local
        // user has a separate version row per meeting; meeting id M1 with user id 7 gives the key
        // M17.
        MeetingRecord meetingRec = new MeetingRecord();
        meetingRec.setField("MEETING_ID",
        		OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId() + AnywherePadEngine.getDmsInternalUserId());
        meetingRec.setField("ANNOT_VERSION", annotVersion);
        meetingRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
        meetingRec.setField("MEETING_TYPE", "J");
        meetingRec.setField("DOCUMENT_ID", "-");
        meetingRec.setField("MEETING_TYPE", "J");
        meetingRec.setUpdateFields("ANNOT_VERSION");
        meetingRec.save(conn);
    }
    
    @Override
    public void processDeltaAnnotations(OutgoingClientConnection client, Object deltaAnnotations) {
        // The response is a map holding annotLatestVersion and an annotChanges list; the version
        // is saved with the changes before deciding whether another round is needed.
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> responseMap = (Map<String, Object>) deltaAnnotations;

            // A missing annotLatestVersion fails on unboxing and ends in the logging catch below.
            int annotLatestVersion = (Integer) responseMap.get("annotLatestVersion");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> annotChanges = (List<Map<String, Object>>) responseMap.get("annotChanges");
            
            saveDeltaAnnotations(annotLatestVersion, annotChanges);
            
            // Another round is requested only if this batch had changes and the first delayed live
            // message is still more than one version ahead. With latest 10 and first delayed 15,
            // 15 > 11, so a delta from version 10 is requested; with first delayed 11 the loop
            // stops. An empty batch always stops it.
            if (annotChanges != null && !annotChanges.isEmpty() &&
                    client.getFirstDelayedAnnotVersion() > (annotLatestVersion + 1)) {
                client.sendAnnotationDeltaReq(annotLatestVersion);
            } else {
                // Ending the loop hides the delta dialog and resumes the live messages that
                // processFileEnd paused.
                getData().setDeltaDialogVisible(false);
                client.continueNetMessages();
            }            
        } catch (Exception e1) {
            e1.printStackTrace();
            LogFactory.getLog(getClass()).info(e1.getMessage(), e1);
        }
    }
    
    /**
     * Saves the annotations from the delta in the database
     * 
     * @param annotLatestVersion
     * @param annotChanges
     */
    private void saveDeltaAnnotations(int annotLatestVersion,
            List<Map<String, Object>> annotChanges) {
        
        // Meeting, server and user ids are read once and used for every record, so all rows in
        // this batch share the same key parts.
        final String meetingID = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
        final String serverID = AnywherePadAppUser.getInstance().getServerId();
        final Long createBy = AnywherePadAppUser.getInstance().getUserId();

        try {
            // All changes and the new version share one connection and one commit. Any failure
            // rolls back the whole batch, version included, and is only logged, so
            // processDeltaAnnotations still goes on to its next-round check.
            Connection conn = ConnectionManager.getConnection();
            try {
                saveLatestAnnotVersion(conn, annotLatestVersion);
                
                if (annotChanges != null && !annotChanges.isEmpty()) {
                    // Each change carries its document id in FHPageDocId and its kind in
                    // annotType; changes of any type other than freehand and highlight are
                    // skipped.
                    for (Map<String, Object> annotMap : annotChanges) {
                        SWTUtils.logInfo("processing delta: " + annotMap.toString());
                        String documentID = (String) annotMap.get("FHPageDocId");
                        String annotType = (String) annotMap.get("annotType");
                        if (PadAnnotation.PadAnnotationType.FREEHAND.getTypeStr().equals(annotType)) {
                            saveFreehand(conn, annotMap, documentID, meetingID, serverID,
                                    createBy);
                        } else if (PadAnnotation.PadAnnotationType.HIGHLIGHT.getTypeStr().equals(annotType)) {
                            saveHighlightOrNote(conn, annotMap, documentID, meetingID, serverID, createBy);
                        }
                    }
                }
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                e.printStackTrace();
                throw e;
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (Exception e) {
            LogFactory.getLog(getClass()).info("error in saving annotation delta", e);
        }        
    }

    /**
     * Saves a freehand annotation. This can either be a new freehand, an update to the freehand or 
     * a deletion of a freehand.
     * 
     * @param conn
     * @param annotMap
     * @param documentID
     * @param meetingID
     * @param serverID
     * @param createBy
     * @throws SQLException
     */
    private void saveFreehand(Connection conn, Map<String, Object> annotMap, String documentID,
            String meetingID, String serverID, Long createBy) throws SQLException {

        String annotAction = (String) annotMap.get("annotAction");

        // The delete id comes from annotId and falls back to FHUUID when annotId is null or empty.
        if ("D".equals(annotAction)) {// delete
            String annotID = (String) annotMap.get("annotId");
            if (StringUtils.isEmpty(annotID)) {
                annotID = (String) annotMap.get("FHUUID");
            }
            FreehandAnnotationRecord freehandRec;
            freehandRec = new FreehandAnnotationRecord();
            freehandRec.setAnnotationId(annotID);
            freehandRec.setDocumentId(documentID);
            freehandRec.setMeetingId(meetingID);
            freehandRec.setServerId(serverID);
            freehandRec.setUserId(createBy);
            // A delete for a stroke that is not stored locally is ignored, so a repeated delta
            // does not fail on a missing row.
            if (!freehandRec.exists(conn)) { return; }

            // A new annotation object carries the keys needed to take the stroke off the screen
            // and delete its row; values from the stored record overwrite them when retrieval
            // succeeds.
            PadFreehandAnnotation freehandAnnotation = new PadFreehandAnnotation();
            freehandAnnotation.setAnnotationId(annotID);
            freehandAnnotation.setMeetingId(meetingID);
            freehandAnnotation.setServerId(serverID);
            freehandAnnotation.setCreateBy(createBy);
            freehandAnnotation.setDocumentId(documentID);

            try {
                freehandRec.retrieve(conn);
                freehandAnnotation.setDocumentId(freehandRec.getDocumentId());
                freehandAnnotation.setAuthorId(freehandRec.getAuthorId());
                freehandAnnotation.setAuthorName(freehandRec.getAuthorName());
                freehandAnnotation.setMeetingId(freehandRec.getMeetingId());

				// FHPageNum, when present, is already the meeting page; otherwise the record's
				// document id and page number are mapped to one through getViewerPageNo.
				int meetingPageNo;
				if (annotMap.get("FHPageNum") != null) {
					meetingPageNo = (Integer) annotMap.get("FHPageNum");
				} else {
					meetingPageNo = getData().getViewerPageNo(freehandRec.getDocumentId(),
							freehandRec.getPageNo());
				}

                ((PadFreehandPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer()
                        .getAnnotationControllers().getFreehandController().getPageAnnotations(
                                meetingPageNo, false, PadFreehandPageAnnotations.class))
                        .removeFromPageAnnotations(freehandAnnotation);
            } catch (RuntimeException e1) {
                // nothing to remove from the page
            }
            // The row is deleted even when retrieving the record or removing it from the screen
            // threw a RuntimeException.
            freehandAnnotation.delete(conn);
        } else {// insert annotation
            // Inserts require FHPageNum; a missing value fails on unboxing and rolls back the
            // whole batch.
            int meetingPageNo = (Integer) annotMap.get("FHPageNum");
            String fhuuid = (String) annotMap.get("FHUUID");
            // A missing or empty author name is stored as Guest.
            String author = StringUtils.defaultIfEmpty((String) annotMap.get("FHAuthor"), "Guest");

            Object authorIdStr = annotMap.get("FHAuthorId");
            // FHAuthorId may arrive as a number or as a string; its text form is parsed, and a
            // missing value leaves the author id null.
            Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());
            FreehandAnnotationRecord freehandRec = new FreehandAnnotationRecord();
            freehandRec.setAnnotationId(fhuuid);
            freehandRec.setDocumentId(documentID);
            freehandRec.setMeetingId(meetingID);
            freehandRec.setServerId(serverID);
            freehandRec.setUserId(createBy);
            if (freehandRec.exists(conn)) {// annotation was already saved
                if ("I".equals(annotAction)) { return;// move on to the
                    // next message
                }
                // annotation needs to be updated
            }

            // FHPoints present means an ink stroke with a color and points; its absence means an
            // eraser mask whose points come from FHMaskPoints.
            Object pointMap = annotMap.get("FHPoints");

            PadFreehandPageAnnotations freehandPageAnnotations = (PadFreehandPageAnnotations) SWTUtils
                    .getViewer().getScreen().getCoverLayer().getAnnotationControllers()
                    .getFreehandController()
                    .getPageAnnotations(meetingPageNo, false, PadFreehandPageAnnotations.class);
            // The screen controller is looked up by meeting page number, while the stored row uses
            // the document's own page number taken from PageInfo.
            int documentPageNo = getData().getPageInfo(meetingPageNo).getDocumentPageNo();

            if (pointMap != null) {// freehand
                @SuppressWarnings("unchecked")
                Map<String, Object> fhPoints = (Map<String, Object>) pointMap;

                int color = (Integer) fhPoints.get("FHPointsColor");
                @SuppressWarnings("unchecked")
                ArrayList<String> fhPointsPoints = (ArrayList<String>) fhPoints.get("FHPointsPoints");

                // A visible stroke: not private, not an eraser, with its color decoded from the
                // integer code and its points taken from the message.
                PadFreehandAnnotation freehandStroke = new PadFreehandAnnotation();
                freehandStroke.setAuthorId(authorId);
                freehandStroke.setAuthorName(author);
                freehandStroke.setColor(PadAnnotationColor.convertIntegerToColor(color));
                freehandStroke.setDocumentId(documentID);
                freehandStroke.setMeetingId(meetingID);
                freehandStroke.setPageNo(documentPageNo);
                freehandStroke.setPrivate(false);
                freehandStroke.setAnnotationId(fhuuid);
                freehandStroke.setErase(false);
                freehandStroke.setPoints(fhPointsPoints);
                freehandStroke.insert(conn);

                // The screen is updated only after the insert returns, so a failed insert leaves
                // the page as it was.
                freehandPageAnnotations.addToPageAnnotations(freehandStroke);
            } else {// mask
                @SuppressWarnings("unchecked")
                ArrayList<String> FHMaskPoints = (ArrayList<String>) annotMap.get("FHMaskPoints");
                // Masks are stored as erase strokes with the default color and no author id.
                PadFreehandAnnotation freehandStroke = new PadFreehandAnnotation();
                freehandStroke.setAuthorName(author);
                freehandStroke.setColor(OwlPadUIConst.DEFAULT_COLOR);
                freehandStroke.setDocumentId(documentID);
                freehandStroke.setPageNo(documentPageNo);
                freehandStroke.setPrivate(false);
                freehandStroke.setAnnotationId(fhuuid);
                freehandStroke.setErase(true);
                freehandStroke.setPoints(FHMaskPoints);
                freehandStroke.setMeetingId(meetingID);
                freehandStroke.insert(conn);

                freehandPageAnnotations.addToPageAnnotations(freehandStroke);
            }
        }
    }    

    /** 
     * Saves a highlight annotation.
     * This method will check whether this is a highlight, postit or a dummy note that's 
     * to be saved. Dummy notes that is used for postits/notes without a highlight is also saved.
     * 
     * @param conn
     * @param annotMap
     * @param docId
     * @param meetingID
     * @param serverID
     * @param createBy
     * @throws SQLException
     */
    private void saveHighlightOrNote(Connection conn, Map<String, Object> annotMap, String docId,
            String meetingID, String serverID, Long createBy) throws SQLException {
        
        String annotAction = (String) annotMap.get("annotAction");
		// PAGE_NO is a meeting page number and must be present; getPageInfo maps it to the
		// document page number used in the stored rows.
		int meetingPageNo = (Integer) annotMap.get("PAGE_NO");
		
		PageInfo pageInfo = getData().getPageInfo(meetingPageNo);

		// retrieve the meeting file doc id
		String documentID = (String) annotMap.get("PAGE_DOC_ID");

		// retrieve the document page no.
		int documentPageNo = pageInfo.getDocumentPageNo();

		// check if the record is to be deleted
        if ("D".equals(annotAction)) {
            // A delete id may name either a highlight or a note, so both record types are keyed
            // with it, letting whichever exists be found.
            String annotID = (String) annotMap.get("annotId");

            HighlightAnnotationRecord highlightRec = new HighlightAnnotationRecord();
            highlightRec.setAnnotationId(annotID);
            highlightRec.setMeetingId(meetingID);
            highlightRec.setDocumentId(documentID);
            highlightRec.setServerId(serverID);
            highlightRec.setUserId(createBy);

            PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
            postItRec.setAnnotationId(annotID);
            postItRec.setMeetingId(meetingID);
            postItRec.setDocumentId(documentID);
            postItRec.setServerId(serverID);
            postItRec.setUserId(createBy);

            // no such record to delete
            if (!highlightRec.exists(conn) && !postItRec.exists(conn)) {
                return;
            }

            try {
				// Highlight path: its on-screen highlight is removed along with any linked note. A
				// RuntimeException anywhere in this block, for example from retrieve, sends
				// control to the note path in the catch below.
				highlightRec.retrieve(conn);
				PadHighlightPageAnnotations highlightPageAnnots = (PadHighlightPageAnnotations) SWTUtils
						.getViewer().getScreen().getCoverLayer().getAnnotationControllers()
						.getHighlightController().getPageAnnotations(meetingPageNo, false,
								PadHighlightPageAnnotations.class);

                PadHighlightAnnotation padHighlight = highlightPageAnnots.getAnnotation(highlightRec
                        .getAnnotationId());
                if (padHighlight != null) {
                    // The note record is re-keyed to the highlight's linked note id; that linked
                    // note is taken off the screen and deleted through doDelete.
                    postItRec.setAnnotationId(padHighlight.getPostItId());
                    highlightPageAnnots.removeFromPageAnnotations(padHighlight);
                    String postItId = padHighlight.getPostItId();
                    if (postItId != null) {
                        PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController().getPageAnnotations(
                        		meetingPageNo, false, PadPostItPageAnnotations.class);
                        PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(postItId);
                        if (padPostIt != null) {
                            postItPageAnnot.removeAnnotation(padPostIt);
                            padPostIt.doDelete(conn);
                        }
                    }
                } else {
                    // With no on-screen highlight, a placeholder holding only the keys is built so
                    // that the same delete call below runs on it.
                    padHighlight = new PadHighlightAnnotation(Color.GREEN);
                    padHighlight.setAnnotationId(annotID);
                    padHighlight.setMeetingId(meetingID);
                    padHighlight.setDocumentId(documentID);
                    padHighlight.setServerId(serverID);
                }
                // The delete carries a change count one past the stored one; a stored count of 3
                // gives 4.
                padHighlight.setChangeCount(highlightRec.getChangeCount() + 1);
                padHighlight.delete(conn);                        
            } catch (RuntimeException e1) {                    
                try {
					// Note path: the same pattern, removing the note from the screen if it is
					// shown or building a keyed placeholder, then deleting with the stored change
					// count plus one.
					postItRec.retrieve(conn);
					PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils
							.getViewer().getScreen().getCoverLayer().getAnnotationControllers()
							.getPostItController().getPageAnnotations(meetingPageNo, false,
									PadPostItPageAnnotations.class);
                    PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(annotID);
                    if (padPostIt != null) {
                        postItPageAnnot.removeFromPageAnnotations(padPostIt);
                    } else {
                        padPostIt = new PadPostItAnnotation();
                        padPostIt.setAnnotationId(annotID);
                        padPostIt.setMeetingId(meetingID);
                        padPostIt.setDocumentId(documentID);
                    }
                    padPostIt.setChangeCount(postItRec.getChangeCount() + 1);
                    padPostIt.delete(conn);
                } catch (RuntimeException e2) {
                    // A failure on both paths is only logged, and the batch goes on with its next
                    // change.
                    SWTUtils.logError(e2);
                }
            }
        } else {
            // Insert or update path: highlightId keys both the highlight and any dummy note;
            // changeCount stays -1 when absent, meaning the new object's own count is kept.
            String highlightId = (String) annotMap.get("highlightId");
            int changeCount = -1;
            if (annotMap.get("changeCount") != null) {
                changeCount = ((Integer)annotMap.get("changeCount")).intValue();
            }
            String author = (String) annotMap.get("author");

            Object authorIdStr = annotMap.get("createBy");
            Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());

            // postIt holds the note text, if any; color is required, and a missing value fails on
            // unboxing.
            String postIt = (String) annotMap.get("postIt");            
            int color = (Integer) annotMap.get("color");
            @SuppressWarnings({ "unchecked", "rawtypes" })
            List<HighlightBox> highlightRectangles = HighlightUtils
                    .convertResponseToHighlightBoxes((ArrayList) annotMap.get("highlightRects"));

            Date postItDate = null;
            // postItDate is parsed only when note text is present and stays null otherwise.
            if (!StringUtils.isEmpty(postIt)) {
                String date = (String) annotMap.get("postItDate");
                postItDate = NetworkUtils.convertJSONDateToDate(date);
            }
            // important accepts a Boolean, or an Integer where only 1 means true; any other type,
            // or no key at all, gives false.
            Boolean important = false;
            if (annotMap.containsKey("important")) {
                Object importantInd = annotMap.get("important");
                if (importantInd instanceof Boolean) {
                    important = (Boolean)importantInd;
                } else if (importantInd instanceof Integer) {
                    important = ((Integer)importantInd).intValue() == 1;
                }
            }

            // retrieve existing highlight rectangles
            HighlightAnnotationRecord oldHighlightRec = new HighlightAnnotationRecord();
            oldHighlightRec.setAnnotationId(highlightId);
            oldHighlightRec.setDocumentId(documentID);
            oldHighlightRec.setServerId(serverID);
            oldHighlightRec.setUserId(createBy);
            oldHighlightRec.setMeetingId(meetingID);
            try {
                // For U the stored rectangles replace the ones in the message, so an update keeps
                // the stored geometry; a missing record or a failed conversion keeps the message's
                // rectangles.
                if ("U".equals(annotAction)) {
                    oldHighlightRec.retrieve(conn);
                    PadHighlightAnnotation highlight = PadAnnotationUtils.convertDBRecordToHighlightAnnotation(oldHighlightRec);
                    if (highlight != null) {
                        highlightRectangles = highlight.getHighlights();
                    }
                }
            } catch (Exception ex) {
                // no existing record
            }                                    
            
            // isDummy also returns true for an empty list, hence the extra emptiness check. A list
            // made only of boxes that report isEmpty marks a note without a visible highlight,
            // placed at the first box's negated x and y, so a box at (-120, -40) gives the point
            // (120, 40).
            if (isDummy(highlightRectangles) && !highlightRectangles.isEmpty()) {
                // ================= proceed with insertion of dummy highlight ===================
            	PadPostItAnnotation postItRec;
            	postItRec = new PadPostItAnnotation();

                // The list is known to be non-empty here, so get(0) is its first box.
                HighlightBox highlightBox = highlightRectangles.get(0);
                // An empty document id is stored as "-".
                postItRec.setDocumentId(StringUtils.isEmpty(documentID) ? "-" : documentID);
                postItRec.setMeetingId(meetingID);
                postItRec.setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
                postItRec.setAnnotationId(highlightId);
                postItRec.setPageNo(documentPageNo);
                postItRec.setAuthorId(authorId);
                postItRec.setAuthorName(author);
                postItRec.setPrivate(false);
                postItRec.setImportant(important);
                // A count from the message replaces the default, but a stored row found below
                // raises it to its stored count plus one.
                if (changeCount > -1) {
                	postItRec.setChangeCount(changeCount);
                }

                // Dummy without text: U removes the stored dummy note, while any other action only
                // records the id and location in the viewer's post-it info, with nothing written
                // to the database.
                if (StringUtils.isEmpty(postIt)) {
                    if ("U".equals(annotAction)) {
                        // ================= need to delete an existing dummy annotation ===================
                        try {                        	
                        	PostItAnnotationRecord postItDbRec = new PostItAnnotationRecord(); 
                            postItDbRec.setAnnotationId(highlightId);
                            postItDbRec.setMeetingId(meetingID);
                            postItDbRec.setDocumentId(documentID);
                            postItDbRec.setServerId(serverID);
                            postItDbRec.setUserId(createBy);
                            // Nothing stored means nothing to remove, and returning here ends the
                            // handling of this change.
                            if (!postItDbRec.exists(conn)) {
                                return;
                            }
                            postItDbRec.retrieve(conn);
                            postItRec.setChangeCount(postItDbRec.getChangeCount() + 1);
							PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils
									.getViewer().getScreen().getCoverLayer()
									.getAnnotationControllers().getPostItController()
									.getPageAnnotations(meetingPageNo, false,
											PadPostItPageAnnotations.class);
                            PadPostItAnnotation padPostIt = postItPageAnnot
                                    .getPostItAnnotation(highlightId);
                            if (padPostIt != null) {
                                postItPageAnnot.removeFromPageAnnotations(padPostIt);
                            } else {
                                padPostIt = new PadPostItAnnotation();
                                padPostIt.setAnnotationId(highlightId);
                                padPostIt.setMeetingId(meetingID);
                                padPostIt.setDocumentId(documentID);
                                padPostIt.setCreateBy(createBy);
                                padPostIt.setServerId(serverID);
                            }
                            padPostIt.delete(conn);
                        } catch (RuntimeException e) {
                            SWTUtils.logError(e);
                        }
                    } else {
                        // ================= add dummy highlight ===================
                        getData().getPostItInfo().setDummyHighlightId(highlightId);
                        getData().getPostItInfo().setPostItLoc(postItRec.getPostItLoc());
                    }
                    // Both no-text cases end here, and no highlight row is written for a dummy.
                    return;
                } else {
                    // Dummy with text: the note is inserted with a change count one past any
                    // stored row. The screen then either gains the note, or the note already shown
                    // is updated in place with the new location, text and date.
                    postItRec.setPostItMessage(postIt);
                    postItRec.setCreateDate(postItDate);

                    // ================= add dummy note ===================
                    PostItAnnotationRecord postItDbRec = new PostItAnnotationRecord();
                    postItDbRec.setAnnotationId(highlightId);
                    postItDbRec.setMeetingId(meetingID);
                    postItDbRec.setDocumentId(documentID);
                    postItDbRec.setServerId(serverID);
                    postItDbRec.setUserId(createBy);
                    if (postItDbRec.exists(conn)) {
                        postItDbRec.retrieve(conn);
                        postItRec.setChangeCount(postItDbRec.getChangeCount() + 1);
                    }
                    postItRec.insert(conn);
                    
					PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils
							.getViewer().getScreen().getCoverLayer().getAnnotationControllers()
							.getPostItController().getPageAnnotations(meetingPageNo, false,
									PadPostItPageAnnotations.class);
                    PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(highlightId);
                    if (padPostIt == null) {
                        postItPageAnnot.addAnnotation(postItRec);
                    } else {
                    	padPostIt.setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
                        padPostIt.setPostItMessage(postIt);
                        padPostIt.setCreateDate(postItDate);
                    }
                }
            } else {
                PadHighlightAnnotation highlightRec;
                // ================= add new highlight ===================
                highlightRec = new PadHighlightAnnotation(PadAnnotationColor.convertIntegerToColor(color));
                highlightRec.setPageNo(documentPageNo);
                highlightRec.setAnnotationId(highlightId);
                highlightRec.setAuthorName(author);
                highlightRec.setPrivate(false);
                highlightRec.setMeetingId(meetingID);
                highlightRec.setDocumentId(documentID);
                highlightRec.setRectangles(highlightRectangles.toString());
                highlightRec.setFromNetwork(true);
                if (changeCount > -1) {
                	highlightRec.setChangeCount(changeCount);
                }

                PadPostItAnnotation padPostIt = null;
                // When note text is present, stored note rows matching this HIGHLIGHT_ID,
                // SERVER_ID and CREATE_BY are removed through deleteByFields before a new note is
                // inserted.
                if (!StringUtils.isEmpty(postIt)) {// new postit included
                    PostItAnnotationRecord postRec = new PostItAnnotationRecord();
                    postRec.setUserId(createBy);
                    postRec.setServerId(serverID);
                    postRec.setDocumentId(documentID);
                    postRec.setMeetingId(meetingID);
                    postRec.setField("HIGHLIGHT_ID", highlightId);
                    postRec.deleteByFields(conn, "HIGHLIGHT_ID", "SERVER_ID", "CREATE_BY");

                    // This anonymous subclass overrides doInsert to build the row field by field,
                    // including HIGHLIGHT_ID and the 1/0 flags PRIVATE and IMPORTANT_IND, save it,
                    // and then pass that record to updateDocumentAfterAnnotation.
                    padPostIt = new PadPostItAnnotation() {
                        @Override
                        public void doInsert(Connection conn) throws SQLException {
                            PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
                            postItRec.setField("ANNOTATION_ID", getAnnotationId());
                            postItRec.setField("DOCUMENT_ID", getDocumentId());
                            postItRec.setField("SERVER_ID", getServerId());
                            postItRec.setField("CREATE_BY", getCreateBy());
                            postItRec.setField("PAGE_NO", getPageNo());
                            postItRec.setField("PRIVATE", isPrivate() ? 1 : 0);
                            postItRec.setField("AUTHOR_ID", getAuthorId());
                            postItRec.setField("AUTHOR_NAME", getAuthorName());
                            postItRec.setField("HIGHLIGHT_ID", getHighlightAnnotationId());
                            postItRec.setField("MESSAGE", getPostItMessage());
                            postItRec.setField("CREATE_DATE", getCreateDate());
                            postItRec.setField("MEETING_ID", getMeetingId());
                            postItRec.setField("IMPORTANT_IND", isImportant() ? 1: 0);
                            postItRec.save(conn);

                            PadAnnotationUtils.updateDocumentAfterAnnotation(conn, postItRec);
                        }
                    };
                    // The note gets a fresh GUID, and the highlight links to it through its
                    // postItId.
                    padPostIt.setAnnotationId(NetworkUtils.getGUID());
                    padPostIt.setPageNo(documentPageNo);
                    padPostIt.setAuthorName(author);
                    padPostIt.setPrivate(false);
                    padPostIt.setMeetingId(meetingID);
                    padPostIt.setDocumentId(StringUtils.isEmpty(documentID) ? "-" : documentID);
                    padPostIt.setPostItMessage(postIt);
                    padPostIt.setCreateDate(postItDate);
                    padPostIt.setHighlightAnnotationId(highlightId);
                    padPostIt.setServerId(serverID);
                    padPostIt.setImportant(important);
                    padPostIt.insert(conn);

                    // This note reaches the screen through the page's shared post-it annotations
                    // from PageInfo, unlike the other paths here, which go through the cover
                    // layer's post-it controller.
                    PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) pageInfo.getPageAnnotations().getPostIt().getSharedPadPageAnnotations().getPageAnnotations();
                    postItPageAnnot.addToPageAnnotations(padPostIt);
                }
                // postItId is null when the change carried no note text.
                highlightRec.setPostItId(padPostIt != null ? padPostIt.getAnnotationId() : null);
                highlightRec.insert(conn);
                
				PadHighlightPageAnnotations highlightPageAnnots = (PadHighlightPageAnnotations) SWTUtils
						.getViewer().getScreen().getCoverLayer().getAnnotationControllers()
						.getHighlightController().getPageAnnotations(meetingPageNo, false,
								PadHighlightPageAnnotations.class);

                // A highlight already on screen is changed in place: its color is set without
                // update, its previously linked note is taken off the screen, the new note id is
                // linked, and its boxes are adjusted to the new record.
                PadHighlightAnnotation padHighlight = highlightPageAnnots.getAnnotation(highlightId);
                if (padHighlight == null) {
                    highlightPageAnnots.addToPageAnnotations(highlightRec);
                } else {
                    padHighlight.setColorWithoutUpdate(highlightRec.getColor());
                    PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController().getPageAnnotations(meetingPageNo, false, PadPostItPageAnnotations.class);
                    padPostIt = postItPageAnnot.getPostItAnnotation(padHighlight.getPostItId());
                    if (padPostIt != null) {
                        postItPageAnnot.removeFromPageAnnotations(padPostIt);
                    }
                    
                    padHighlight.setPostItId(highlightRec.getPostItId());
                    padHighlight.adjustHighlightsTo(highlightRec);
                }
            }
        }
    }

    /**
     * Checks that the given name is a single path element without directory parts.
     * 
     * @param name
     * @return true if the name denotes a single entry inside its parent directory
     */
    private static boolean isPlainFileName(String name) {
        // Accepts only a non-empty name that is neither . nor .., has no / or \, and is unchanged
        // by File.getName, so joining it to a directory names an entry directly inside that
        // directory. report.pdf passes, while ../a.pdf and dir/a.pdf fail.
        return name != null && !name.isEmpty()
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * null gives false and an empty list gives true; otherwise the result is true only when every
     * box reports isEmpty, and one non-empty box makes it false.
     */
    public boolean isDummy(List<HighlightBox> highlightBoxes) {
        if (highlightBoxes == null) {
            return false;
        }
        for (HighlightBox highlightBox : highlightBoxes) {
            if (!highlightBox.isEmpty()) { return false; }
        }
        return true;
    }    

    @Override    
    public void processViewerSyncCurrentPage(OutgoingClientConnection client,
            String deviceId) {
        
        // Answers another device's sync request with this viewer's speaker page, addressed back to
        // that device id.
        int pageNo = getData().getSpeakerPageNo(); 
        OutgoingClientConnection.getClient().sendSyncCurrentPage(pageNo, deviceId);        
    }

    @Override
    public void processMeetingParticipants(OutgoingClientConnection client, Map<String, MeetingParticipantInfo> newInfo) {
        // Device ids in the new map are checked against the previous map. With several newcomers,
        // the popup names the last one the loop visits, so at most one popup appears per update.
        Map<String, MeetingParticipantInfo> oldInfo = getData().getParticipantList();
        String newAttendee = null;
        // With no previous list (the first update, or the first after a disconnect set it to null)
        // no popup is shown.
        if (oldInfo != null) {
            for (String deviceId : newInfo.keySet()) {
                if (!oldInfo.containsKey(deviceId)) {
                    newAttendee = newInfo.get(deviceId).getUserName();
                }
            }
        }
        if (newAttendee != null) {
            NewAttendeePopup popup = new NewAttendeePopup("new", newAttendee);
            popup.showPopup();
        }
        // The new map replaces the old one whether or not a popup was shown.
        getData().setParticipantList(newInfo);
        
    }

    @Override
    public void processSpeakerAssigned(OutgoingClientConnection client, String deviceId, final int page) {
        // Two cases: a speaker is already set, or none is yet. A repeat announcement for the
        // current speaker is ignored.
        if (getData().hasSpeaker()) {
            // ===================controlled by a speaker ================
            if (getData().getSpeakerDeviceId().equals(deviceId)) {
                return;
            }
            getData().setSpeakerDeviceId(deviceId);
            getData().setSpeakerPageNo(page);
            // In shared mode the viewer follows the new speaker: any open note dialog is hidden,
            // the annotation mode becomes PAN, and the page moves to the speaker's page. Local
            // mode keeps the user's own page.
            if (!getData().isLocalMode()) {
                OwlPadPostItGlassPane.getCurrInstance().hidePostItDialog(false);
                getData().setAnnotationMode(AnnotationMode.PAN);
                if (getData().getPageNo() != getData().getSpeakerPageNo()) {
                    getData().setPageNo(getData().getSpeakerPageNo());
                }
            }
            // Control requests, this viewer's outgoing control request and shared focus requests
            // belonged to the previous speaker and are cleared; the notice bar and shared undo
            // history are then reset.
            getData().removeAllControlRequest();
            getData().removeRequestControlRequest();
            getData().removeAllPendingSharedFocusRequest();
            getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
            getData().getUndoTracker(ViewerMode.SHARED).resetUndo();
        } else {
            // =================== user is not controlled by anyone, so
            // control or view the speaker's document viewer ================

            getData().setSpeakerDeviceId(deviceId);
            getData().setSpeakerPageNo(page);

            // Without a previous speaker, the mode switch runs later on the Swing event thread
            // through invokeLater, while the speaker id and page are already set on the calling
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A saved page from the user preferences is applied once and its flag cleared,
                    // before the picture-in-picture page is set to the speaker's page and the mode
                    // switches to SHARED.
                    if (UserPreference.getInstance().isWillGoToSavedPage()) {
                        ViewerData viewerData = ResponseController.this.getData();
                        viewerData.setPageNo(UserPreference.getInstance().getSavedJoinedPage());
                        UserPreference pref = UserPreference.getInstance();
                        pref.setWillGoToSavedPage(false);
                    }
                    ResponseController.this.getData().getPIPViewerInfo().setPageNo(page);
                    ResponseController.this.getData().setMode(ViewerMode.SHARED);
                    ResponseController.this.getData().removeAllControlRequest();
                    ResponseController.this.getData().removeRequestControlRequest();
                    ResponseController.this.getData().removeAllPendingSharedFocusRequest();
                    ResponseController.this.getData().setNoticeBarMode(
                            ResponseController.this.getNoticeBarMode(ResponseController.this.getData().getMode()));                    
                    ResponseController.this.getData().getUndoTracker(ViewerMode.SHARED).resetUndo();
                }
            });
        }
    }

    @Override
    public void processNoSpeakerAssigned(OutgoingClientConnection client) {
        // hide reconnect dialog if it is previously disconnected
        getData().setReconnectDialogVisible(false);

        // Nothing happens when the client should be closed. Otherwise the saved page is applied
        // once, shared state is cleared, and a hosting client claims speakership with its current
        // page and switches to SHARED.
        if (!OutgoingClientConnection.getClient().shouldBeClosed()) {
            if (UserPreference.getInstance().isWillGoToSavedPage()) {
                SwingUtils.invoke(new Runnable(){
                    @Override
                    public void run() {
                        ViewerData viewerData = ResponseController.this.getData();
                        viewerData.setPageNo(UserPreference.getInstance().getSavedJoinedPage());
                        UserPreference pref = UserPreference.getInstance();
                        pref.setWillGoToSavedPage(false);
                    }
                });
            }
            processSpeakerClear();
            if (client.isHost()) {
                // The host path reads ViewerData from the viewer returned by SWTUtils rather than
                // from this controller's data field.
                ViewerData vData = SWTUtils.getViewer().getData();
                int localPageNo = vData.getPageNo();
                client.sendRequestSpeakership(localPageNo);
                vData.setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
                vData.setSpeakerPageNo(localPageNo);
                vData.getPIPViewerInfo().setPageNo(localPageNo);
                vData.setMode(ViewerMode.SHARED);
            }
        }
    }

    /**
     * Shared by the end-meeting, speaker-disconnected and speaker-clear callbacks, all of which
     * reduce to stopScreenShare.
     */
    private void processSpeakerClear() {
        stopScreenShare();
    }

    private void stopScreenShare() {
        // Shared mode hides any open note dialog and drops to LOCAL, while local mode hides the
        // picture-in-picture viewer and refreshes the notice bar. Both drop the speaker id, the
        // outgoing control request, pending shared focus requests and the shared undo history.
        if (getData().isSharedMode()) {
            OwlPadPostItGlassPane.getCurrInstance().hidePostItDialog(false);
            getData().setSpeakerDeviceId(null);
            getData().removeRequestControlRequest();
            getData().removeAllPendingSharedFocusRequest();
            getData().getUndoTracker(ViewerMode.SHARED).resetUndo();
            getData().setMode(ViewerMode.LOCAL);
        } else {
            getData().getPIPViewerInfo().setPIPViewerVisible(false);
            getData().setSpeakerDeviceId(null);
            getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
            getData().removeRequestControlRequest();
            getData().removeAllPendingSharedFocusRequest();
            getData().getUndoTracker(ViewerMode.SHARED).resetUndo();
        }
    }

    private NoticeBarMode getNoticeBarMode(ViewerMode viewerMode) {
        // A pending request for the current mode's side decides the bar first. Otherwise a public
        // mode gives PUBLIC_SPEAKER for the speaker and PUBLIC_VIEWER for others, and a non-public
        // mode gives PRIVATE when someone is speaking and NONE when no one is.
        ViewerRequest<?> lastRequest = viewerMode.isPublic() ? getData()
                .getPendingSharedModeRequest() : getData().getPendingLocalModeRequest();
        if (lastRequest != null) { return lastRequest.getRelatedNoticeBarMode(); }
        return viewerMode.isPublic() ? (getData().isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER
                : NoticeBarMode.PUBLIC_VIEWER) : (getData().hasSpeaker() ? NoticeBarMode.PRIVATE
                : NoticeBarMode.NONE);
    }

    @Override
    public void processHostEndMeeting(OutgoingClientConnection client) {
        // Everyone is marked disconnected and has shared state torn down; only non-hosts are told
        // about the end and have their client closed.
        getData().setConnectedToMeeting(false);
        processSpeakerClear();
        if (!client.isHost()) {
            SwingUtils.invoke(new Runnable() {
                public void run() {
                    PadOptionPane.showHostingStopDialog();
                }
            });
            try {
                client.close(true);
            } catch (IOException e) {
                logger.info("error closing client", e);
            }
        }
    }

    @Override
    public void processSpeakerDisconnected(OutgoingClientConnection client) {
        // The speaker leaving returns this viewer to local handling, and the user is told.
        processSpeakerClear();
        getData().removeAllPendingSharedFocusRequest();
        PadOptionPane.showSpeakerDisconnectedDialog();
    }

    @Override
    public void processSpeakerClear(OutgoingClientConnection client) {
        processSpeakerClear();
    }

    @Override
    public void processSpeakerPassControl(OutgoingClientConnection client, int pageNo) {
        // Taking passed control sends a speakership request with the current speaker page and
        // records this device as speaker; then the viewer either switches from local to shared or
        // moves to the speaker page.
        OutgoingClientConnection.getClient().sendRequestSpeakership(getData().getSpeakerPageNo());
        getData().setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
        if (getData().getMode().isLocal()) {
            getData().setMode(ViewerMode.SHARED);
        } else if (getData().getPageNo() != getData().getSpeakerPageNo()) {
            getData().setPageNo(getData().getSpeakerPageNo());
        }
        getData().removeRequestControlRequest();
        getData().removeAllPendingSharedFocusRequest();
        getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
        getData().getUndoTracker(ViewerMode.SHARED).resetUndo();
        PadOptionPane.showYouAreNowThePresenterDialog();
    }

    @Override
    public void processSpeakerChangedView(OutgoingClientConnection client) {
        // do nothing
    }

    @Override
    public void processViewerCancelSpeakershipRequest(OutgoingClientConnection client,
            String deviceId) {
        processControlRequest(deviceId, false);
    }

    /**
     * Only the speaker keeps the queue of control requests; other viewers ignore both requests and
     * cancellations.
     */
    private void processControlRequest(String deviceId, boolean isAddToQueue) {
        if (getData().isSpeaker()) {
            if (isAddToQueue) {
                getData().addControlRequest(deviceId);
            } else {
                getData().removeControlRequest(deviceId);
            }
            getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
        }
    }

    @Override
    public void processViewerSpeakershipRequest(OutgoingClientConnection client, String deviceId) {
        processControlRequest(deviceId, true);
    }

    @Override
    public void processSpeakerRejectRequest(OutgoingClientConnection client) {
        // A rejected request drops this viewer's own outgoing request and refreshes the bar.
        getData().removeRequestControlRequest();
        getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
    }

    @Override
    public void processJumpToPage(OutgoingClientConnection client, int pageNo) {
        navigateToPage(pageNo);
    }

    @Override
    public void processPrevPage(OutgoingClientConnection client, int pageNo) {
        // Prev and next messages carry the speaker's current page, so the target is one away from
        // it: from page 5, prev goes to 4 and next goes to 6.
        navigateToPage(pageNo - 1);
    }

    @Override
    public void processNextPage(OutgoingClientConnection client, int pageNo) {
        navigateToPage(pageNo + 1);
    }

    /**
     * The speaker page is always recorded. Shared mode moves the main page, while otherwise only
     * the picture-in-picture viewer follows, and each page is set only when it differs from the
     * target.
     */
    private void navigateToPage(int pageNo) {
        getData().setSpeakerPageNo(pageNo);
        if (getData().isSharedMode()) {
            if (getData().getPageNo() != pageNo) {
                getData().setPageNo(pageNo);
            }
        } else {
            if (getData().getPIPViewerInfo().getPageNo() != pageNo) {
                getData().getPIPViewerInfo().setPageNo(pageNo);
            }
        }
    }

    @Override
    public void processShareFocusRequest(OutgoingClientConnection client, boolean isFromLocal,
            String deviceId, String starLoc, int pageNo, String visibleFrame, String username) {

        // Requests from a local source, or arriving while in local mode, are queued, and only the
        // first pending one switches the bar to FOCUS_REQUEST; in shared mode, a shared request
        // scrolls the view at once.
        FocusRequestInfo focusRequestInfo = FocusRequestInfo.convertResponseToFocusRequest(
                isFromLocal, deviceId, starLoc, pageNo, visibleFrame, username);

        if (focusRequestInfo.isFromLocal() || getData().isLocalMode()) {
            // The pending request is read before the new one is added, so the null check tells
            // whether the new request is the first.
            ViewerRequest<?> previousPendingRequest = getData().isLocalMode() ? getData()
                    .getPendingLocalModeRequest() : getData().getPendingSharedModeRequest();
            getData().addFocusRequest(focusRequestInfo);

            if (previousPendingRequest == null) {
                getData().setNoticeBarMode(NoticeBarMode.FOCUS_REQUEST);
            }
        } else {
            ShareFocusInfo.scrollToFocusLocation(getData(), focusRequestInfo);
        }
    }

    @Override
    public void processLaserPointer(OutgoingClientConnection client, int speakerPageNo, double x, double y, double zoom) {
        // The laser pointer is followed only in shared mode: the page is synced first, then the
        // coordinates are cast to int, so 10.9 becomes 10.
        if (getData().getMode().isShared()) {
            if (getData().getPageNo() != speakerPageNo) {
                getData().setPageNo(speakerPageNo);
            }
            Point location = new Point((int) x, (int) y);
            getData().getLaserPointerInfo().setLocation(location);
        }
    }
    
    /**
     * From here through processClientCannotJoin, every callback except processForcePassControl has
     * an empty body in this controller.
     */
    @Override
    public void processLinkToSpeaker(OutgoingClientConnection client, List<LinkInfo> info) { }

    @Override
    public void processShowAuthorNames(OutgoingClientConnection client, boolean show) { }

    @Override
    public void processShowPreviousAnnotations(OutgoingClientConnection client, boolean show) { }

    @Override
    public void processHighlight(OutgoingClientConnection client, String highlightId,
            ArrayList<String> highlightRectangles, boolean isPrivate, String postIt, int color,
            String author, Long authorId, int pageNo, Date postItDate, String meetingId, boolean isImportant, String documentId, int documentPageNo, int changeCount) { }

    @Override
    public void processRemoveHighlight(OutgoingClientConnection client, String highlightId, int pageNo) { }

    @Override
    public void processChangeHighlightColor(OutgoingClientConnection client, String highlightId, int pageNo, int color) { }

    @Override
    public void processAddPostIt(OutgoingClientConnection client, String highlightId, int pageNo, String postItText,
            Date postItDate, Boolean important) { }

    @Override
    public void processPostItRealtime(OutgoingClientConnection client, String highlightId, int pageNo,
            String postItText, Date postItDate, Boolean important) { }

    @Override
    public void processPostItStart(OutgoingClientConnection client, String highlightId, int pageNo) { }

    @Override
    public void processPostItStop(OutgoingClientConnection client, int pageNo) { }

    @Override
    public void processPostItNext(OutgoingClientConnection client, String highlightId, int pageNo) { }

    @Override
    public void processPostItPrev(OutgoingClientConnection client, String highlightId, int pageNo) { }

    @Override
    public void processPostItPoof(OutgoingClientConnection client) { }

    @Override
    public void processEraser(OutgoingClientConnection client, String freehandID,
            ArrayList<String> maskPoints, int pageNo, String author, Long authorId, String meetingId, String relationId, String documentId) { }

    @Override
    public void processFreehand(OutgoingClientConnection client, String freehandID,
            ArrayList<String> points, int color, int pageNo, String author, Long authorId, String meetingId, String relationId, String documentId) { }

    @Override
    public void processFreehandTemp(OutgoingClientConnection client, String point, int state, int pageNo) { }

    @Override
    public void processColor(OutgoingClientConnection client, int color) { }

    @Override
    public void processUndo(OutgoingClientConnection client, int pageNo) { }

    @Override
    public void processFreehandThumbnail(OutgoingClientConnection client, String thumbnail) { }

    @Override
    public void processRemoveAll(OutgoingClientConnection client, int pageNo) { }

    @Override
    public void processHostRequiresPassword(OutgoingClientConnection client) { }

    @Override
    public void processPasswordFailed(OutgoingClientConnection client) { }

    @Override
    public void processPasswordSuccess(OutgoingClientConnection client) { }

    @Override
    public void processMeetingFileInfo(OutgoingClientConnection client, MeetingFileInfo info) { }

    @Override
    public void processQueuedForDownload(OutgoingClientConnection client) { }

    @Override
    public void processFileData(OutgoingClientConnection client, long fileSize) { }

    @Override
    public void processDownloadFailure(OutgoingClientConnection client) { }

    @Override
    public void processClientCannotJoin(OutgoingClientConnection client) { }

    @Override
    public void processForcePassControl(OutgoingClientConnection client, String deviceId) {
        // A forced pass hands speakership to deviceId and sends the current speaker page.
        client.sendPassSpeakershipControl(deviceId, 1, data.getSpeakerPageNo());
    }

    @Override
    public void processForcePassControlDenied(OutgoingClientConnection client, String deviceId) { }

    @Override
    public void processBroadcastAddFile(OutgoingClientConnection client, String fileId, boolean errInd, boolean readyInd, String sequence,
            String filename, String src, String addedBy, String systemMessage, Map<String, Object> agenda,
            Map<String, Object> fileDetails, Map<String, Object> errorDetails) {

        // Error case: the message is logged, the agenda entry for the sequence is removed when a
        // sequence was given, and an error popup is shown.
        if (errInd) {
            logger.info("Could not add file " + filename + " for agenda#" + sequence + ", error: " + errorDetails.get("message"));
            if (!StringUtils.isEmpty(sequence)) {
                getData().removeAgenda(Integer.valueOf(sequence));
            }
            NewFilePopup popup = new NewFilePopup("new_file_error", filename, errorDetails.get("message"));
            popup.setDisplayDuration(5000);
            popup.showPopup();
            return;
        }

        // sequence is parsed as the agenda key; a non-numeric value throws NumberFormatException
        // out of this callback.
        int seqInt = Integer.valueOf(sequence);
        String agendaTitle = filename;
        // When present, the HTML-unescaped agenda title replaces the file name as the agenda name;
        // a title of Q&amp;A becomes Q&A.
        if (agenda != null && agenda.get("title") != null) {
            agendaTitle = StringEscapeUtils.unescapeHtml((String) agenda.get("title"));
        }

        // A new agenda entry and popup appear only the first time a sequence is seen; later
        // broadcasts for the same sequence skip this step, and an empty addedBy shows as Someone.
        if (!getData().getAgenda().getAgendas().containsKey(seqInt)) {
            getData().addAgenda(seqInt, null, agendaTitle, filename, true);
            NewFilePopup popup = new NewFilePopup("new_file", (addedBy != null && !addedBy.isEmpty()) ? addedBy : "Someone", filename);
            popup.showPopup();
        }

        // Only a file marked ready is placed in the agenda as a document or queued for download.
        if (readyInd) {
            final String agendaName = agendaTitle;
            final String documentId = (String) fileDetails.get("docId");
            // documentId and filename become a directory name and a file name below, so both must
            // pass isPlainFileName.
            if (!isPlainFileName(documentId) || !isPlainFileName(filename)) {
                logger.info("Could not add file " + filename + " for agenda#" + sequence + ", invalid file location");
                return;
            }
            // size and convertedSize arrive as strings, and a nonzero convertedSize replaces size
            // for the existence check: size 5000 with convertedSize 4200 gives 4200, while
            // convertedSize 0 keeps 5000.
            long fileSize = Long.parseLong((String) fileDetails.get("size"));
            String convertedSize = (String)fileDetails.get("convertedSize");
            // uploadBy defaults to the login user's id before the file details are saved.
            if (fileDetails.get("uploadBy") == null) {
                fileDetails.put("uploadBy", AnywherePadEngine.getLoginUser().getUserId());
            }
            if (StringUtils.isNotEmpty(convertedSize) && Long.parseLong(convertedSize) != 0) {
                fileSize = Long.parseLong(convertedSize);
            }

            // A file already in the working directory with the expected size is registered at
            // once; otherwise it is queued for download with the meeting id and password.
            if (MeetingFileUtils.fileExistsInWorkDir(documentId, filename, fileSize)) {
                // file is already downloaded
                File file = new File(MeetingFileUtils.getWorkingDirectory(documentId), filename);
                MeetingFileUtils.saveDocument(fileDetails);
                getData().addDocument(seqInt, documentId, file, true);
                NewFilePopup popup = new NewFilePopup("download_finish", filename);
                popup.showPopup();
            } else {
                // file needs to be downloaded
                String meetingId = client.getMeetingInfo().getMeetingId();
                String meetingPasscode = client.getMeetingInfo().getMeetingPassword();
                String objId = (String) fileDetails.get("objId");
                String fileVersion = (String) fileDetails.get("fileVersion");

                // When the download finishes, the details are saved, the agenda entry is added
                // again with its document id, and the document is registered; an error shows a
                // dialog with the retry count.
                AdhocFileDownloadUtil.addDownload(documentId, objId, fileVersion, meetingId, meetingPasscode, filename, new AdhocFileDownloadUtil.DownloadNotifier() {
                    public void onDownloadFinished(String documentId, String filename) {
                        File file = new File(MeetingFileUtils.getWorkingDirectory(documentId), filename);
                        MeetingFileUtils.saveDocument(fileDetails);
                        getData().addAgenda(seqInt, documentId, agendaName, filename, true);
                        getData().addDocument(seqInt, documentId, file, true);
                        NewFilePopup popup = new NewFilePopup("download_finish", filename);
                        popup.showPopup();
                    }

                    public void onDownloadError(String documentId, String filename, Exception e, int retryAttempts) {
                        SwingUtils.invoke(new Runnable() {
                            public void run() {
                                PadOptionPane.showAdhocFileDownloadFailedDialog(filename, retryAttempts);
                            }
                        });
                    }
                });
            }
            
        }
    }
}

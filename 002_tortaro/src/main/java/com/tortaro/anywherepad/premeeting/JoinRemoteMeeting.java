/*
 * Joins a remote meeting in stages, each run as a FutureTask behind a progress dialog: fetch
 * details, confirm the meeting exists, download files, store it in the local database, build the
 * meeting document and connect to the host. A JoinStatusWrapper is shared with the fetch, download
 * and connect stages, which record failures in it, and joinMeeting checks it after the download
 * and after connecting to choose an error message. Cancelling a progress dialog ends the join, and
 * when an existing local meeting is being updated it also prompts with the stored last-updated
 * time. On success it records the newest modification time on the details handed to the client
 * connection.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocumentGeneratorThread;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class JoinRemoteMeeting {

    private String          remoteMeetingId;
    private String          meetingRegion;
    //if We are updating meeting which exist in Local DB
    private boolean         isUpdating;
    /**
     * Last-updated time of the local copy; it is passed to the downloader and to the prompt shown
     * on cancel.
     */
    private long            lastUpdatedDate;

    public JoinRemoteMeeting(final String meetingId, final String region, final boolean isUpdating, long lastUpdatedDate) {
        this.remoteMeetingId = meetingId;
        setMeetingRegion(region);
        this.isUpdating = isUpdating;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Method to join the remote meeting. The steps for joining the meeting are defined in the logic of the method.
     * @throws Exception
     */
    public void joinMeeting() throws Exception {
        // Shared between the UI thread and the task threads; its status accessors are synchronized
        // for that reason.
        final JoinStatusWrapper joinStat = new JoinStatusWrapper();
        FutureTask<RemoteMeetingDetails> futureJoinRemoteMeeting = new FutureTask<RemoteMeetingDetails>(
            new Callable<RemoteMeetingDetails>() {

                @Override
                public RemoteMeetingDetails call() {
                    return DMSUtils.joinRemoteMeeting(remoteMeetingId, joinStat);
                }
            });

        String progressMsg = isUpdating ? Messages.info_updating_meeting.getMessage() : Messages.info_join_meeting.getMessage();
        // Blocks until the fetch finishes or is cancelled; the result may be null.
        RemoteMeetingDetails rmDetails = AnywherePadProgressBar.launch(futureJoinRemoteMeeting, progressMsg, true);
        // The cancel check comes before the null check, so a cancelled fetch never shows an error.
        if (AnywherePadProgressBar.isCancelProgress()) {
            if (isUpdating) {
                MeetingUtils.displayPrompt(remoteMeetingId, lastUpdatedDate);
            }
            return;
        }
        if (rmDetails != null) {
            // Attaches the region given to the constructor to the freshly fetched details.
            rmDetails.setRegion(getMeetingRegion());
            ErrorBean eb = new ErrorBean();
            // The not-found error is shown only when the status check returns false without
            // reporting an error; if the ErrorBean holds an error, the join goes on.
            if (!DMSUtils.getMeetingStatus(rmDetails.getId(), eb) && !eb.isError()) {
                SWTUtils.displaySWTError("err_meeting_not_found", "meeting.err"); //$NON-NLS-1$ // $NON-NLS-2$
                return;
            }
            // Files are downloaded only if the fetch left no status; any status set by the fetch
            // skips the download and goes to the error handling below.
            if (joinStat.getJoinStatus() == null) {
                RemoteMeetingFileDownloaderThread downloader = new RemoteMeetingFileDownloaderThread(rmDetails, joinStat, isUpdating,
                    lastUpdatedDate);

                AnywherePadProgressBar.launch(downloader, Messages.file_dl_dlg_title.getMessage(), true, true);
                System.out.println("Waking up."); //$NON-NLS-1$
                // Wake the display's event loop after the download dialog
                SWTUtils.getDisplay().wake();
                if (AnywherePadProgressBar.isCancelProgress()) {
                    if (isUpdating) {
                        MeetingUtils.displayPrompt(remoteMeetingId, lastUpdatedDate);
                    }
                    return;
                }
            }
        }
        // Every status except SUCCESS ends the join here; the cases below show a message, while
        // statuses not listed (such as WEBSOCKET_CONNECT_FAIL) reach default and return silently.
        if ((joinStat.getJoinStatus() != null) && !joinStat.getJoinStatus().equals(JoinStatusWrapper.JOIN_STATUS.SUCCESS)) {
            String title = Messages.errtitle_join_host.getMessage();
            String message = null;
            switch (joinStat.getJoinStatus()) {
                case PASSWORD_MISSING:
                    message = Messages.err_client_pw_missing.getMessage();
                    break;
                case PASSWORD_FAILED:
                    message = Messages.err_password_failed.getMessage();
                    break;
                // Retries exceeded, connection error and meeting not found all share the timeout
                // title and the server-unreachable message.
                case RETRIES_EXCEEDED:
                    title = Messages.errtitle_timeout_join_host.getMessage();
                    message = Messages.error_server_unreachable.getMessage();
                    break;
                case CONNECTION_ERROR:
                    title = Messages.errtitle_timeout_join_host.getMessage();
                    message = Messages.error_server_unreachable.getMessage();
                    break;
                case MEETING_NOT_FOUND:
                    title = Messages.errtitle_timeout_join_host.getMessage();
                    message = Messages.error_server_unreachable.getMessage();
                    break;
                case DOWNLOAD_FAILED:
                	// Three outcomes: the PDF conversion code gives the meeting download message,
                	// any other code shows the message the stage recorded, and no code gives the
                	// generic download message.
                	if(joinStat.getErrCode() != null) {
                	    if(JoinStatusWrapper.PDF_CONVERSION_ERROR.equals(joinStat.getErrCode())){
                            message = Messages.failed_to_download_meeting.getMessage();
                        } else {
                            message = joinStat.getErrMsg();
                        }
                	} else {
                	    message = Messages.failed_to_download.getMessage();
                	}
                	
                    title = Messages.failed_to_download_title.getMessage();
                    break;
                default:
                    return;
            }
            SWTUtils.displayErrorMsg(message, title);
            return;

        }

        /* Join meeting to the host(if the above steps are successfully executed) */
        String createBy = AnywherePadEngine.getLoginUser().getUserId();
        // The meeting, its agendas and the file details are all stored under the online meeting
        // id, with the meeting row saved first.
        String meetId = rmDetails.getOnlineMeetingId();
        rmDetails.setReadFlag(4);
        DBUtils.resetMeetingUpdateFlag(meetId);
        DBUtils.saveMeetingToDb(rmDetails, meetId);
        DBUtils.saveAgendaDetails(rmDetails, meetId, createBy);
        DBUtils.saveAgendaFileDetails(rmDetails, meetId, createBy);

        progressMsg = isUpdating ? Messages.info_updating_meeting.getMessage() : Messages.info_open_files.getMessage();
        PadMeetingDocumentGeneratorThread meetingDocThread = new PadMeetingDocumentGeneratorThread(rmDetails);
        FutureTask<PadMeetingDocument> meetingDocGenerator = new FutureTask<>(meetingDocThread);
        // The meeting document is built before connecting because the connector takes it as input.
        PadMeetingDocument meetingDoc = AnywherePadProgressBar.launch(meetingDocGenerator, progressMsg);

        RemoteMeetingConnectorThread connector = new RemoteMeetingConnectorThread(rmDetails, meetingDoc, joinStat);
        FutureTask<OutgoingClientConnection> clientConnection = new FutureTask<OutgoingClientConnection>(connector);

        OutgoingClientConnection client = AnywherePadProgressBar.launch(clientConnection, progressMsg);
        // After connecting, only WEBSOCKET_CONNECT_FAIL shows a message; any other failure status
        // returns without one.
        if ((joinStat.getJoinStatus() != null) && !joinStat.getJoinStatus().equals(JoinStatusWrapper.JOIN_STATUS.SUCCESS)) {
            String title = Messages.errtitle_join_host.getMessage();
            String message = null;
            switch (joinStat.getJoinStatus()) {
                case WEBSOCKET_CONNECT_FAIL:
                    title = Messages.errtitle_timeout_join_host.getMessage();
                    message = Messages.error_server_unreachable.getMessage();
                    SWTUtils.displayErrorMsg(message, title);
                    break;
                default:
                    return;
            }
        }

        // This local variable hides the field of the same name and holds the newest agenda or file
        // modification time.
        long lastUpdatedDate = getLastUpdatedDate(rmDetails);
        rmDetails.setLastUpdatedDate(lastUpdatedDate);
        client.setRemoteMeetingDetails(rmDetails);

        MeetingUtils.handleSendEmail(rmDetails);
    }

    /**
     * Returns the largest modification time across all agendas and their files. Example: agendas
     * 100 and 300 with files 250 and 180 give 300; null details or no agendas give 0.
     */
    private long getLastUpdatedDate(RemoteMeetingDetails rmDetails) {
        if (rmDetails != null) {
            long lastUpdatedDate = 0L;
            for (AgendaDetails agenda : rmDetails.getAgendas()) {
                if (lastUpdatedDate < agenda.getLastModDtLong()) {
                    lastUpdatedDate = agenda.getLastModDtLong();
                }
                for (FileDetails file : agenda.getFiles()) {
                    if (lastUpdatedDate < file.getLastModDtLong()) {
                        lastUpdatedDate = file.getLastModDtLong();
                    }
                }
            }
            return lastUpdatedDate;
        } else {
            return 0;
        }
    }

    /**
     * Also called from the constructor to store the region given there.
     */
    public void setMeetingRegion(String meetingRegion) {
        this.meetingRegion = meetingRegion;
    }

    public String getMeetingRegion() {
        return meetingRegion;
    }

}

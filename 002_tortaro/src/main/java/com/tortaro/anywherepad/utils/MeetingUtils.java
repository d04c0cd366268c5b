/*
 * Static helpers that run the meeting workflow of the client. They fetch schedules and meeting
 * details from the server behind a progress bar, join remote or Wi-Fi meetings, download meeting
 * files and check them against local records, open meeting documents in the viewer, and map viewer
 * page numbers to agenda items. Most server work runs as a worker thread or FutureTask handed to
 * AnywherePadProgressBar.launch, after which the result is read back from the worker and the
 * shared cancel flag is checked. Static flags carry state between calls: alreadyOpened limits the
 * update prompt to one at a time, and meetingStartedSendEmail arms handleSendEmail for a single
 * run. Failures are mostly logged and turned into null, false or an error dialog rather than
 * thrown.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.MeetingRecord;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.JoinRemoteMeeting;
import com.tortaro.anywherepad.premeeting.JoinStatusWrapper;
import com.tortaro.anywherepad.premeeting.JoinWifiMeeting;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.MeetingSchedDetailThread;
import com.tortaro.anywherepad.premeeting.MeetingScheduleThread;
import com.tortaro.anywherepad.premeeting.NewMeetingThread;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingFileDownloaderThread;
import com.tortaro.anywherepad.ui.screen.MeetingScheduleList;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.logging.LogFactory;

/**
 * Holds only static members, so the flags below are shared by every caller in the process.
 */
public class MeetingUtils
{

    /** Resource key. */
    private static final String RETRIEVE_PROGRESS = "progressbar.retrieve_mtg_info";
    /** Resource key. */
    private static final String TEXT_UPDATE = "update_prompt.update";
    /** Resource key. */
    private static final String TEXT_LEAVE = "update_prompt.leave";
    /** Resource key. */
    private static final String TEXT_MSG = "viewer.dialog.update_meeting.description";
    /** Resource key. */
    private static final String TEXT_TITLE = "update_prompt.title";
    /** Resource key. */
    private static final String TEXT_LOADING_MEETING = "progressbar.loading_meeting";
    /** Prompt Already Open? */
    private static boolean alreadyOpened = false;
    public static final int EXIT = 1;
    /**
     * UPDATE_NOW and UPDATE_LATER are the option keys used by showUpdateMeetingDialog, so its
     * return value can be compared with them.
     */
    public static final int UPDATE_NOW = 2;
    public static final int UPDATE_LATER = 3;
    /** Start Meeting Send Email. */
    private static boolean meetingStartedSendEmail = false;
    /** Prompt for Meeting Update. */
    private static boolean promptForMeetingUpdate = false;

    /**
     * Retrieve meeting schedule details from server.
     * @param meetingId
     * @return
     */
    public static RemoteMeetingDetails retrieveMeetingSchedDetails(
            String meetingId)
    {
        RemoteMeetingDetails details;
        try
        {
            // The thread is built for one meeting id and run by the progress bar, and the detail
            // is read from it once launch returns.
            MeetingSchedDetailThread mst = new MeetingSchedDetailThread(
                    meetingId);
            AnywherePadProgressBar.launch(mst, ResourceUtils
                    .getMessage(RETRIEVE_PROGRESS));
            details = mst.getMtgDetail();;
            if (details == null)
            {
                // The result code is only consulted when no detail came back. Only the two listed
                // codes produce a dialog, whose message key is built from the code: "555" gives
                // "err.555" under the title key "meeting.err". Any other code returns null
                // silently.
                String resCode = mst.getResultCode();
                if ("555".equals(resCode)
                      || "554".equals(resCode))
                {
                    SWTUtils.displayErrorMsgByKey("err."+resCode,"meeting.err");
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from launching the thread, is logged and reported as a
            // null detail.
            SWTUtils.logError(e);
            details = null;
        }
        return details;
    }

    /**
     * Join meeting. Download meeting files.
     * @param meetingId corresponds to the Meeting id;
     */
  public static final void joinRemoteMeeting(final String meetingId)
  {
    // Joining without an update passes false and -1. lastUpdatedDate is only forwarded to
    // JoinRemoteMeeting and, on the cancel path, to displayPrompt, which runs only when updating.
    joinRemoteMeeting(meetingId, false, -1);
  }
  
  /**
   * Join meeting. Download meeting files.
   * @param meetingId corresponds to the Meeting id;
   * @param isUpdating Whether the user clicked on Update now after viewing update prompt.
   */
  public static final void joinRemoteMeeting(final String meetingId, 
          final boolean isUpdating, final long lastUpdatedDate)
  {
    // The progress text differs only between updating an existing meeting and joining a new one.
    String message = isUpdating ? Messages.info_updating_meeting.getMessage()
            : Messages.info_join_meeting.getMessage();
    FutureTask<RemoteMeetingDetails> futureListRemoteMeeting = new FutureTask<RemoteMeetingDetails>(
            new Callable<RemoteMeetingDetails>()
            {

        @Override
        public RemoteMeetingDetails call()
        {
            try
            {
                // Polls the server's remote meeting list until the id appears, 60000 ms (60 s)
                // pass, or the user cancels the progress bar. A matching entry is returned at
                // once. A null list retries immediately without the one-second sleep.
                boolean isMeetingFound = false;
                long startTime = new Date().getTime();
                while (!isMeetingFound 
                        && new Date().getTime() < (startTime + 60000)
                        && !AnywherePadProgressBar.isCancelProgress())
                {
                    MeetingList list = DMSUtils.getRemoteMeetingList();
                    if (list == null)
                    {
                        continue;
                    }
                    for (RemoteMeetingDetails rm : list.getMeetings())
                    {
                        if (rm.getId().equals(meetingId))
                        {
                            isMeetingFound = true;
                            return rm;
                        }
                    }
                    // Waits one second between polls. If the meeting shows up on the third list,
                    // the call returns after about two seconds of sleeping.
                    Thread.sleep(1000);
                }
            }
            catch (Exception ex)
            {
                // Do nothing
            }
            return null;
        }
    });
    
    RemoteMeetingDetails rmDetails = null;
    try
    {
        // The true flag is passed through to the progress bar. The value returned is the
        // FutureTask's result, or null if the task failed or was interrupted.
        rmDetails = AnywherePadProgressBar.launch(futureListRemoteMeeting,
                message, true);
    }
    catch (InterruptedException e)
    {
        SWTUtils.logError(e);
    }
    catch (ExecutionException e)
    {
        SWTUtils.logError(e);
    }
    // Cancellation is checked before the null test, so a cancelled search never shows the
    // not-found error. During an update it reopens the prompt so the user can choose again.
    if (AnywherePadProgressBar.isCancelProgress())
    {
        // Retry?
        if (isUpdating)
        {
            displayPrompt(meetingId, lastUpdatedDate);
        }
        return;
    }
    if (rmDetails == null)
    {
        SWTUtils.displaySWTError("err_meeting_not_found", "meeting.err");
        return;
    }
    // The join only goes ahead when VersionManager accepts the meeting's minimum version.
    // Otherwise this method returns with no message of its own. The minimum version is stored on
    // the engine before joining.
    if (VersionManager.isValid(rmDetails.getMinVersion()))
    {
        AnywherePadEngine.setMeetingMinVersion(rmDetails.getMinVersion());
        MeetingUtils._joinRemoteMeeting(meetingId,
                rmDetails.getRegion(), isUpdating, lastUpdatedDate);
    }
  }

    /**
     * Join remote meeting.
     * @param meetingId corresponds to the Meeting id;
     * @param aRegion the region of the meeting.
     */
    public static final void _joinRemoteMeeting(final String meetingId,
            final String aRegion, boolean isUpdating, long lastUpdatedDate)
    {
        // Joins directly with a known region, skipping the polling done by joinRemoteMeeting.
        // Exceptions from joinMeeting are only logged.
        JoinRemoteMeeting join = new JoinRemoteMeeting(meetingId, aRegion,
                isUpdating, lastUpdatedDate);
        try
        {
            join.joinMeeting();
        }
        catch (Exception e)
        {
            SWTUtils.logError(e);
        }
    }
    /**
     * To display the prompt.
     * @param meetingId corresponds to the Meeting Id.
     * @param lastUpdatedDate last updated date.
     */
    public static final void displayPrompt(final String meetingId, 
            final long lastUpdatedDate)
    {
        if (alreadyOpened)
        {
            // Do not open more than 1 prompt.
            return;
        }
        // The flag is set before the UI task is queued, so a second call made while the dialog is
        // pending or open returns at once.
        alreadyOpened = true;
        SWTUtils.execute(new Runnable()
        {
            public void run()
            {
        SWTUtils.getShell().forceFocus();
        Map<Integer, Object> options = new HashMap<Integer, Object>();
        // Option keys 0 and 1 map to the update and leave resource keys, and optionsSWT returns
        // the chosen key.
        options.put(0, TEXT_UPDATE);
        options.put(1, TEXT_LEAVE);
        int option = LeaveMeetingItemStateListener.optionsSWT(TEXT_MSG, 
                TEXT_TITLE, options);
        // Key 1 leaves the meeting. Key 0 rejoins with isUpdating true, and if that rejoin is
        // cancelled it calls displayPrompt again. Any other return value leaves alreadyOpened
        // true, so later calls return without showing a prompt.
        if (option == 1)
        {
          alreadyOpened = false;
          LeaveMeetingItemStateListener.leaveMeeting(true, false);
        }
        else if (option == 0)
        {
          alreadyOpened = false;
          MeetingUtils.joinRemoteMeeting(meetingId, true, lastUpdatedDate);
        }
            }
        }, false);
    }
    /**
     * Join WIFI meeting, download meeting files.
     * @param info
     * @param ipAddress
     * @param aPort
     * @param aMeetingDetails
     * @param isHosting is hosting or joining ?
     * @param meetingHost meeting host manager. null if not hosting
     */
    public static final void joinWifiMeeting(OwlPadServiceMeetingInfo info,
            String ipAddress, int aPort, RemoteMeetingDetails aMeetingDetails,
            boolean isHosting, MeetingHost meetingHost)
    {
        // The hosting flag and host manager are set before joinMeeting; meetingHost is passed as
        // given, null when not hosting. Exceptions are logged and not rethrown.
        JoinWifiMeeting join = new JoinWifiMeeting(info, ipAddress, aPort,
                aMeetingDetails);
        try
        {
            join.setHosting(isHosting);
            join.setMeetingHost(meetingHost);
            join.joinMeeting();
        }
        catch (Exception e)
        {
            SWTUtils.logError(e);
        }
    }

    
    /**
     * Download the files of the meeting.
     * @param details retrieved meeting details.
     * @return true if the files are downloaded, false otherwise.
     */
    public static final boolean downloadMeetingFiles(RemoteMeetingDetails details)
    {
        // In offline mode, the download is skipped when every viewable file is already recorded
        // for the offline server and the logged-in user. The user id is parsed with
        // Integer.valueOf, so a non-numeric id throws from here.
        if (AnywherePadEngine.isDmsOffline()
                && isFileDownloaded(AnywherePadEngine.getDmsOfflineServerId(),
                        details, Integer.valueOf(AnywherePadEngine.getLoginUser().getUserId()).intValue()))
        {
            return true;
        }
        // The downloader fills downloadStat. After launch, a non-null join status means the
        // download failed.
        JoinStatusWrapper downloadStat = new JoinStatusWrapper();
        RemoteMeetingFileDownloaderThread downloader = new RemoteMeetingFileDownloaderThread(
                details, downloadStat);

        String downloadMsg = Messages.file_dl_dlg_title.getMessage();
        // Meetings get the help-file download title; other details keep the generic file download
        // title.
        if (details.isMeeting())
        {
            downloadMsg = ResourceUtils
                    .getMessage("new_start_meeting.download_help_file");
        }
        AnywherePadProgressBar
                .launch(downloader, downloadMsg, true, true);
        // A cancelled download returns false without any error dialog.
        if (AnywherePadProgressBar.isCancelProgress())
          { return false; }
        if (downloadStat.getJoinStatus() != null)
        {
            if (AnywherePadEngine.isDmsOffline())
            {
                SWTUtils.displayErrorMsgByKey(
                        "offline_mode.download_error",
                        "offline_mode.title");
            }
            else
            {
                String errMsg = ResourceUtils
                        .getMessage("failed_to_download_meeting");
                // With no error code, the resource text "failed_to_download_meeting" is shown.
                // Code "17035" switches to the message constant of the same name, and any other
                // code shows the server's own error message.
                if(downloadStat.getErrCode() != null)
                {
                    if("17035".equals(downloadStat.getErrCode()))
                    {
                        errMsg = Messages.failed_to_download_meeting.getMessage();
                    }
                    else
                    {
                        errMsg = downloadStat.getErrMsg();
                    }
                }

                SWTUtils.displayErrorMsg(errMsg, ResourceUtils
                        .getMessage("error.download.title"));
            }
            return false;
        }
        return true;
    }
    
    /**
     * Checks whether the files are downloaded for the specified 
     * {@link RemoteMeetingDetails}. Only files the current user can view
     * are checked.
     * 
     * @param aServerId
     *            the DMS Server ID.
     * @param mtgDet
     *            the {@link RemoteMeetingDetails}.
     * @param createBy
     *            The user ID of the user requesting the download.
     * @return whether the files are downloaded for the specified 
     *            {@link RemoteMeetingDetails}
     */
    public static boolean isFileDownloaded(final String aServerId,
            final RemoteMeetingDetails mtgDet, final long createBy)
    {
        // Starts as true, so a meeting with no file list counts as downloaded. Only files inside
        // agendas are checked, and files the user may not view are skipped. The loop returns as
        // soon as one file is missing. An exception here is logged and the value returned is
        // false.
        boolean isDownloaded = true;
        try
        {
            // The connection is obtained before the inner try, so the finally block releases it on
            // every path, including the early returns below.
            Connection conn = ConnectionManager.getConnection();
            try
            {
                // Only a null top-level file list short-circuits. A non-null but empty list still
                // walks the agendas.
                if (mtgDet.getFiles() == null)
                {
                    // No files available.
                    return true;
                }
                for (AgendaDetails agendaDetails : mtgDet.getAgendas())
                {
                    for (FileDetails file : agendaDetails.getFiles())
                    {
                        if (!file.currentUserCanViewFile(
                                mtgDet.getOrganisers()))
                        {
                            // Not authorised to view doc
                            continue;
                        }
                        // With three viewable files where the second has no download record, this
                        // returns false after two lookups and never checks the third.
                        isDownloaded = isDownloaded && DocumentRecord
                                .isDownloadedFromDMS(conn, file.getDocId(),
                                        aServerId, createBy);
                        if (!isDownloaded)
                        {
                            // At least 1 file has not been downloaded. Any
                            // further checks is not necessary.
                            return isDownloaded;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                SWTUtils.logError(e);
                isDownloaded = false;
            }
            finally
            {
                ConnectionManager.closeConnection();
            }
        }
        catch (SQLException sqlEx)
        {
            // Reached when getting or closing the connection throws SQLException; the meeting is
            // then treated as not downloaded.
            sqlEx.printStackTrace();
            SWTUtils.logError(sqlEx);
            isDownloaded = false;
        }
        return isDownloaded;
    }
    /**
     * Get the formatted date of the meeting details.
     * @param mtgDet
     *            the {@link RemoteMeetingDetails}.
     * @return the formatted date.
     */
    public static String getFormattedDate(RemoteMeetingDetails mtgDet,
            boolean longFormat)
    {
        // Formats the schedule already converted to the local time zone; longFormat is passed
        // through unchanged.
        return UiUtils.getFormattedDate(mtgDet.getLocalTimezoneSchedule(),
                longFormat);
    }
    /**
     * create a Date representing the start of the day.
     * @param aDate a date
     * @return Date the first date of the day specified in "aDate".
     */
    public static Date truncateDate(Date aDate)
    {
        // Uses the default time zone and locale. 14:35:12.250 on a given day becomes 00:00:00.000
        // of the same day in that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
    public static void openHelpStartMeeting()
    {
        // The help meeting is fetched under the fixed id "HELP". If that succeeds, the fetched
        // copy is cached locally; otherwise the cached copy is used.
        RemoteMeetingDetails meetingDetails = retrieveMeetingSchedDetails("HELP");
        if (meetingDetails != null)
        {
            String actualMtgId = meetingDetails.getId();
            // The id is set to "HELP" only while saving and is then restored, so the caller keeps
            // the server's real id.
            meetingDetails.setId("HELP");
            saveHelpMeetingDetails(meetingDetails);
            meetingDetails.setId(actualMtgId);
        }
        else
        {
            meetingDetails = DBUtils.retrieveMeetingFromDb("HELP");
        }
        if (meetingDetails != null)
        {
            // Marking it as a meeting makes openMeetingDocs land on an agenda, here agenda number
            // 1.
            meetingDetails.setMeeting(true);
            openMeetingDocs(meetingDetails, 1);
        }
        else
        {
            SWTUtils.displayErrorMsgByKey(
                    "offline_mode.download_error",
                    "offline_mode.title");
        }
    }
    public static void openMeetingDocs(final RemoteMeetingDetails details)
    {
        // Opens with agenda number 0.
        openMeetingDocs(details, 0);
    }
    /**
     * Stores the details under the fixed key "HELP", which openHelpStartMeeting reads back when
     * the server is unreachable.
     */
    public static void saveHelpMeetingDetails(
            RemoteMeetingDetails meetingDetails)
    {
        DBUtils.saveMeetingToDb(meetingDetails, "HELP");
    }
    /**
     * Open meeting docs and pad meeting data is retrieved.
     * @param details retrieved meeting details.
     * @param agendaNo agenda number.
     */
    public static void openMeetingDocs(final RemoteMeetingDetails details,
            final int agendaNo)
    {
        // The loading work runs inside the progress bar; the runnable's return value is always
        // null and is not used.
        AnywherePadProgressBar.launch(new RunnableWithUIAdvice<Object>() {

            @Override
            public Object run()
            {
                HashMap<String, PadMeetingDocument<PadPDFDocument>> fileList = null;
                try
                {
                    // Any exception while building the document data becomes a null list, and the
                    // user sees the "document not found" dialog.
                    fileList = PadData.getPadMeetingDocData(details,
                        agendaNo);
                }
                catch (IOException ioEx)
                {
                    SWTUtils.logError(ioEx);
                    fileList = null;
                }
                catch (Exception e) {
                  // Catch any other exceptions that may be thrown.
                  fileList = null;
                  SWTUtils.logError(e);
                }

                if (fileList == null) {
                    SWTUtils.displayErrorMsgByKey("viewer.doc.notfound",
                            "err.dialog.doc_loading_error");
                    return null;
                }
                if (details.isMeeting())
                {
                    // For meetings, the viewer lands on the agenda chosen by agendaNo. Other
                    // details land with no agenda.
                    UiUtils.landOnAgenda(details.getAgendas().get(
                            Integer.valueOf(agendaNo)), fileList);
                } else {
                    UiUtils.landOnAgenda(null, fileList);
                }
                return null;
            }
        }, ResourceUtils.getMessage(TEXT_LOADING_MEETING));
    }
    static PadMeetingAgendaItem getAgenda(
            PadMeetingDocument<PadPDFDocument> meetingDoc, int agendaNo)
    {
        Map<Integer, PadMeetingAgendaItem> agendaItems = meetingDoc.getAgenda()
                .getAgendas();
        // agendaNo is 1-based over the map's value order: 1 picks the first agenda item, and 0 or
        // a number above the item count throws IndexOutOfBoundsException.
        return (new ArrayList<PadMeetingAgendaItem>(agendaItems.values())).get(agendaNo - 1);
    }
    /**
     * Same loading path as openMeetingDocs, except that the viewer opens the document docId
     * instead of the agenda's landing page.
     */
    public static void openMeetingDocs(final RemoteMeetingDetails details,
            final String docId, final int agendaNo)
    {
        
        AnywherePadProgressBar.launch(new RunnableWithUIAdvice<Object>() {

            @Override
            public Object run()
            {
                HashMap<String, PadMeetingDocument<PadPDFDocument>> fileList = null;
                try
                {
                    fileList = PadData.getPadMeetingDocData(details,
                        agendaNo);
                }
                catch (IOException ioEx)
                {
                    SWTUtils.logError(ioEx);
                    fileList = null;
                }
                catch (Exception e) {
                  // Catch any other exceptions that may be thrown.
                  fileList = null;
                  SWTUtils.logError(e);
                }

                if (fileList == null) {
                    SWTUtils.displayErrorMsgByKey("viewer.doc.notfound",
                            "err.dialog.doc_loading_error");
                    return null;
                }
                if (details.isMeeting())
                {
                    UiUtils.launchAgendaDocument(details.getAgendas().get(
                            Integer.valueOf(agendaNo)), fileList, docId);
                } else {
                    UiUtils.launchAgendaDocument(null, fileList, docId);
                }
                return null;
            }
        }, ResourceUtils.getMessage(TEXT_LOADING_MEETING));
    }

    public static void startRemoteMeeting(final String aTitle)
    {
        final ErrorBean eb = new ErrorBean();
        // The thread creates a new meeting from the external email and title, reporting errors
        // into eb.
        NewMeetingThread newMeeting = new NewMeetingThread(
                  AnywherePadEngine.getExternalEmail(), aTitle, eb);
        AnywherePadProgressBar.launch(newMeeting, ResourceUtils
              .getMessage("meeting_schedule.host_meeting"));
        MeetNowDetails meetingDetails = newMeeting.getDetails();
        // A created meeting is joined through the polling join, which waits for it to appear in
        // the remote list. A failure shows the generic login error.
        if (meetingDetails != null)
        {
          MeetingUtils.joinRemoteMeeting(meetingDetails
                  .getRemoteMeetingId());
        }
        else
        {
            SWTUtils.displayErrorMsgByKey("error.gen_login");
        }
    }
    
    /**
     * End a Meeting.
     * @param meetingId the meeting Id.
     */
    public static void endRemoteMeeting(final String meetingId)
    {
        try
        {
            // Only IOException is caught and logged; other exceptions reach the caller.
            DMSUtils.doEndRemoteMeeting(meetingId);
        }
        catch (IOException e)
        {
            SWTUtils.logError(e);
        }
    }
    /**
     * Whether the page number is a cover page.
     * @param documentId corresponds to the document Id.
     * @return true if the document is a cover page.
     */
    public static boolean isCover(String documentId)
    {
        // The check is case-sensitive and null-safe: "COVER_1" is a cover, while "cover1" and null
        // are not.
        if (documentId != null && documentId.startsWith("COVER"))
        {
            return true;
        }
        return false;
    }
    
    public static boolean hasJoined(String remoteMeetingId)
    {
        try
        {
            Connection conn = ConnectionManager.getConnection();
            try
            {
                MeetingRecord meetingRec = new MeetingRecord();
                // The local meeting key is the remote id followed by the internal user id, so "M1"
                // with user "42" is looked up as "M142".
                meetingRec.setField("MEETING_ID", remoteMeetingId
                        + AnywherePadEngine.getDmsInternalUserId());
                return meetingRec.exists(conn);
            }
            finally
            {
                ConnectionManager.closeConnection();
            }
        }
        catch (SQLException e)
        {
            // A database error is logged at debug level and counts as not joined.
            LogFactory.getLog(MeetingScheduleList.class).debug("Meeting - Join");
            return false;
        }
    }
    /**
     * Retrieve a meeting list that has been retrieved from the server.
     * @return a MeetingList object that contains a list of meetings.
     */
    public static MeetingList retrieveMeetingList()
    {
        // Retrieve using Meeting Schedule
        MeetingList mtgList = null;
        try
        {
            MeetingScheduleThread mst = new MeetingScheduleThread();
            // Runs the schedule fetch behind the progress bar and then reads both the schedule and
            // the remote meeting list from the thread.
            AnywherePadProgressBar.launch(mst,  ResourceUtils
                    .getMessage(RETRIEVE_PROGRESS));
            mtgList = mst.getMtgSchedule();
            if (mtgList != null)
            {
                // A server schedule is saved first so that the database read below includes it.
                DBUtils.saveMtgListToDb(mtgList);
            }
            MeetingList remoteMeetingList = mst.getRemoteMeetingList();
            MeetingList serverMtgList = mtgList;
            // The list returned comes from the database, not the server. It receives the server's
            // id and is linked to remote meetings by online meeting id.
            mtgList = DBUtils.retrieveMtgListFromDb();
            mtgList.setServerId(serverMtgList.getServerId());
            // Each scheduled meeting whose id equals a remote meeting's online id gets that remote
            // meeting's id as its remote id; the matching compares every pair.
            for (RemoteMeetingDetails remoteDet : remoteMeetingList.getMeetings())
            {
                for (RemoteMeetingDetails schedDet : mtgList.getMeetings())
                {
                    if (remoteDet.getOnlineMeetingId().equals(schedDet.getId()))
                    {
                        schedDet.setRemoteMeetingId(remoteDet.getId());
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing server list, falls back to the database list, which
            // then has no server id or remote links set here.
            SWTUtils.logError(e);
            e.printStackTrace();
            SWTUtils.logInfo("Offline retrieve meeting list");
            mtgList = DBUtils.retrieveMtgListFromDb();
        }
        return mtgList;
    }
    
    /**
     * Check for meeting revisions from portal.
     * @param meetingId Meeting Id
     * @return true if the meeting has updates whose files are not yet
     *         downloaded, false otherwise or on failure
     */
    public static boolean checkForMeetingUpdatesFromPortal(String meetingId)
    {
        try
        {
            // Offline mode never reports updates and makes no server call.
            if (AnywherePadEngine.isDmsOffline())
              { return false; }
            long createBy = Long.parseLong(AnywherePadEngine
                  .getLoginUser().getUserId());
            RemoteMeetingDetails updatedMeeting = DMSUtils
                        .retrieveScheduledMeetingDetails(meetingId);
            RemoteMeetingDetails localDetails = DBUtils.retrieveMeetingFromDb(meetingId);
            // If all viewable files of the server's version are already downloaded, the meeting,
            // its agendas and file details are saved locally and no pending update is reported.
            if (MeetingUtils.isFileDownloaded(DMSUtils
                    .getServerId(AnywherePadEngine.getDmsURL()), updatedMeeting,
                    createBy))
            {
                DBUtils.saveMeetingToDb(updatedMeeting, updatedMeeting.getId());
                DBUtils.saveAgendaDetails(updatedMeeting, updatedMeeting.getId(),
                        createBy + "");
                DBUtils.saveAgendaFileDetails(updatedMeeting, updatedMeeting.getId(),
                        createBy + "");
                return false;
            }
            // Otherwise only the meeting row is saved, flagged with 1 and keeping the local read
            // flag; agendas and files wait for updateMeetingFromPortal.
            updatedMeeting.setUpdateFlag(1);
            if (localDetails != null)
            {
                // Copy read flags from local details.
                updatedMeeting.setReadFlag(localDetails.getReadFlag());
            }
            DBUtils.saveMeetingToDb(updatedMeeting, updatedMeeting.getId());
            return true;
        }
        catch (Exception e)
        {
            SWTUtils.logError(e);
            return false;
        }
    }

    /**
     * Update meeting info from portal.
     * @param meetingId corresponds to the Meeting Id.
     * @return true if updating is successful else false.
     */
    public static boolean updateMeetingFromPortal(String meetingId)
    {
        try
        {
            RemoteMeetingDetails details = DMSUtils
                  .retrieveScheduledMeetingDetails(meetingId);
            // Download failure or cancellation returns false before anything is saved.
            if (!MeetingUtils
                    .downloadMeetingFiles(details))
            {
                return false;
            }
            String userId = AnywherePadEngine.getLoginUser().getUserId();
            // The update flag is cleared to 0 once files are in place, and the meeting, agenda and
            // file details are saved for the logged-in user.
            details.setUpdateFlag(0);
            DBUtils.saveMeetingToDb(details, details.getId());
            DBUtils.saveAgendaDetails(details, details.getId(), userId);
            DBUtils.saveAgendaFileDetails(details, details.getId(), userId);
            return true;
        }
        catch (Exception e)
        {
            // Any exception yields false and is not logged.
            return false;
        }
    }
    
    /**
     * Displays a dialog prompting the user to (1) update now, (2) update later.
     * @return
     */
    public static int showUpdateMeetingDialog()
    {
        Map<Integer, Object> options = new HashMap<Integer, Object>();
        options.put(MeetingUtils.UPDATE_NOW,
                Labels.meeting_schedule_update_now.getLabel());
        options.put(MeetingUtils.UPDATE_LATER,
                Labels.meeting_schedule_update_later.getLabel());
        // Returns whatever key the dialog reports: UPDATE_NOW, UPDATE_LATER or any other value
        // open() produces.
        int ret = SWTUtils.getOptionsMsg(Labels.meeting_schedule_download_update.getLabel(),
                Messages.meeting_schedule_update_available.getMessage(), options).open();
        return ret;
    }
    
    public static void handleSendEmail(RemoteMeetingDetails meeting)
    {
        // The flag is cleared before any other check, so one call to
        // setMeetingStartedSendEmail(true) allows at most one prompt.
        if (MeetingUtils.meetingStartedSendEmail)
        {
            MeetingUtils.meetingStartedSendEmail = false;
            String emailSysPar = AnywherePadEngine.getSysPar("SEND_MEETING_STARTED");
            // Only the system parameter values "0" and "2" suppress the email. Any other value,
            // including null, continues.
            if (!"0".equals(emailSysPar) && !"2".equals(emailSysPar))
            {
                List<AttendeeDetails> attendees = meeting.getAttendees();
                boolean prompt = false;
                // The prompt is shown only when at least one attendee has a user id different from
                // the logged-in user's.
                for (AttendeeDetails detail: attendees)
                {
                    if (!AnywherePadEngine.getLoginUser().getUserId().equals(detail.getUserId()))
                    {
                        // Other attendees are available
                        prompt = true;
                        break;
                    }
                }
                if (prompt)
                {
                    if (promptForEmail())
                    {
                        sendNotificationsToParticipants(meeting.getId());
                    }
                }
            }
        }
    }

    /**
     * Arms the one-time email prompt checked by handleSendEmail.
     */
    public static void setMeetingStartedSendEmail(boolean sendEmail)
    {
        MeetingUtils.meetingStartedSendEmail = sendEmail;
    }
    
    /**
     * Plain setter for the flag read by shouldPromptForMeetingUpdate; nothing else in this class
     * reads or changes it.
     */
    public static void setPromptForMeetingUpdate(boolean promptForUpdate)
    {
        MeetingUtils.promptForMeetingUpdate = promptForUpdate;
    }
    
    public static boolean shouldPromptForMeetingUpdate()
    {
        return MeetingUtils.promptForMeetingUpdate;
    }
    
    public static boolean promptForEmail()
    {
        Map<Integer, Object> options = new HashMap<Integer, Object>();
        // Keys 2 and 3 label the buttons. Only key 2 returns true, and any other result, such as
        // 3, returns false.
        options.put(2, "Send Email");
        options.put(3, "Do Not Send");
        String title = Labels.meeting_started_notification_title.getLabel();
        String message = Messages.meeting_started_notification_message.getMessage();
        int ans = SWTUtils.getOptionsMsg(title, message, options).open();        
        if (ans == 2)
        {
            return true;
        }
        return false;
    }
    
    private static void sendNotificationsToParticipants(final String meetingId)
    {
        String title = Labels.meeting_started_notification_title.getLabel();
        try
        {
            // Success shows a confirmation. Any exception shows its message, or a generic error
            // when the message is null.
            MeetingUtils.notifyMeetingStarted(meetingId);
            String message = Messages.meeting_started_notification_send_success.getMessage();
            SWTUtils.displaySWTMessage(message, title);
        }
        catch (Exception e)
        {
            SWTUtils.displayErrorMsg(e.getMessage() == null? Messages.error_generic_error.getMessage():
                e.getMessage(), title);
        }
    }
    
    private static void notifyMeetingStarted(String remoteMeetingId) throws Exception
    {
        // The request goes to a fixed servlet path under the DMS URL with the meeting id as its
        // only parameter.
        String url = AnywherePadEngine.getDmsURL() + "/" + "jsp/dm/servlet/notifyMeetingStarted";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SESSION_MEETING_ID", remoteMeetingId);
        HttpURLConnection sourceConnection = DMSUtils.retrieveSourceConnection(url, params);
        try
        {
            // Any 2xx status counts as sent: 204 returns normally, while 302 or 500 throws "server
            // unreachable". The connection is disconnected in both cases.
            if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300)
            {
                return;
            }
        }
        finally
        {
            sourceConnection.disconnect();
        }
        throw new Exception(Messages.error_server_unreachable.getMessage());
    }
    
    /**
     * Get the AgendaItem and the AgendaDocument based on pdf page.
     * @param info
     * @param pageNo
     * @return an HashMap<String, Object> with the AgendaItem and the AgendaDocument
     */
    public static HashMap<String, Object> getAgendaItemAndDocument(ViewerData info, int pageNo)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<Integer, PadMeetingAgendaItem> items = info.getAgendaItems();
        // Pages are counted cumulatively across agenda documents in map order, and the first
        // document whose running total reaches pageNo wins. With documents of 3 and 5 pages, page
        // 4 gives total 3, then 8, so it maps to the second document.
        if (pageNo > 0)
        {
            int counter = 0;
            for(Iterator<PadMeetingAgendaItem> itemIt = items.values().iterator(); itemIt.hasNext();)
            {
                PadMeetingAgendaItem item = itemIt.next();
                for(Iterator<PadMeetingAgendaDocument> docIt = item.getAgendaDocuments().iterator(); docIt.hasNext();)
                {
                    PadMeetingAgendaDocument doc = docIt.next();
                    counter += doc.getNoOfPage();
                    if (counter >= pageNo)
                    {
                        map.put("agendaItem", item);
                        map.put("document", doc);
                        return map;
                    }
                }
            }
        }
        // A pageNo of 0 or less, or one beyond the total page count, returns an empty map.
        return map;
    }
    
    /**
     * Get the agenda title based on the PDF page.
     * @param info
     * @param pageNo
     * @param includeItemNo whether to include the item number. eg: "2 abcd"
     * @return the agenda title.
     */
    public static String getAgendaTitle(ViewerData info, int pageNo, boolean includeItemNo)
    {
        // For meetings, the title comes from the agenda item covering the page. With the item
        // number, this gives for example "2 Budget". Pages outside any item get the fixed text
        // "Meeting Information".
        if (info.isMeeting())
        {
            HashMap<String, Object> agendaItemAndDocument = getAgendaItemAndDocument(info, pageNo);
            if (agendaItemAndDocument.containsKey("agendaItem"))
            {
                PadMeetingAgendaItem item = (PadMeetingAgendaItem) agendaItemAndDocument.get("agendaItem");
                String title = item.getAgendaTitle();
                if (includeItemNo)
                {
                    title = item.getAgendaItem() + " " + title;
                }
                return title;
            }
            else
            {
                return "Meeting Information";
            }
        }
        else
        {
            // Non-meeting viewers use the single file's document name for every page.
            return info.getFile().getDocumentName();
        }
    }
    /**
     * Get the agenda document based on the PDF page.
     * @param info
     * @param pageNo
     * @return
     */
    public static String getAgendaDoc(ViewerData info, int pageNo)
    {
        if (info.isMeeting())
        {
            HashMap<String, Object> agendaItemAndDocument = getAgendaItemAndDocument(info, pageNo);
            if (agendaItemAndDocument.containsKey("document"))
            {
                PadMeetingAgendaDocument doc = (PadMeetingAgendaDocument) agendaItemAndDocument.get("document");
                return doc.getDocumentName();
            }
            else
            {
                // A page that maps to no agenda document gives an empty name.
                return "";
            }
        }
        else
        {
            return info.getFile().getDocumentName();
        }
    }

    /**
     * Get the display name of the given attendee.  If the name
     * is "null", use the email instead.
     * @param attendee the attendee to get the name for.
     * @return
     */
    public static String getDisplayName(AttendeeDetails attendee)
    {
        // Only the literal text "null" is replaced by the email, not a null reference. The chosen
        // value is passed through escapeDisp.
        return UiUtils
                .escapeDisp(("null".equals(attendee.getName()) ? attendee.getEmail()
                        : attendee.getName()));
    }
}

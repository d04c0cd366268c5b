package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.JoinRemoteMeeting;
import com.tortaro.anywherepad.premeeting.JoinStatusWrapper;
import com.tortaro.anywherepad.premeeting.JoinWifiMeeting;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.MeetingSchedDetailThread;
import com.tortaro.anywherepad.premeeting.NewMeetingThread;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingFileDownloaderThread;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Utility functions for joining, opening and formatting meetings.
 * 
 */
public class MeetingUtils {

    /**
     * Progress bar message key shown while retrieving meeting details
     */
    private static final String RETRIEVE_PROGRESS = "progressbar.retrieve_mtg_sched";

    /** Num of millisecs in 1 day */
    private static final long ONE_DAY = 1000L * 60 * 60 * 24;

    /**
     * Constants specifying the date/time format
     */
    private static final String MEETING_DATE_HEADER_FORMAT = "MMMMM d, yyyy";
    /**
     * "hh" is a 12-hour clock with a leading zero and "a" adds the marker, so 14:05 formats as
     * "02:05 PM".
     */
    private static final String MEETING_ITEM_DATE_FORMAT = "hh:mm a";

    /** Date format for meeting detail screen */
    private static final SimpleDateFormat LONG_DT_FORMAT = 
        new SimpleDateFormat("MMMM d, yyyy hh:mm a");

    /**
     * Get a remote meeting's details
     * @param meetingId
     * @return meeting details
     */
    public static RemoteMeetingDetails retrieveMeetingSchedDetails(
            String meetingId) {

        RemoteMeetingDetails details;
        try {
            MeetingSchedDetailThread mst = 
                new MeetingSchedDetailThread(meetingId);
            AnywherePadProgressBar.launch(mst,
                ResourceUtils.getMessage(RETRIEVE_PROGRESS));

            details = mst.getMtgDetail();
            if (details == null) {
                String resCode = mst.getResultCode();
                // Only result codes "555" and "554" show a message, looked up under "err.555" or
                // "err.554". Any other null result returns silently.
                if("555".equals(resCode) || "554".equals(resCode)) {
                    SWTUtils.displayErrorMsgByKey("err." + resCode,
                            "meeting.err");
                }
            }
        } catch (Exception e) {
            SWTUtils.logError(e);
            details = null;
        }
        return details;
    }

    /**
     * Join a remote meeting. Look it up client side before you join.
     * 
     * @param meetingId
     */
    public static final void joinRemoteMeeting(final String meetingId) {
        FutureTask<RemoteMeetingDetails> futureListRemoteMeeting =
            new FutureTask<RemoteMeetingDetails>(new Callable<
                    RemoteMeetingDetails>() {

                @Override
                public RemoteMeetingDetails call() {
                    try {
                        boolean isMeetingFound = false;
                        // The list is polled about once a second until the meeting appears, 60
                        // seconds pass, or the user cancels. Only the first entry whose id matches
                        // is returned.
                        long startTime = new Date().getTime();
                        
                        // listing meeting till meetings is not retrieved or
                        // if meeting is not found in meeting list for
                        // for 60 secs then return null value 
                        
                        // executing until 60 sec has not been passed && 
                        // user has not cancelled the request 
                        while (!isMeetingFound
                            && new Date().getTime() < startTime + 60 * 1000L
                            && !AnywherePadProgressBar.isCancelProgress()) {
                            MeetingList list = DMSUtils.getRemoteMeetingList();
                            if (list == null) {
                                // in case of meeting list is null, continue;
                                // if user has clicked on cancel button the
                                // loop ends and null is returned
                                continue;
                            }
                            for (RemoteMeetingDetails rm : list.getMeetings()) {
                                if (rm.getId().equals(meetingId)) {
                                    isMeetingFound = true;
                                    return rm;
                                }
                            }
                            Thread.sleep(1 * 1000L);
                        }
                        return null;
                    } catch (Exception e) {
                        // Any exception ends the search with null, which the caller reports as
                        // meeting not found.
                        return null;
                    }
                }

            });

        RemoteMeetingDetails rmDetails = null;
        try {
            // A timeout, a cancel and a failure all leave rmDetails null and lead to the same "not
            // found" message.
            rmDetails = AnywherePadProgressBar.launch(futureListRemoteMeeting,
                Messages.info_join_meeting.getMessage(), true);
        } catch (InterruptedException e) {
            SWTUtils.logError(e);
        } catch (ExecutionException e) {
            SWTUtils.logError(e);
        }
        if (rmDetails == null) {
            SWTUtils.displaySWTError("err_meeting_not_found", "meeting.err");
            return;
        }
        // When the minimum version check fails, the join is not attempted here.
        if (VersionManager.isValid(rmDetails.getMinVersion())) {
            _joinRemoteMeeting(meetingId, rmDetails.getRegion());
        }
    }

    /**
     * Join remote meeting in the given region
     * 
     * @param meetingId
     * @param aRegion
     */
    public static final void _joinRemoteMeeting(final String meetingId,
        String aRegion) {
        JoinRemoteMeeting join = new JoinRemoteMeeting(meetingId, aRegion);
        try {
            join.joinMeeting();
        } catch (Exception e) {
            SWTUtils.logError(e);
        }
    }

    /**
     * Join a host accessible via wifi
     * 
     * @param info
     * @param ipAddress
     * @param port
     * @param meetingDetails
     * @param isHosting
     * @param meetingHost
     */
    public static final void joinWifiMeeting(OwlPadServiceMeetingInfo info,
            String ipAddress, int port, RemoteMeetingDetails meetingDetails,
            boolean isHosting,
            MeetingHost meetingHost) {
        JoinWifiMeeting join = new JoinWifiMeeting(info, ipAddress, port,
            meetingDetails);
        try {
            join.setHosting(isHosting);
            join.setMeetingHost(meetingHost);
            join.joinMeeting();
        } catch (Exception e) {
            SWTUtils.logError(e);
        }
    }

    /**
     * Download files pertaining to a remote meeting
     * @param details
     * @return download status
     */
    public static final boolean downloadMeetingFiles(
            RemoteMeetingDetails details) {
        // file already downloaded, don't do anything
        if (AnywherePadEngine.isDmsOffline() && isFileDownloaded(
                AnywherePadEngine.getDmsOfflineServerId(), details,
                Integer.valueOf(AnywherePadEngine.getLoginUser()
                        .getUserId()).intValue())) {
            return true;
        }

        JoinStatusWrapper downloadStat = new JoinStatusWrapper();
        RemoteMeetingFileDownloaderThread downloader =
            new RemoteMeetingFileDownloaderThread(details, downloadStat);
        String downloadMsg = Messages.file_dl_dlg_title.getMessage();
        if (details.isMeeting()) {
            downloadMsg = ResourceUtils.getMessage(
                "new_start_meeting.download_help_file");
        }
        AnywherePadProgressBar.launch(downloader, downloadMsg, true);
        // Cancellation is checked first, so a cancelled download returns false without showing an
        // error.
        if (AnywherePadProgressBar.isCancelProgress()) {
            return false;
        }
        // A non-null join status means the download failed.
        if (downloadStat.getJoinStatus() != null) {
            if (AnywherePadEngine.isDmsOffline()) {
                SWTUtils.displayErrorMsgByKey("offline_mode.download_error",
                    "offline_mode.title");
            } else {
                SWTUtils.displayErrorMsgByKey("error.download",
                    "error.download.title", downloadStat
                    .getDownloadFileName());
            }
            return false;
        }
        return true;
    }

    /**
     * Is the file already downloaded locally?
     * 
     * @param aServerId
     * @param mtgDet
     * @param createBy
     * @return true if file is downloaded successfully
     */
    public static boolean isFileDownloaded(String aServerId,
            RemoteMeetingDetails mtgDet, long createBy) {
        // The value starts true, so a meeting with a null or empty file list counts as downloaded.
        // After an exception, false is returned.
        boolean isDownloaded = true;
        try {
            Connection conn = ConnectionManager.getConnection();
            try {
                if (mtgDet.getFiles() == null) {
                    return true;
                }
                for (FileDetails file : mtgDet.getFiles()) {
                    isDownloaded = isDownloaded && 
                        DocumentRecord.isDownloadedFromDMS(conn,
                            file.getDocId(), aServerId, createBy);
                    // The loop stops at the first file not yet recorded as downloaded.
                    if (!isDownloaded) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SWTUtils.logError(e);
                isDownloaded = false;
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
            SWTUtils.logError(e1);
            isDownloaded = false;
        }
        return isDownloaded;
    }

    /**
     * Returns the formatted date, based on given format and date
     * 
     * @param schedDate
     * @param currentDate
     *            which is used as reference date as formatted date may vary
     *            according to the current date
     * @return formatted date
     */
    public static String getFormattedDate(Date schedDate, Date currentDate,
        boolean isTimeOnly) {
        String subTitlePrefix = "";
        SimpleDateFormat sdf;
        // The time-only form has no day prefix. The date form prefixes the result of getDay, for
        // example "Today, " followed by the full month name, day and year.
        if (isTimeOnly) {
            sdf = new SimpleDateFormat(MEETING_ITEM_DATE_FORMAT);
        } else {
            sdf = new SimpleDateFormat(MEETING_DATE_HEADER_FORMAT);
            subTitlePrefix = getDay(currentDate, schedDate);
        }
        return new StringBuilder().append(subTitlePrefix).append(
            sdf.format(schedDate)).toString();
    }

    /**
     * Returns the formatted meeting date of detail screen
     * 
     * @param meetingSchedDate
     * @return formatted date
     */
    public static String getFormattedDate(Date meetingSchedDate) {
        // Both dates are cut to midnight so that getDay's comparisons work on whole days.
        // The printed time still comes from the untruncated meetingSchedDate.
        return new StringBuilder().append(getDay(
            truncateDate(new Date()), truncateDate(meetingSchedDate)))
            .append(LONG_DT_FORMAT.format(meetingSchedDate)).toString();
    }

    /**
     * Return "Today/Tomorrow/Yesterday" or the day of the week, followed by
     * ", "
     * 
     * @param currentDate
     * @param schedDate
     * @return day prefix of the formatted date
     */
    public static String getDay(Date currentDate, Date schedDate) {
        long currentTime = currentDate.getTime();
        long meetingSchedTime = schedDate.getTime();
        String subTitlePrefix = "";

        // Today is an exact match. Tomorrow and Yesterday round the difference of the
        // midnight-aligned inputs to whole days, so a 23- or 25-hour day across a daylight-saving
        // change still counts; any other difference falls through to the weekday name.
        if (currentDate.compareTo(schedDate) == 0) {
            subTitlePrefix = ResourceUtils.getLabel(
                "meeting_schedule.today");
        } else if (Math.round((meetingSchedTime - currentTime) / (double) ONE_DAY) == 1) {
            subTitlePrefix = ResourceUtils.getLabel(
                "meeting_schedule.tomorrow");
        } else if (Math.round((currentTime - meetingSchedTime) / (double) ONE_DAY) == 1) {
            subTitlePrefix = ResourceUtils.getLabel(
                "meeting_schedule.yesterday");
        } else {
            subTitlePrefix =
                new SimpleDateFormat("EEEE").format(schedDate);
        }
        return new StringBuilder().append(subTitlePrefix).append(", ")
            .toString();
    }

    /**
     * Truncate the time off the date
     * 
     * @param aDate
     * @return Date object with truncated time
     */
    public static Date truncateDate(Date aDate) {
        // Calendar.getInstance uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(aDate);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Open the getting started meeting
     */
    public static void openHelpStartMeeting() {
        RemoteMeetingDetails meetingDetails = retrieveMeetingSchedDetails(
            "HELP");
        if (meetingDetails != null) {
            String actualMtgId = meetingDetails.getId();
            // The details are saved under the fixed id "HELP" so the same row can be loaded later
            // when the server gives no result. The real id is restored after saving.
            meetingDetails.setId("HELP");
            saveHelpMeetingDetails(meetingDetails);
            meetingDetails.setId(actualMtgId);
        } else {
            meetingDetails = DBUtils.retrieveMeetingFromDb("HELP");
        }
        if (meetingDetails != null) {
            meetingDetails.setMeeting(true);
            // Agenda numbers are 1-based here; 0 means no jump.
            openMeetingDocs(meetingDetails, 1);
        } else {
            SWTUtils.displayErrorMsgByKey("offline_mode.download_error",
                "offline_mode.title");
        }
    }

    /**
     * @param details
     */
    public static void openMeetingDocs(RemoteMeetingDetails details) {
        openMeetingDocs(details, 0);
    }

    /**
     * Saves the help meeting details in DB
     * 
     * @param meetingDetails
     */
    public static void saveHelpMeetingDetails(
        RemoteMeetingDetails meetingDetails) {
        DBUtils.saveMeetingToDb(meetingDetails, "HELP");
    }

    /**
     * Viewer leg of open meeting docs
     * @param details
     * @param agendaNo
     */
    @SuppressWarnings("unchecked")
    public static void openMeetingDocs(RemoteMeetingDetails details,
        int agendaNo) {
        if (!downloadMeetingFiles(details)) {
            return;
        }
        try {
            PadMeetingDocument<PadPDFDocument> meetingDoc =
                PadFileUtils.generatePadMeetingDocument(details);
            OutgoingClientConnection client =
                new OutgoingClientConnection();
            OwlPadServiceMeetingInfo meetingInfo =
                new OwlPadServiceMeetingInfo();
            meetingInfo.setMeetingId(details.getId());
            client.setMeetingInfo(meetingInfo);
            Viewer viewer = new Viewer(meetingDoc, ViewerMode.LIBRARY);
            SWTUtils.openViewer(viewer);
            // agendaNo picks the agenda item by position in the map's value order. A number past
            // the end throws IndexOutOfBoundsException, which is caught and logged below.
            if (agendaNo > 0) {
                Map<Integer, PadMeetingAgendaItem> agendaItems = meetingDoc
                    .getAgenda().getAgendas();
                PadMeetingAgendaItem agenda =
                    new ArrayList<PadMeetingAgendaItem>(agendaItems.values())
                        .get(agendaNo - 1);
                int pageNo = agenda.getPageNo();
                // The page number is set five times, one second apart, which blocks this thread
                // for about five seconds.
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(1000);
                        viewer.getData().setPageNo(pageNo);
                    } catch (InterruptedException e) {
                        SWTUtils.logError(e);
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SWTUtils.logError(e);
        }
    }

    
    /**
     * Start a new remote meeting and join it
     * @param aTitle
     */
    public static void startRemoteMeeting(String aTitle) {
        ErrorBean eb = new ErrorBean();
        NewMeetingThread newMeeting = new NewMeetingThread(
                AnywherePadEngine.getExternalEmail(), aTitle, eb);
        AnywherePadProgressBar.launch(newMeeting, ResourceUtils
                .getMessage("meeting_schedule.host_meeting"));
        MeetNowDetails meetingDetails = newMeeting.getDetails();
        if (meetingDetails != null) {
            // Joining goes through joinRemoteMeeting, so the new meeting must show up in the
            // remote list within its 60-second window.
            joinRemoteMeeting(meetingDetails.getRemoteMeetingId());
        } else {
            SWTUtils.displayErrorMsgByKey("error.gen_login");
        }
    }

    
    public static void endRemoteMeeting(String meetingId) {
        try {
            DMSUtils.doEndRemoteMeeting(meetingId);
        } catch (IOException e) {
            SWTUtils.logError(e);
        }
    }

    /**
     * Check if it is the cover
     * 
     * @param documentId
     * @return true if the document id starts with "COVER"
     */
    public static boolean isCover(String documentId) {
        // documentId for meeting cover starts with 'COVER'
        if (documentId.length() >= 5 && "COVER".equals(
            documentId.substring(0, 5))) {
            return true;
        }
        return false;
    }
    
}

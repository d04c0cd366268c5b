package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.MeetingAgendaMinutesJournal;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.LastMeetingMinutesMessage;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.dialog.ShellGeometry;
import com.tortaro.anywherepad.ui.dialog.ShellGeometryHolder;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.layout.pages.AgendaPanel;
import com.tortaro.anywherepad.ui.layout.pages.ItemView;
import com.tortaro.anywherepad.ui.layout.pages.LockedMinutesQuery;
import com.tortaro.anywherepad.ui.layout.pages.MinutesToolWindow;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.LoggingThread;
import com.tortaro.query.minutes.SetUploadingMinutesQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static holder for the single minutes tool window. It opens and lays out the window beside the
 * main shell, and keeps each meeting's local minutes lock flag in step with the server's lock
 * replies. The private constructor prevents instances.
 */
public class MeetingMinutesManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MeetingMinutesManager.class);
    /**
     * Only an exact string match counts, so null or padded status codes match neither constant.
     */
    private static final String LOCKED_RESPONSE_CODE = "10017";
    private static final String UNLOCKED_RESPONSE_CODE = "10018";

    private static final ShellGeometryHolder minutesToolbar = new ShellGeometryHolder();
    private static final ShellPairController minutesWindowToggler = new ShellPairController();

    // We use a single minutes tool window, so no need for collections.
    private static MinutesToolWindow minutesWindow;

    /**
     * Taken only around window creation through runSynchronized; isMinutesWindowOpen and the other
     * readers of minutesWindow do not take it.
     */
    private static final Object windowLock = new Object();
    
    private MeetingMinutesManager() {
    }
    
    /**
     * Open or update the meeting minutes window
     *
     * @param originator The viewer data whose minutes are shown
     * @param refresh Whether the minutes of an already open window should be reloaded.
     */
    public static void openWindow(final DocumentViewerData originator, final boolean refresh) {
        // The content is cleared before the disposed check, so a disposed originator still leaves
        // an open window empty. Only a refresh persists local minutes, swaps the session and
        // reloads, and that reload never requests a lock.
        if (isMinutesWindowOpen()) {
            minutesWindow.commitActiveText();

            // The window is already open; it is only updated if the data is still alive.
            if (originator.isDisposed()) {
                LOGGER.info("Attempted to open minutes window and update data, but data has been disposed already.");
                return;
            }

            if (refresh) {
                persistLocalMinutes(originator);
                minutesWindow.setSession(originator);
                loadMinutesAsync(originator, false);
            }
        } else {
            // The window is created under windowLock.
            runSynchronized(() -> showMinutesWindow(originator, refresh));
        }
    }

    public static void runSynchronized(final Runnable block) {
        synchronized (windowLock) {
            block.run();
        }
    }

    /**
     * Assigns a new AgendaPanel to minutesWindow, replacing any earlier reference. A server lock
     * is requested only when agenda items exist and no upload is pending for this meeting, user
     * and session.
     */
    private static void showMinutesWindow(final DocumentViewerData originator, final boolean refresh) {
        LOGGER.info("Opening Minutes Tool Window");

        // The meeting key is also what loadMinutesAsync sends to the lock call.
        final String meetingId = originator.getMeetingKey();
        minutesWindow = new AgendaPanel(SwtUtils.getMainShell(), originator);
        minutesWindow.show();

        // Without agenda items there are no minutes to edit
        if (originator.getAgendaItems().isEmpty()) {
            minutesWindow.onEditDisabled();
        } else {
            boolean doLock = false;
            final String userId = AppContext.getUserIdValue();
            final String sessionName = AppContext.getCurrentSessionName();

            // Pending local uploads are journaled and the window reloaded first, and the lock
            // request is then skipped.
            if (UploadMeetingMinutes.isPending(meetingId, userId, sessionName)) {
                saveNonUploadedMinutes(sessionName, userId, meetingId);
                minutesWindow.reload(true);
            } else {
                doLock = true;
            }
            loadMinutesAsync(originator, doLock);
        }

        minutesWindow.addDeactivateListener();

        // notifyListeners runs the Activate listeners now, even though the user has not focused
        // the shell.
        final Shell shell = minutesWindow.getShell();

        // Fire an Activate event on the minutes window's shell
        shell.notifyListeners(SWT.Activate, new Event());
    }

    /**
     * Uses one connection for every section. A failing section is logged in loadAgendaMinutes and
     * the others still load. If the connection cannot be opened, every section is left unchanged.
     */
    private static void persistLocalMinutes(DocumentViewerData originator) {
        String meetingId = originator.getMeetingId();
        String sessionName = AppContext.getCurrentSessionName();
        String userId = AppContext.getUserIdValue();
        
        try (Connection conn = Database.getConnection(true)) {
            originator.getAgendaItems().values().forEach(section -> {
                loadAgendaMinutes(conn, section, meetingId, sessionName, userId);
            });
        } catch (Exception ex) {
            LOGGER.error("Error while persisting minutes from the local DB", ex);
        }
    }

    /**
     * The section heading serves as the agenda id.
     */
    private static void loadAgendaMinutes(Connection conn, AgendaSection section, String meetingId, String sessionName, String userId) {
        String agendaId = section.getHeading();
        try {
            section.setSortKey(ServerDataUtils.getAgendaMinutes(conn, meetingId, agendaId, userId, sessionName));
        } catch (Exception ex) {
            LOGGER.error("Cannot retrieve agenda minutes of agenda " + agendaId, ex);
        }
    }

    /**
     * Errors from the connection or from journaling are logged, never thrown.
     */
    private static void saveNonUploadedMinutes(String sessionName, String userId, String meetingId) {
        Database.withConnection(
            conn -> {
                journalAgendaRecords(conn, sessionName, userId, meetingId);
            },
            exc -> LOGGER.error("Cannot save non-uploaded agenda minutes to journal", exc)
        );
    }

    private static void journalAgendaRecords(Connection conn, String sessionName, String userId, String meetingId) {
        UploadMeetingMinutes.findMinutes(conn, meetingId, userId, sessionName).forEach(
            uploadRecord -> journalAgendaRecord(conn, uploadRecord, meetingId, userId, sessionName)
        );
    }

    /**
     * An upload record whose agenda row is missing locally is logged and skipped. Otherwise the
     * row is read by primary key and its current minutes are saved as a new journal entry.
     */
    private static void journalAgendaRecord(Connection conn, UploadMeetingMinutes uploadRecord, String meetingId, String userId, String sessionName) {
        final String agendaId = uploadRecord.getAgendaId();
        MeetingAgendaItem agendaRecord = new MeetingAgendaItem(meetingId, agendaId, userId, sessionName);
        agendaRecord.useAgendaIdKey();
        if (!agendaRecord.exists(conn)) {
            LOGGER.error("Cannot retrieve Agenda Record of agenda [" + agendaId + "] from meeting [" + meetingId + "]");
            return;
        }

        // Loads the stored row so that getMinutes returns its saved value.
        agendaRecord.retrieveByPk(conn);
        // Journal the record.
        MeetingAgendaMinutesJournal minutesRecord = new MeetingAgendaMinutesJournal(
                sessionName, userId, meetingId, agendaId, agendaRecord.getMinutes());
        minutesRecord.save(conn);
    }

    /**
     * The lock call runs off the UI thread, and the window is updated on the UI thread afterwards.
     * Editing is enabled whatever the lock outcome, because lockOrUnlockMinutes swallows its
     * errors.
     */
    private static void loadMinutesAsync(final DocumentViewerData originator, final boolean doLockMinutes) {
        BuilderFactory.newTaskBuilder("").withShell(getMinutesShell())
            .runThread(new LoggingThread(() -> {
                if (doLockMinutes) {
                    lockOrUnlockMinutes(originator.getMeetingKey(), true);
                }

                // Enable editing and restore the page index on the UI thread.
                SwtUtils.runOnUi(() -> {
                    minutesWindow.onEditEnabled();
                    
                    final int restoredIndex = originator.getRestoredPageIndex();
                    minutesWindow.selectPage(restoredIndex);
                    minutesWindow.showPage(restoredIndex);
                }, true);
            }, "Load Minutes Window Thread"));
    }
    
    /**
     * Lays out the open minutes window.
     */
    public static void refreshMinutesWindow() {
        // Does nothing while the window is closed, and always uses the expanded layout.
        refreshWindow(true);
    }

    public static void refreshWindow(final boolean refresh) {
        if (isMinutesWindowOpen()) {
            layoutWindows(minutesWindow.getShell(), refresh);
        }
    }

    public static void layoutMinutesWindow(final Shell newShell) {
        layoutWindows(newShell, true);
    }

    /**
     * Always lays out against the primary monitor's client area. Example for 1920x1080 at (0,0):
     * width = 480. Expanded, with a bottom border of 4, a toolbar of 40 and a horizontal border of
     * 4, the band is 48, the size is 480x1032 and the position is x = 1920-480-5-8 = 1427, y = 48.
     * Not expanded on Linux with a border of 4: the main shell is 1448x1084 at x = -4 and the
     * minutes window is 484 wide at x = 1440. On other platforms the main shell is 1440 wide at 0
     * and the minutes window is 480 wide at 1440.
     */
    public static void layoutWindows(final Shell windowToShow, final boolean expanded) {
        final Rectangle monitorBounds = SwtUtils.getDisplay().getPrimaryMonitor().getClientArea();
        final int mx = monitorBounds.x;
        final int my = monitorBounds.y;
        // Integer division truncates, so a width of 1366 gives 341.
        final int INITIAL_WIDTH = monitorBounds.width / 4;

        if (expanded) {
            final int OFFSET = 5; //px

            final int toolbarHeight = SwtUiUtils.getShellBottomBorder(SwtUtils.getMainShell())*2 + AbstractSearchToolbar.toolbarHeight;
            final int viewableHeight = monitorBounds.height - toolbarHeight;
            windowToShow.setSize(INITIAL_WIDTH, viewableHeight);
            windowToShow.setMinimumSize(INITIAL_WIDTH, viewableHeight);
            windowToShow.setLocation(mx + (monitorBounds.width - INITIAL_WIDTH) - OFFSET - SwtUiUtils.getShellHorizontalBorder(SwtUtils.getMainShell())*2,
                    my + toolbarHeight);
        } else {
            final Shell mainShell = SwtUtils.getMainShell();

            int offset = 0, extraPx = 0, sign = 0;
            if (AppContext.isLinux()) {
                offset = SwtUiUtils.getShellHorizontalBorder(SwtUtils.getMainShell());
                extraPx = offset;
                sign = -1;
            }

            final int reducedWidth = monitorBounds.width - INITIAL_WIDTH + (offset * 2);
            mainShell.setSize(reducedWidth, monitorBounds.height + extraPx);
            mainShell.setLocation(mx + (offset * sign), my);
            windowToShow.setSize(INITIAL_WIDTH + offset, monitorBounds.height + extraPx);
            windowToShow.setLocation(mx + reducedWidth + ((offset * 2) * sign), my);
        }
    }

    public static void unlockMinutesAsync(String meetingId) {
        lockOrUnlockMinutesAsync(meetingId, false);
    }

    /**
     * Locks or unlocks the minutes of the viewer's meeting, then opens the minutes tool window for
     * the viewer (an open one is reloaded for it). The window asks for the lock itself when there
     * are agenda items and nothing is left to upload; an unlock first clears the local lock flag,
     * so that lock's reply brings the server's minutes into the window.
     *
     * @param originator The viewer data whose minutes are shown
     * @param doLock Whether the minutes are locked (true) or unlocked (false) first.
     */
    public static void lockOrUnlockMinutes(final DocumentViewerData originator, final boolean doLock) {
        lockOrUnlockMinutes(originator.getMeetingId(), doLock);
        openWindow(originator, true);
    }

    /**
     * Every exception is logged and swallowed, so callers cannot see a failure. A null response
     * means no server reply and takes the offline path.
     */
    public static void lockOrUnlockMinutes(String meetingId, boolean doLock) {
        try {
            LOGGER.info(String.format("Locking meeting minutes : '%s', meetingId: '%s'", doLock, meetingId));
            MeetingMinutesResult response = DmsConnector.lockMinutesOnServer(meetingId, doLock);
            if (doLock){
                applyLockResponse(meetingId, response);
            } else {
                applyUnlockResponse(meetingId, response);
            }
        } catch (Exception e){
             LOGGER.error("Unable to lock/unlock meeting minutes", e);
        }
    }

    /**
     * Requires minutesWindow to be set. Status 0 shows the server message and keeps it in
     * LastMeetingMinutesMessage for offline display. Any other status clears that message and
     * records the lock locally.
     */
    private static void applyLockResponse(String meetingId, MeetingMinutesResult response)  {
        if (response == null){
            handleLockWhenOffline(meetingId);
            return;
        }

        LOGGER.info("Lock minutes response status = " + response.getStatus() + ", message = [" + response.getMessage() + "], new timestamp = " + response.getMinutesLastModDt());
        // Read before the flag is set below, so the first successful lock still updates the
        // window's timestamp.
        boolean isLocked = isMinutesLocked(meetingId);

        if (!isLocked) {
            // Update the window with the response's new timestamp
            minutesWindow.updateMinutes(response);
        }

        if (response.getStatus() == 0){
            // Show the response message and keep it for later.
            minutesWindow.refreshWithMessage(response.getMessage());
            LastMeetingMinutesMessage.saveMessage(meetingId, response);
        } else {
            // Otherwise the minutes are locked for us.
            minutesWindow.setReadOnly(false, "");
            LastMeetingMinutesMessage.deleteMessage(meetingId);
            setMinutesLocked(meetingId, true);
            LOGGER.info("Locked meeting minutes");
        }
    }

    /**
     * With no reply, a local lock shows the last saved message, and otherwise the window goes to
     * the offline read-only message.
     */
    private static void handleLockWhenOffline(String meetingId) {
        // No lock response, probably offline mode.
        if (isMinutesLocked(meetingId)){
            // The minutes are locked locally, so show the last saved lock message.
            showLockMessage(meetingId);
        } else {
            // Otherwise, we display the offline read-only message.
            minutesWindow.refreshWithMessage(MessageKey.AGENDA_MINUTES_OFFLINE_READ_ONLY_MESSAGE.getText());
        }
    }

    /**
     * An offline unlock leaves the local flag set, so isMinutesLocked stays true.
     */
    private static void applyUnlockResponse(String meetingId, MeetingMinutesResult response) {
        if (response != null){
            // Clear the local lock flag.
            setMinutesLocked(meetingId, false);
            LOGGER.info(String.format("Unlocked meeting minutes, message: '%s'", response.getMessage()));
        } else {
            LOGGER.info(String.format("Unlocking result is null, probably offline mode. meetingId: '%s'", meetingId));
        }
    }

    public static void lockOrUnlockMinutesAsync(String meetingId, boolean doLock) {
        BuilderFactory.newTaskBuilder("")
                .withShell(getMinutesShell())
                .runThread(new LoggingThread(() -> lockOrUnlockMinutes(meetingId, doLock), "Lock Minutes Thread"));
    }

    /**
     * Calling this closes the window as a side effect, even a disposed one.
     */
    public static boolean isWindowReady() {
        // True if there is no window or if closeWindow() returns true.
        boolean closed = true;
        if (minutesWindow != null) {
           closed = minutesWindow.closeWindow();
        }
        return closed;
    }

    /**
     * A blank saved message falls back to setReadOnly(false, "").
     */
    private static void showLockMessage(String meetingId) {
        final String lastFailMsg = LastMeetingMinutesMessage.loadMessage(
                meetingId, AppContext.getUserIdValue(), AppContext.getCurrentSessionName()).getMessage();

        if (StringUtils.isNotBlank(lastFailMsg)) {
            minutesWindow.refreshWithMessage(lastFailMsg);
        } else {
            minutesWindow.setReadOnly(false, "");
        }
    }

    public static boolean isMinutesWindowOpen() {
        if (minutesWindow == null || minutesWindow.isDisposed()) {
            return false;
        }

        return true;
    }

    public static boolean isCurrentMeeting(final String meetingId) {
        return StringUtils.equals(getCurrentMeetingId(), meetingId);
    }

    /**
     * Returns an empty string while the window is closed. isCurrentMeeting("") is then true and
     * isCurrentMeeting(null) is false.
     */
    public static String getCurrentMeetingId() {
        return isMinutesWindowOpen() ? minutesWindow.getSession().getMeetingId() : "";
    }

    /**
     * Falls back to the main shell so that task builders always get a parent shell.
     */
    public static Shell getMinutesShell() {
        return isMinutesWindowOpen() ? minutesWindow.getShell() : SwtUtils.getMainShell();
    }

    /**
     * Find the view that displays this agendaId
     * @param agendaId The agenda ID to check for
     * @return The ItemView that holds this ID, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    public static ItemView<?> findWindowByAgendaId(final int agendaId) {
        // The first matching page wins. Returns null when the window is closed or no page matches.
        if (!isMinutesWindowOpen()) {
            return null;
        }

        ItemView<?> foundView = null;

        for (final ItemView view : (Collection<ItemView>) minutesWindow.getPages()) {
            if (String.valueOf(agendaId).equals(view.getModel().getAgendaId())) {
                foundView = view;
                break;
            }
        }

        return foundView;
    }

    public static void showToolbar() {
        minutesToolbar.save(SwtUtils.getMainShell());
    }

    public static void hideToolbar() {
        minutesToolbar.clear();
    }

    public static void resetToolbar() {
        minutesToolbar.restoreShell(SwtUtils.getMainShell());
    }

    public static void updateWindowTitle(final String title) {
        if (isMinutesWindowOpen()) {
            minutesWindow.notifyPages(title);
        }
    }

    public static void resetWindowState() {
        minutesWindowToggler.close();
    }

    /**
     * When the window is closed, toggling only resets the toggler.
     */
    public static void toggleMinutesWindow() {
        if (isMinutesWindowOpen()) {
            minutesWindowToggler.attach(getMinutesShell(), SwtUtils.getMainShell());
        } else {
            resetWindowState();
        }
    }

    /**
     * Does nothing unless the toggler is open. openWindow with refresh false clears an open window
     * or creates a new one before it is detached.
     */
    public static void closeMinutesWindow(DocumentViewerData originator) {
        if (!minutesWindowToggler.isOpen()) {
            return;
        }

        openWindow(originator, false);

        // Detach the windows and keep the toolbar geometry.
        SwtUtils.runOnUi(() -> {
            // The geometry is read before the detach and reset and written back after them, so
            // those steps cannot change it.
            final ShellGeometry minutesBounds = minutesToolbar.getGeometry();
            minutesWindowToggler.detach(getMinutesShell(), SwtUtils.getMainShell());
            resetWindowState();
            minutesToolbar.setGeometry(minutesBounds);
        }, true);
    }
    
    public static boolean isLockedStatusCode(String status) {
        return LOCKED_RESPONSE_CODE.equals(status);
    }
    
    public static boolean isUnlockedStatusCode(String status) {
        return UNLOCKED_RESPONSE_CODE.equals(status);
    }

    /**
     * Set meeting minutes as locked/unlocked
     * @param meetingId ID of meeting to update.
     * @param isMinutesLocked Whether or not to lock the minutes of the meeting.
     */
    public static void setMinutesLocked(String meetingId, boolean isMinutesLocked) {
        // Errors are logged, not thrown, so the local flag may stay unchanged silently.
        Database.withConnection((SqlAction) 
            conn -> updateLockedFlag(conn, meetingId, isMinutesLocked),
            exc -> LOGGER.error("An error occurred while setting meeting " + meetingId + " as minutes locked = " + isMinutesLocked, exc)
        );
    }

    private static void updateLockedFlag(Connection conn, String meetingId, boolean isMinutesLocked) {
        final String userId = AppContext.getUserIdValue();
        final String sessionName = AppContext.getCurrentSessionName();
        MeetingSchedTable meeting = new MeetingSchedTable();
        meeting.setMeetingKey(meetingId, userId, sessionName);
        meeting.setMinutesLocked(isMinutesLocked);
        // Restricts the update to the MINUTES_LOCKED column of this meeting, user and session row.
        meeting.addUpdateFields("MINUTES_LOCKED");
        meeting.update(conn);
    }

    /**
     * Check if the minutes of this meeting are locked in the local database.
     * @param meetingId ID of the meeting to check.
     * @return True if the minutes are locked, false otherwise or on error.
     */
    public static boolean isMinutesLocked(String meetingId) {
        // Returns false when there is no connection. queryMinutesLocked also turns its own errors
        // into false.
        try (Connection conn = Database.getConnection(true)) {
            return queryMinutesLocked(conn, meetingId);
        } catch (final SQLException ex) {
            LOGGER.error("An error occurred while checking if meeting " + meetingId +  " is locked.", ex);
        }
        return false;
    }

    public static boolean queryMinutesLocked(Connection conn, String meetingId) {
        try {
            final String userId = AppContext.getUserIdValue();
            final String sessionName = AppContext.getCurrentSessionName();

            MeetingSchedTable meeting = new MeetingSchedTable();
            meeting.setMeetingKey(meetingId, userId, sessionName);
            // Only MINUTES_LOCKED is fetched.
            meeting.setRetrieveFields("MINUTES_LOCKED");
            meeting.retrieveByPk(conn);

            return meeting.isMinutesLocked();
        }
        catch (Exception e) {
            LOGGER.error("Error while checking if minutes of meeting " + meetingId + " is locked", e);
            return false;
        }
    }

    /**
     * List of all meetingIds of meetings with minutes locked
     * @return List of meetingIds
     */
    @SuppressWarnings("unchecked")
    public static List<String> listLockedMeetings() {
        // On failure the result is an immutable empty list.
        try (Connection conn = Database.getConnection(true)) {
            return (List<String>) new LockedMinutesQuery().executeOn(conn);
        } catch (SQLException ex) {
            LOGGER.error("Cannot retrieve list of meetings with locked minutes. Returning an empty list instead.", ex);
        }
        return Collections.emptyList();
    }

    /**
     * Find the UploadMeetingMinutes records that have the given meeting id and belong to the current session's user.
     *
     * @param meetingId The id of the meeting in question
     * @return The records found
     */
    @SuppressWarnings("unchecked")
    public static List<UploadMeetingMinutes> findUploadRecords(Connection conn, String meetingId) {
        // Matches the meeting, the current server URL, and CREATE_BY equal to the session's
        // getLastActive value passed through Long.valueOf.
        SessionInfo current = SessionInfo.getCurrent();
        UploadMeetingMinutes criteria = new UploadMeetingMinutes();
        criteria.setValue("MEETING_ID", meetingId);
        criteria.setValue("SERVER_ID", current.getServerUrl());
        criteria.setValue("CREATE_BY", Long.valueOf(current.getLastActive()));

        return (List<UploadMeetingMinutes>) TableRecord.findAllByFields(conn, criteria,
                "MEETING_ID",
                "SERVER_ID",
                "CREATE_BY");
    }

    /**
     * Indicate if there are uploads on the Upload Meeting Minutes table that have yet to be uploaded.
     *
     * @param meetingId The id of the meeting to check if we need to upload data for
     * @return True if we need to perform an upload, otherwise false.
     */
    public static boolean hasMinutesForUpload(String meetingId) {
        // Returns false for a null or empty result and on SQL errors.
        try (Connection conn = Database.getConnection(true)) {
            List<UploadMeetingMinutes> uploadRecords = findUploadRecords(conn, meetingId);
            return uploadRecords != null && !uploadRecords.isEmpty();
        } catch (SQLException ex) {
            LOGGER.error(
                    "Error occured while checking if some minutes of meeting " + meetingId + " are for upload.", ex);
        }
        return false;
    }

    /**
     * Mark all UploadMeetingMinutes for upload as currently uploading.
     *
     * @param meetingId The id of the meeting to set all minutes uploads as currently updating.
     */
    public static void markRecordsUpdating(Connection conn, String meetingId) {
        try {
            // SQL errors are logged and not rethrown, so callers continue as if the records were
            // marked.
            new SetUploadingMinutesQuery(meetingId).executeOn(conn);
        } catch (SQLException ex) {
            LOGGER.error("Error while setting all UploadMeetingMinutesRecord of meeting " + meetingId
                    + " as IS_UPDATING = 'Y'", ex);
        }
    }

}

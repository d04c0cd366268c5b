package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingSchedDigester;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.servlet.LocalizedHelpParams;
import com.tortaro.anywherepad.servlet.LocalizedHelpRequest;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.richtext.BareText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application tracker for help documents.
 * Only one bundled version of the help is supported, so the code is hardcoded accordingly.
 */
public class HelpManager {

    /**
     * All lookups via defaultLocale use the app version text together with the fixed "zh_CN"
     * locale, matching the single bundled help XML.
     */
    private static final Logger LOGGER           = LoggerFactory.getLogger(HelpManager.class);
    private static final LocalizedHelpRequest   helpRequest = new LocalizedHelpRequest();
    public static final HelpKey                defaultLocale   = HelpKey.of(AppContext.getC4cAppVersionText(), "zh_CN");

    private static final String                 HELP_FILES_PATH = "help/files/";
    private static final String                 HELP_XML_PATH   = "/help/files/help_zh_CN.xml";

    public static final String                  START_QUICK_MEETING_ACTION = "START_QUICK_MEETING";
    public static final String                  PREP_SCHED_MEETING_ACTION = "PREP_SCHED_MEETING";

    private static final String                 NO_USER_ID      = "-1";
    private static final String                 HELP_SERVER_ID  = "HELP";
    public static final User                    helpUserInfo    = new User();
    private final ExecutorService               helpExecutor;

    private RemoteMeetingDetails cachedHelpMeeting;

    /**
     * A single worker thread runs the submitted updateHelpAsync tasks one at a time, in the order
     * they were submitted.
     */
    private HelpManager() {
        helpExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Help Executor"));
    }

    /**
     * Synchronize/update help files in user data using the bundled version of the help
     */
    public synchronized void storeBundledHelpFiles() {
        // Files are copied before the DB record is saved, so a saved record never refers to a
        // bundled file that failed to copy.
        RemoteMeetingDetails help = loadBundledHelp();

        List<MeetingFile> missingHelpFiles = findMissingHelpFiles(help);

        LOGGER.info("Storing bundled help files to user data. Number of missing help files: {}", missingHelpFiles.size());
        for (MeetingFile helpFile : missingHelpFiles) {
            File file = AppFiles.getHelpFile(help.getActualOnlineMeetingId(), helpFile.getDocId());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // ClassLoader resource names take no leading slash, unlike HELP_XML_PATH, which is
                // read through Class.getResourceAsStream where the slash makes it absolute.
                IOUtils.copy(getClass().getClassLoader().getResourceAsStream(HELP_FILES_PATH + helpFile.getDocId() + ".pdf"), fos);
            } catch (IOException ex) {
                LOGGER.error("Unable to get bundled help file", ex);
                // Returning here skips the DB save. Files already copied stay, and the next call
                // copies only the ones still missing.
                return;
            }
        }

        // Saved only when no record exists or the bundled LAST_UPDATED is strictly greater, so
        // equal timestamps keep the stored record.
        if (!isStoredOutdated(help)) {
            LOGGER.info("Bundled help stored in DB is the updated version.");
        } else {
            ServerDataUtils.saveMeeting(help);
        }
    }

    /**
     * Loads help from the bundled xml file.
     */
    public synchronized RemoteMeetingDetails loadBundledHelp() {
        try {
            // Parsed once and cached. If parsing fails the cache stays null, the method returns
            // null, and the next call parses again.
            if (cachedHelpMeeting == null) {
                MeetingSchedDigester meetingSchedDigester = new MeetingSchedDigester(AppContext.getLoginUser());
                meetingSchedDigester.parse(getClass().getResourceAsStream(HELP_XML_PATH));
                List<?> meetings = ((MeetingList) meetingSchedDigester.getRoot()).getMeetings();
                // Only the first meeting in the bundled XML is used.
                cachedHelpMeeting = (RemoteMeetingDetails)meetings.get(0);
            }
        } catch (Exception ex) {
            LOGGER.error("Failed to retrieve the bundled help details.", ex);
        }
        return cachedHelpMeeting;
    }

    /**
     * Loads help meeting details from the DB, falling back to the bundled help.
     * @return  The help meeting
     */
    public RemoteMeetingDetails loadHelpMeeting() {
        RemoteMeetingDetails help = Database.query(conn -> ServerDataUtils.findHelpMeeting(conn, defaultLocale), e -> LOGGER.error("Failed to read from DB", e));
        // Falls back to the bundled help when the DB has no record or when any of its files is
        // missing locally.
        if (Objects.isNull(help) || !findMissingHelpFiles(help).isEmpty()) {
            help = loadBundledHelp();
        }
        return help;
    }
    
    /**
     * Loads help meeting details from the DB for the specified locale version.
     * @return  The help meeting
     */
    public RemoteMeetingDetails getLocalizedHelp(HelpKey helpKey) {
        // With localized help disabled the DB is never consulted.
        if (SysPar.ENABLE_LOCALIZED_HELP.isDisabled()) {
            return loadBundledHelp();
        }
        RemoteMeetingDetails help = Database.query(conn -> ServerDataUtils.findHelpMeeting(conn, helpKey), e -> LOGGER.error("Failed to read from DB", e));
        // Fallback order: requested locale in the DB, then the default locale in the DB, then the
        // bundled help.
        if (Objects.isNull(help) || !findMissingHelpFiles(help).isEmpty()) {
            help = loadHelpMeeting();
        }
        return help;
    }
    
    /**
     * Returns a list of {@link MeetingFile} present that are not available on the local system.
     * @param help  The help to download the files for
     */
    public List<MeetingFile> findMissingHelpFiles(RemoteMeetingDetails help) {
        // Presence is checked under the actual online meeting ID, not getMeetingId().
        String helpId = help.getActualOnlineMeetingId();
        List<MeetingFile> files = new ArrayList<>();
        for (MeetingFile helpFile : help.getFiles()) {
            if (!AppFiles.getHelpFile(helpId, helpFile.getDocId()).exists()) {
                files.add(helpFile);
            }
        }
        return files;
    }

    /**
     * If there are any missing help files, then it downloads them while showing a progress dialog.
     *
     * @return if there were missing help files, it downloads them and returns whether it was successful.
     */
    public boolean downloadMissingHelpFiles(RemoteMeetingDetails help) {
        List<MeetingFile> files = findMissingHelpFiles(help);

        // Nothing missing means no dialog is shown and the result counts as success.
        if (files.isEmpty()) {
            return true;
        }

        String helpId = help.getActualOnlineMeetingId();

        // After files downloaded, this boolean will be set to true.
        AtomicBoolean onSuccess = new AtomicBoolean(false);

        // Trigger it to run on UI thread so it can trigger a blocking dialog
        SwtUtils.runOnUi(() -> {
            try {
                BuilderFactory.newExecutionBuilder(MessageKey.HELP_DOWNLOADING_HELP_FILES.getText())
                        .showProgress(true).cancellable(true).awaitTask(new FutureTask<>(() -> {
                    for (MeetingFile helpFile : files) {
                        downloadHelpFile(helpId, helpFile.getDocId(), helpFile.getName());
                    }
                    return null;
                }));
                // Set only when the execution builder returns without an exception.
                onSuccess.set(true);
            } catch (ExecutionException | InterruptedException e) {
                // An interruption, direct or wrapped as the cause, is taken as a cancel: it is
                // logged at info level, no dialog is shown, and the method returns false.
                if (e instanceof InterruptedException || e.getCause() instanceof InterruptedException) {
                    LOGGER.info("Download of help files have been interrupted.");
                    return;
                }
                LOGGER.error("Download of help files have failed", e);
                DialogFactory.showModalInfo(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR);
            }
        }, false);

        // Read right after runOnUi returns, so it reflects the download only if that call waited
        // for the block to finish.
        return onSuccess.get();
    }

    /**
     * Downloads the specified help file.
     * @param helpId    ID of the help
     * @param docId     ID of the file
     * @param filename  Name of the file
     */
    public void downloadHelpFile(String helpId, String docId, String filename) {
        // Only DOC_ID is sent. helpId only chooses the destination subfolder.
        String url = AppContext.getDmsUrl() + "/jsp/dm/servlet/retrieveLocalizedHelpFile";

        Map<String, String> params = new HashMap<>();
        params.put("DOC_ID", docId);

        DmsConnector.downloadFile(url, params, AppFiles.getHelpSubFolder(helpId).getAbsolutePath(), docId, filename, null, -1, -1, true, false, false);
    }

    /**
     * Asynchronously retrieves the help for the given locale version and updates the help panel
     * if it is newer than the stored one or if files are missing locally.
     * Show a confirmation message to the user if there is an update.
     *
     * @param helpPanel The help panel to refresh
     * @param helpKey   The locale version of the help
     */
    public void updateHelpAsync(HelpPanel helpPanel, HelpKey helpKey) {
        // When disabled, nothing is queued and nothing is stored.
        if (SysPar.ENABLE_LOCALIZED_HELP.isDisabled()) {
            return;
        }
        FutureTask<Void> future = new FutureTask<>(() -> {
            // Runs on the help executor. It is synchronized with loadBundledHelp, so the bundled
            // baseline is in place before the server copy is compared.
            storeBundledHelpFiles();
            // Blocks this worker thread until the server answers.
            ResponseEnvelope response = (ResponseEnvelope) helpRequest.request(LocalizedHelpParams.fromLocaleVersion(helpKey)).get();
            // Only a nonzero status is processed further. The first meeting of the response is
            // used.
            if (response.getStatus() != 0) {
                RemoteMeetingDetails help = (RemoteMeetingDetails) ((MeetingList) response.getParams().getValue()).getMeetings().get(0);
                // The prompt appears only while the main menu is open and the server copy is newer
                // or has files missing locally.
                if (MainMenuPad.isActive() && (isNewerThanDb(help) || !hasAllFiles(help))) {
                    AtomicInteger shouldUpdate = new AtomicInteger();
                    SwtUtils.runOnUi(() -> shouldUpdate.set(promptUpdate()), false);
                    // promptUpdate returns 0 for "update now". Any other value leaves the DB and
                    // the panel unchanged.
                    if (shouldUpdate.get() == 0) {
                        if (downloadMissingHelpFiles(help)) {
                            // Saved only after every missing file downloaded, then the panel is
                            // refreshed on the UI thread.
                            ServerDataUtils.saveMeeting(help);
                            SwtUtils.runOnUi(() -> helpPanel.refreshContents(helpKey), false);
                        }
                    }
                }
            }
            return null;
        });
        // Exceptions thrown inside the task are kept by the FutureTask. Nothing calls get on it,
        // so they are not reported here.
        helpExecutor.submit(future);
    }

    /**
     * Checks if the currently stored help (on the DB) older than the given help.
     * @param inputHelp to check against the DB version
     * @return True if no help is stored or the stored one is outdated, false otherwise
     */
    public boolean isStoredOutdated(RemoteMeetingDetails inputHelp) {
        MeetingSchedTable stored = loadHelpRecord(inputHelp.getActualOnlineMeetingId());
        if (stored == null) {
            return true;
        }

        // A strictly greater timestamp is required. Equal values count as up to date.
        return TimeUtils.parseLongSafe(inputHelp.getLastUpdated()) > TimeUtils.parseLongSafe(stored.getStringValue("LAST_UPDATED"));
    }

    /**
     * Looks up the row keyed by meeting ID plus the help user's ID "-1" and server ID "HELP". An
     * SQL error returns false, the same as not found.
     */
    public boolean hasHelpInDb(String helpId) {
        try {
            MeetingSchedTable dbHelp = new MeetingSchedTable();
            // Replaces the table's default key so that exists and retrieveByPk match on exactly
            // these three columns.
            dbHelp.clearPKFields();
            dbHelp.addPKFields("MEETING_ID");
            dbHelp.addPKFields("CREATE_BY");
            dbHelp.addPKFields("SERVER_ID");
            dbHelp.setValue("MEETING_ID", helpId);
            dbHelp.setValue("CREATE_BY", helpUserInfo.getUserId());
            dbHelp.setValue("SERVER_ID", helpUserInfo.getServerId());
            return Database.queryValue(dbHelp::exists);
        } catch (SQLException e) {
            LOGGER.error(String.format("Failed to check help %s from DB.", helpId), e);
            return false;
        }
    }

    /**
     * Loads a help record from the DB.
     *
     * @param helpId ID of the help
     * @return null if not found in the DB for the help user.
     */
    private MeetingSchedTable loadHelpRecord(String helpId) {
        try {
            MeetingSchedTable dbHelp = new MeetingSchedTable();
            dbHelp.clearPKFields();
            dbHelp.addPKFields("MEETING_ID");
            dbHelp.addPKFields("CREATE_BY");
            dbHelp.addPKFields("SERVER_ID");
            dbHelp.setValue("MEETING_ID", helpId);
            dbHelp.setValue("CREATE_BY", helpUserInfo.getUserId());
            dbHelp.setValue("SERVER_ID", helpUserInfo.getServerId());

            // The existence check runs first so retrieveByPk only runs for a row that is present.
            // Both absence and an SQL error give null.
            if (!Database.queryValue(dbHelp::exists)) {
                return null;
            }

            Database.execute(dbHelp::retrieveByPk);
            return dbHelp;
        } catch (SQLException e) {
            LOGGER.error(String.format("Failed to retrieve help %s from DB.", helpId), e);
            return null;
        }
    }

    /**
     * Checks if whether the given help details is newer than the help retrieved from the DB.
     *
     * @param help to check against the DB version
     * @return true if it is newer.
     */
    public boolean isNewerThanDb(RemoteMeetingDetails help) {
        // Uses findMeetingForSharedUser, a different lookup from the key used by loadHelpRecord
        // and isStoredOutdated.
        RemoteMeetingDetails dbHelp = Database.query(
                conn -> ServerDataUtils.findMeetingForSharedUser(conn, help.getActualOnlineMeetingId()),
                ex -> LOGGER.error("An error occurred while retrieving help details from DB.", ex));
        if (Objects.isNull(dbHelp)) {
            return true;
        } else {
            return TimeUtils.parseLongSafe(help.getLastUpdated()) > TimeUtils.parseLongSafe(dbHelp.getLastUpdated());
        }
    }

    /**
     * Checks if all files of this help are available on the local system.
     * @param help the help to check
     * @return true if no file is missing
     */
    public boolean hasAllFiles(RemoteMeetingDetails help) {
        // Same check as findMissingHelpFiles, but it stops at the first missing file. An empty
        // file list returns true.
        for (MeetingFile file : help.getFiles()) {
            if (!AppFiles.getHelpFile(help.getActualOnlineMeetingId(), file.getDocId()).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Attaches MouseListeners to objects to switch to a particular help page on clicking of objects.
     *
     * @param index the help key to open on click.
     * @param controls the controls to attach the help handlers to
     */
    public void attachHelpListeners(String index, Control... controls) {
        // One listener instance is shared by all the given controls.
        HelpClickListener helpListener = new HelpClickListener(index);

        for (Control control : controls) {
            control.addMouseListener(helpListener);
            // Each control gets hover handlers with the whole controls array passed along.
            SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, control, controls);
        }
    }

    /**
     * Prompts the user if they want to update the help file with the new changes.
     *
     * @return 0 if they do want to update.
     */
    public int promptUpdate() {
        return DialogFactory.askYesNoWithLabels(SwtUtils.getMainShell(), MessageKey.HELP_UPDATED_HELP, BareText.EMPTY,
            UiText.MEETING_SCHEDULE_UPDATE_NOW, UiText.MEETING_SCHEDULE_UPDATE_LATER, false).open();
    }

    public static boolean isHelpServerId(String serverId) {
        // Null-safe: a null serverId returns false.
        return HELP_SERVER_ID.equals(serverId);
    }

    static {
        // Static initializers run in textual order. This block runs after helpUserInfo is created
        // and before INSTANCE, so the help user's IDs are set before any instance exists.
        helpUserInfo.setUserId(NO_USER_ID);
        helpUserInfo.setServerId(HELP_SERVER_ID);
    }

    public static final HelpManager INSTANCE = new HelpManager();
}

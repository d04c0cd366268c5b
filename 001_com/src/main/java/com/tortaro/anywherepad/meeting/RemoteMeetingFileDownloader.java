/*
 * Runs, on its own thread, the work of bringing a remote meeting's files onto the device. It
 * checks retention, gathers agenda files that are visible but not yet stored locally and triggers
 * several metadata syncs. It then downloads cover templates and files into one data batch, saves
 * that batch in a single database call and syncs meeting data. File downloading is handed to a
 * download scheduler on a separate thread; this thread polls it every POLL_INTERVAL milliseconds
 * to report progress to a listener and to pass on interrupts. Outcomes go to the join result
 * status handler, and a static field lets create interrupt the previous downloader.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.download.DataBatch;
import com.tortaro.anywherepad.download.DownloadScheduler;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.CoverTemplates;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.sync.fetch.error.CodedException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteMeetingFileDownloader extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(RemoteMeetingFileDownloader.class);

    /**
     * Set only by create, never by the builder; interrupt clears it, and create interrupts any
     * earlier value before replacing it.
     */
    private static RemoteMeetingFileDownloader current = null;

    private final boolean reviewMode;
    private RemoteMeetingDetails meeting;
    /**
     * Receives the join status, error code and error message that describe the outcome.
     */
    private JoinResult statusHandler;
    private String statusMessage;
    /**
     * When null, run collects the missing files itself; otherwise the constructor keeps only
     * entries without a resource id.
     */
    private List<MeetingFile> files;
    private boolean checkModified;
    private long lastSyncTime;
    private MeetingType2 roomType;
    /**
     * Both this and downloadThread are set fresh in downloadFiles and read by interrupt, so an
     * interrupt from another thread reaches the scheduler and its thread while a download runs.
     */
    private DownloadScheduler fileDownloadManager;
    private Thread downloadThread;
    /**
     * Set through cancel; it decides whether an InterruptedException is reported as a cancellation
     * or as a failure.
     */
    private boolean cancelled = false;

    /**
     * Milliseconds between progress polls in downloadFiles.
     */
    public static final int POLL_INTERVAL = 200;

    /**
     * Passed to meeting.checkRetention in run; it stays true unless the builder or
     * setCheckRetention changes it.
     */
    private boolean checkRetention = true;

    private MeetingStateListener progress;

    RemoteMeetingFileDownloader(final RemoteMeetingDetails meeting,
                                final JoinResult statusHandler, final List<MeetingFile> files, final MeetingType2 roomType,
                                final boolean checkModified, final long lastSyncTime, final MeetingStateListener progress,
                                final boolean reviewMode)
    {
        this.meeting = meeting;
        this.statusHandler = statusHandler;
        this.checkModified = checkModified;
        this.lastSyncTime = lastSyncTime;
        this.files = files;
        this.roomType = roomType;
        this.progress = progress;
        this.reviewMode = reviewMode;
        // Filtering copies the entries into a new list, so the caller's list is left unchanged.
        if (null != files) {
            // only files without a resource id are downloaded
            this.files = new ArrayList<>();
            for (MeetingFile meetingFile : files) {
                if (StringUtils.isEmpty(meetingFile.getResId())) {
                    this.files.add(meetingFile);
                }
            }
        }
        setName("RemoteMeetingFileDownloaderThread");
    }

    protected static void clearInstance() {
        current = null;
    }

    public static RemoteMeetingFileDownloader getInstance() {
        return current;
    }

    /**
     * The flag is set before the interrupt so that downloadFiles can tell a user cancel from other
     * interrupts.
     */
    public void cancel(final boolean c) {
        cancelled = c;
        this.interrupt();
    }

    /**
     * Status becomes INTERRUPTED first, and a later catch in downloadFiles can overwrite it with
     * DOWNLOAD_CANCELLED or DOWNLOAD_FAILED. After any interrupt, getInstance returns null.
     */
    @Override
    public void interrupt() {
        logger.warn("Interrupting RemoteMeetingFileDownloaderThread");
        if (null != statusHandler) {
            statusHandler.setStatus(JoinStatus.INTERRUPTED);
        }
        if (null != fileDownloadManager) {
            fileDownloadManager.interruptAll();
        }
        if (null != downloadThread) {
            downloadThread.interrupt();
        }
        clearInstance();
        super.interrupt();
    }

    public static RemoteMeetingFileDownloader create(RemoteMeetingDetails meeting, JoinResult statusHandler,List<MeetingFile> files,MeetingType2 roomType) {
        // Uses the defaults of no modification check and lastSyncTime -1.
        return create(meeting, statusHandler,files,roomType, false, -1L);
    }

    public static RemoteMeetingFileDownloader create(RemoteMeetingDetails meeting, JoinResult statusHandler,
    		List<MeetingFile> files, MeetingType2 roomType, boolean checkModified, long lastSyncTime)
    {
        // Only one downloader from create is tracked; the previous one is interrupted but not
        // waited for.
        if (null != current) {
            current.interrupt();
        }

        // Downloaders from create always report to the global progress dialog with reviewMode
        // false, and the thread is not started here.
        current = new RemoteMeetingFileDownloader(meeting, statusHandler, files, roomType, checkModified, lastSyncTime, new GlobalProgress(), false);

        return current;
    }

    @Override
    public void run() {

        // Without a meeting, run only wakes the SWT display thread and ends.
        if (meeting == null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Waking up.");
            }
            SwtUtils.getDisplay().wake();
            return;
        }

        // The retention result decides below whether files and meeting data are fetched; cover
        // templates are downloaded in either case.
        boolean pastRetention = meeting.checkRetention(checkRetention);

        MeetingManager.markRestrictedAgendaItems(meeting);

        // Files are collected here only when none were supplied, so their visibility, file and
        // database checks run on this thread.
        if (null == files) {
            files = collectFiles(meeting, checkModified, lastSyncTime);
        }

        MeetingManager.requestResolutionUpdates(meeting);

        MeetingManager.verifyDigitalSignatures(meeting);

        AssigneeService.requestAccountList(meeting);

        try {
            // An update message set through setForUpdate is kept; otherwise the check-files text
            // is used.
            if (StringUtils.isEmpty(statusMessage)) {
                statusMessage = MessageKey.INFO_CHECK_FILES.getText();
            }

            // One batch gathers both the cover templates and the files, so the single database
            // call below saves them together.
            DataBatch batch = new DataBatch();

            downloadCoverTemplates(batch);

            // Cancellation is checked only between phases, so a cancel during the template step
            // lets that step finish first.
            if (progress.isCancelled()) {
                return;
            }

            if (!pastRetention) {
                logger.info("Attempting to download meeting files.");
                downloadFiles(batch);
            }
            else {
                logger.info("Meeting is past retention. Not downloading files.");
            }

            if (progress.isCancelled()) {
                return;
            }

            // The batch is saved only if no earlier step threw; an exception from save is rethrown
            // as an SQLException that carries only that exception's cause.
            Database.execute(connection -> {
                try {
                    batch.save(connection);
                } catch (Exception e) {
                    throw new SQLException(e.getCause());
                }
            });

            if (!pastRetention) {
                MeetingManager.syncMeetingData(meeting);
            }
            else {
                logger.info("Meeting is past retention. Not downloading annotations");
            }
        } catch (Exception e) {
            // Any exception, including download failures already recorded on the status handler,
            // is logged and not rethrown.
            logger.error("Have exception", e);
        } finally {
            if (logger.isTraceEnabled()) {
                logger.trace("Waking up.");
            }
            // Runs on every exit from the try block, including the early returns on cancellation.
            SwtUtils.getDisplay().wake();
        }
    }

    /**
     * Parses a string of epoch milliseconds: null or empty input gives null, and non-numeric text
     * throws NumberFormatException.
     */
    public static Date parseDate(String lastModDateLong) {
        if (StringUtils.isEmpty(lastModDateLong)) {
            return null;
        }
        return new Date(Long.valueOf(lastModDateLong));
    }

    /**
     * SneakyThrows lets the rethrown checked exceptions leave without a throws clause.
     */
    @SneakyThrows
    public void downloadFiles(final DataBatch batch) {
        if ((null == files) || files.isEmpty()) {
            return;
        }

        progress.setMaximum(100);
        progress.useSmoothProgress();
        // Cleared so that interrupt cannot reach a scheduler left over from an earlier call.
        fileDownloadManager = null;
        downloadThread = null;

        boolean isReviewRoom = MeetingType2.REVIEW_ROOM == roomType;

        try {
            // A REVIEW_ROOM room type selects its own progress text.
            MessageKey key = isReviewRoom ? MessageKey.REVIEW_ROOM_FILE_DOWNLOADING
                    : MessageKey.FILE_DOWNLOADING;
            fileDownloadManager = new DownloadScheduler(batch, meeting, files, reviewMode);
            downloadThread = new Thread(fileDownloadManager, "FileDownloadManager");
            downloadThread.start();
            // This thread only polls: every POLL_INTERVAL ms it copies progress, sizes and a
            // formatted message to the listener until the download thread ends.
            while (downloadThread.isAlive()) {
                    int progressNum = fileDownloadManager.getProgress();
                    progress.setDownloadedSize(fileDownloadManager.getDownloadedSize());
                    progress.setTotalSize(fileDownloadManager.getTotalSize());
                    progress.setProgress(progressNum);
                    progress.setMessage(key.format(progressNum));

                // An interrupt of this thread is passed on to the scheduler and its thread. The
                // interrupt flag stays set, so the next sleep throws InterruptedException and
                // control moves to the catch.
                if (isInterrupted()) {
                    fileDownloadManager.interruptAll();
                    downloadThread.interrupt();
                }
                Thread.sleep(POLL_INTERVAL);
            }

            // A scheduler failure is rethrown as its stored error, so the catch below records it.
            if (fileDownloadManager.isFailed()) {
                fileDownloadManager.interruptAll();
                downloadThread.interrupt();
                throw fileDownloadManager.getError();
            }

            // On success the listener is driven to 100 percent, with the downloaded size set equal
            // to the total.
            int progressNumber = 100;
            progress.hideButtons();
            progress.setTotalSize(fileDownloadManager.getTotalSize());
            progress.setDownloadedSize(fileDownloadManager.getTotalSize());
            progress.setProgress(progressNumber);
            progress.setMessage(key.format(progressNumber));
        } catch (Exception e) {
            try {
                if (fileDownloadManager != null) {
                    fileDownloadManager.interruptAll();
                }
                if (downloadThread != null) {
                    downloadThread.interrupt();
                }
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }

            // Only an InterruptedException after cancel(true) counts as a cancel; any other error,
            // or an interrupt without the flag, is a failure.
            if ((e instanceof InterruptedException) && cancelled) {
                statusHandler.setStatus(JoinStatus.DOWNLOAD_CANCELLED);
                logger.info("Meeting files download was cancelled.");
            }
            else {
                statusHandler.setStatus(JoinStatus.DOWNLOAD_FAILED);
                String generalMessage = "Error in downloading meeting files.";
                // A coded error adds its response code to the log and the status handler, and a
                // known code changes the status to FILE_CONVERSION_ERROR.
                if (e instanceof CodedException) {
                  CodedException codedException = (CodedException) e;
                  String code = String.valueOf(codedException.getCode());
                  generalMessage += String.format(" ResponseCode(%s), Message: %s",
                      code, codedException.getMessage());

                  statusHandler.setErrorCode(code);
                  if (JoinStatus.isKnownErrorCode(code)) {
                    statusHandler.setStatus(JoinStatus.FILE_CONVERSION_ERROR);
                  }
                }

                logger.error(generalMessage, e);
                // The failed file name stays empty when no scheduler was created.
                String failedFileName = "";
                if(fileDownloadManager != null) {
                   failedFileName = fileDownloadManager.getFailedFile().getName();
                }

                if (statusHandler.getStatus() == JoinStatus.FILE_CONVERSION_ERROR) {
                    // special message if DMS was converting
                    statusHandler.setErrorMessage(MessageKey.DMS_HTTP_PDF_CONVERSION_PENDING.getText());
                } else {
                    statusHandler.setErrorMessage(MessageKey.ERROR_DOWNLOAD.format(failedFileName));
                }
            }
            // The exception is rethrown after the status is set, so run logs it and skips saving
            // the batch.
            throw e;
        }
    }

    public static List<MeetingFile> collectFiles(RemoteMeetingDetails meeting) {
        return collectFiles(meeting, false, -1);
    }

    /**
     * Walks every agenda item's files, skips resolutions, and returns those that are visible and
     * not yet stored locally; local copies of hidden files are deleted along the way.
     */
    public static List<MeetingFile> collectFiles(RemoteMeetingDetails meeting,
        boolean checkModified, long lastSyncTime)
    {
        List<MeetingFile> missing = new ArrayList<>();

        for (AgendaItem2 agenda : meeting.getAgendas()) {

            // Agenda visibility is computed once and applies to every file under that agenda item.
            final boolean agendaVisible = agenda.isVisibleTo(meeting, meeting.getOrganisers());
            for (MeetingFile file : agenda.getFiles()) {
                if (file.isResolution()) {
                    continue;
                }

                // check file visibility
                final boolean fileVisible = file.isVisibleTo(meeting, meeting.getOrganisers());

                // remove local copies of files that are no longer visible
                if (!agendaVisible || !fileVisible) {
                    // The parent directory is deleted only when a local file of the expected size
                    // exists, using the size that parseFirstNonZero gives for the converted and
                    // plain sizes.
                    if (AppFiles.hasDocFileOfSize(file.getDocId(), file.getDocId(),
                        MeetingManager.parseFirstNonZero(file.getConvertedSize(), file.getSize())))
                    {
                        AppFiles.deleteRecursively(AppFiles.getDocFile(file.getDocId(), file.getDocId()).getParentFile());
                    }
                }

                // A file is skipped when it is hidden or already stored; otherwise it is reported
                // as missing. isDocumentStored may run twice here, and it fills in missing size
                // fields on the file.
                if ((checkModified && (lastSyncTime <= file.getLastModDtLong()) && isDocumentStored(file))
                    || (!agendaVisible || !fileVisible || isDocumentStored(file)))
                {
                    continue;
                }
                missing.add(file);
            }
        }
        return missing;
    }

    public static void saveFile(MeetingFile file, FileSystemObject lastJdo,
        UserPrefs preferencePdf, Connection connection)
    {
        saveFileById(file.getDocId(), lastJdo, preferencePdf, connection);
    }

    /**
     * Builds a document row from the file system object and preferences, saves it on the given
     * connection and records it in the settings cache. Failures are only logged, so callers cannot
     * tell whether the row was saved.
     */
    public static void saveFileById(String docId, FileSystemObject lastJdo,
        UserPrefs preferencePdf, Connection connection)
    {
        try {
            Document2 doc = new Document2()
                    .populateFromDocument(docId, lastJdo, preferencePdf);
            doc.save(connection);
            // The cache entry is written only after the save succeeds.
            String key = buildDocumentKey(docId);
            AppContext.settingsCache.put(key, docId);
        } catch (Exception e) {
            logger.error("Error saving to db", e);
        }
    }

    /**
     * Stores the meeting cover template, then the agenda cover template, into the batch, checking
     * for an interrupt before each step; an interrupt returns without setting any status.
     */
    @SneakyThrows
    private void downloadCoverTemplates(final DataBatch batch) {
        if (isInterrupted()) {
            return;
        }

        Company companyVO = CompanyCache.getInstance().getCompany(meeting.getCompanyId());

        String templateId = AppContext.getMeetingCoverTemplateId(companyVO);

        if (isInterrupted()) {
            return;
        }

        try {
            CoverTemplates.storeTemplate(batch, templateId, "M", meeting);
        }
        catch (IOException e) {
            // An IOException records DOWNLOAD_FAILED with a message naming the template, then is
            // rethrown so run skips the files and the save.
            logger.error("Failed to get meeting cover template.", e);
            statusHandler.setErrorMessage(MessageKey.ERROR_DOWNLOAD
                .format(MessageKey.FILE_MEETING_COVER_TEMPLATE.getText()));
            statusHandler.setStatus(JoinStatus.DOWNLOAD_FAILED);

            throw e;
        }

        templateId = AppContext.getAgendaCoverTemplateId(companyVO);

        if (isInterrupted()) {
            return;
        }

        try {
            CoverTemplates.storeTemplate(batch, templateId, "A", meeting);
        }
        catch (IOException e) {
            logger.error("Failed to get agenda cover template.", e);
            statusHandler.setErrorMessage(MessageKey.ERROR_DOWNLOAD
                .format(MessageKey.FILE_AGENDA_COVER_TEMPLATE.getText()));
            statusHandler.setStatus(JoinStatus.DOWNLOAD_FAILED);
            throw e;
        }
    }

    /**
     * Joins the document id with the login user's server and user ids, e.g.
     * DOCUMENT_ID=d1&SERVER_ID=s1&CREATE_BY=u1.
     */
    private static String buildDocumentKey(final String docId) {
        return "DOCUMENT_ID" + "=" + docId + "&" + "SERVER_ID"
                + "=" + AppContext.getLoginUser().getServerId() + "&" + "CREATE_BY"
                + "=" + AppContext.getLoginUser().getUserId();
    }

    /**
     * Looks up the document row using id, file name and the session's last active user as the key.
     * On a hit it copies missing size fields into the passed file, then reports stored only if a
     * local file of that size exists.
     */
    private static boolean isDocumentStored(final MeetingFile file) {
        boolean exists = false;
        Document2 document = new Document2();
        document.clearPKFields();
        document.addPKFields("DOCUMENT_ID",
            "FILE_NAME", "CREATE_BY");
        document.setValue("DOCUMENT_ID", file.getDocId());
        document.setValue("FILE_NAME", file.getName());
        document.setValue("CREATE_BY", SessionInfo.getCurrent()
            .getLastActive());
        // A connection is opened per call and closed by try-with-resources; a database error is
        // logged and treated as not stored.
        try (Connection connection = Database.getConnection(true)) {
            exists = document.exists(connection);
            if (exists) {
                document.retrieveByPk(connection);
            }
        } catch (Exception e) {
            logger.error("Failed to check if doc exists", e);
        }

        if (exists) {
            // fill in missing size information from the stored document
            if (file.getConvertedSize() == null) {
                file.setConvertedSize(document.getStringValue("CONVERTED_FILE_SIZE"));
            }
            if (file.getSize() == null) {
                file.setSize(document.getStringValue("FILE_SIZE"));
            }

            // prefer the converted size, fall back to the original size
            final Integer convertedSize = file.getConvertedSizeAsInteger();
            final int fileSize;
            // Example: a converted size of 0 and a size of 512 gives 512; both null gives 0.
            if (convertedSize != null && convertedSize != 0) {
                fileSize = convertedSize;
            } else {
                final Integer size = file.getSizeAsInteger();
                fileSize = size == null ? 0 : size;
            }
            if (AppFiles.hasDocFileOfSize(file.getDocId(), file.getDocId(), fileSize)) {
                String key = buildDocumentKey(file.getDocId());
                // Records the stored document in the settings cache as a side effect of the check.
                AppContext.settingsCache.put(key, file.getDocId());

                return true;
            }
        }

        return false;
    }

    /**
     * A download started for a meeting update reports the update as its status.
     */
    public void setForUpdate(boolean forUpdate) {
        // Passing false clears the message, so run falls back to the check-files text.
        statusMessage = forUpdate ? MessageKey.UPDATING_MEETING.getText() : null;
    }

    public void setCheckRetention(boolean checkRetention) {
        this.checkRetention = checkRetention;
    }

    /**
     * Downloaders made through the builder are not registered as the current instance.
     */
    public static RemoteMeetingFileDownloaderBuilder builder(final RemoteMeetingDetails meeting,
        final JoinResult statusHandler, final MeetingType2 roomType)
    {
        return new RemoteMeetingFileDownloaderBuilder(meeting, statusHandler, roomType);
    }

}

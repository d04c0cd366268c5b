/*
 * Opens an earlier revision of a meeting file in a read-only temporary viewer. handleEvent unpacks
 * PreviousFileEventData and, on the UI thread, makes sure the revision is stored locally,
 * downloading it through PreviousFileDownloader when its file or database row is absent. Once the
 * revision is present, a PreviousFileOpener thread fetches its annotations and calls
 * openHistoricalView. That method builds the viewer data with the source viewer's permissions and
 * a watermark taken from the earlier meeting or its company, then opens the viewer on the UI
 * thread. Afterwards the recordable viewer may get its side panel shown and a vote lock.
 */
package com.tortaro.anywherepad.L.i.openhandlers;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ErrorEventData;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.lists.sidepanel.PanelSettings;
import com.tortaro.anywherepad.L.i.openevents.PreviousFileEventData;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.annotation.colorpicker.DocumentInfoAdapter;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.ServerIdState;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.WatermarkConfig;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.pad.page.index.Page;
import com.tortaro.meetingcalendar.company.CompanyCache;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviousFileHandler extends LogicEventHandler {

    private final Logger logger = LoggerFactory.getLogger(PreviousFileHandler.class);
    /**
     * Used only for the user doc file path in openHistoricalView; the storage check and the
     * download use AppFiles' static methods instead.
     */
    private final AppFiles fileStorage;
    private final CompanyCache companyRepository;
    private final ResolutionRepository documentRepository;

    /**
     * Default wiring; the package-private constructor below lets other instances of the three
     * collaborators be passed in.
     */
    public PreviousFileHandler() {
        this(new AppFiles(), CompanyCache.getInstance(), new ResolutionRepository());
    }

    PreviousFileHandler(AppFiles fileStorage, CompanyCache companyRepository, ResolutionRepository documentRepository) {
        this.fileStorage = fileStorage;
        this.companyRepository = companyRepository;
        this.documentRepository = documentRepository;
    }

    @Override
    public void handleEvent(LogicEvent event) {
        // The cast, and the unboxing of displaySidePanel below, assume the data came from
        // PreviousFileEventData with a non-null flag.
        PreviousFileEventData eventData = (PreviousFileEventData) event.getEventData();
        final String holderId = (String) eventData.get("filesListHolderId");
        final FileRevision revision = (FileRevision) eventData.get("fileRevision");
        final boolean displaySidePanel = (boolean) eventData.get("displaySidePanel");
        final PanelSettings sidePanelState = (PanelSettings) eventData.get("sidePanelState");
        final DocumentViewerData sourceWindow = eventData.getSourceWindow();
        // Read before switching threads; unlike in DocumentLinkHandler, a source window is
        // required here.
        final boolean refreshRequired = sourceWindow.isRefreshRequired();
        SwtUtils.runOnUi(() -> {
            openPreviousVersion(holderId, revision, sourceWindow, displaySidePanel, sidePanelState);

            // Side panel and vote lock apply to whichever viewer is recordable at this point; with
            // none, or a disposed one, nothing more happens.
            NewViewerPanel viewerPanel = SwtUtils.getRecordableViewer();
            if (viewerPanel == null || viewerPanel.isDisposed()) {
                return;
            }

            DocumentViewerData viewerData = viewerPanel.getDocument();
            if (displaySidePanel) {
                viewerData.showSidePanel(true, true);
            }
            if (refreshRequired) {
                viewerData.setVoteLock(refreshRequired);
            }
        }, true);
    }

    private void openPreviousVersion(final String holderId,
            final FileRevision revision, final DocumentViewerData documentWindow,
            final boolean displaySidePanel, final PanelSettings sidePanelState) {

        try {
            // Unreachable throws that keep the checked exceptions valid for the catch below.
            if (false) {
                throw (InterruptedException) null;
            }
            if (false) {
                throw (ExecutionException) null;
            }
            // A false result means a needed download failed; the failure dialog has then already
            // been shown, and no opener thread is started.
            if (ensurePreviousVersion(holderId, revision)) {
                BuilderFactory.newTaskBuilder(
                        MessageKey.PREV_VERSION_OPEN.getText())
                        .runThread(new PreviousFileOpener(this, revision, holderId, documentWindow, displaySidePanel, sidePanelState));
            }
        }
        catch (InterruptedException | ExecutionException e) {
            // A SocketException cause shows the offline warning, an InterruptedException cause
            // shows nothing, and any other cause shows the generic download failure; every case is
            // logged.
            if (e.getCause() instanceof SocketException) {
                DialogFactory.showWarning(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR);
            }
            else if (!(e.getCause() instanceof InterruptedException)) {
                showDownloadFailure();
            }
            logger.error("Error attempting to open Previous file, " + e.getCause());
        }
    }

    private boolean ensurePreviousVersion(String holderId, FileRevision revision) {
        // A revision already stored with a matching size and a matching database row skips the
        // download entirely.
        if (!isPreviousVersionStored(revision)) {

            // The result of the cancellable execution is cast to ServerIdState, the type that
            // downloadFile returns.
            ServerIdState state = (ServerIdState) BuilderFactory.newExecutionBuilder(
                    MessageKey.PREV_VERSION_DOWNLOADING.format(revision.getName())).
                    setCancellable(true).
                    execute(RequestSubmitter.
                            submit(new PreviousFileDownloader(this, holderId, revision)));

            // Any state other than loading counts as failure.
            if (!state.isLoading()) {
                showDownloadFailure();
                return false;
            }
        }
        return true;
    }

    private void showDownloadFailure() {
        DialogFactory.showWarning(MessageKey.FAILED_TO_DOWNLOAD_UNEXPECTED);
    }

    /**
     * Both checks must pass: a local doc file keyed and named by the docId whose size equals the
     * revision's converted size, and a matching Document2 row. For example, a file on disk with
     * the right size but no row still returns false, so the revision is downloaded again.
     */
    private boolean isPreviousVersionStored(FileRevision revision) {
        if (revision == null) {
            return false;
        }

        int fileSizeFromMetaData = Integer.valueOf(
                revision.getConvertedSize());

        String fileKey = revision.getDocId();
        return AppFiles.hasDocFileOfSize(
                fileKey, revision.getDocId(), fileSizeFromMetaData)
                && docDetailsExist(revision);
    }

    /**
     * Called from PreviousFileDownloader on the task thread after saveFileDetails. The request
     * carries the user, document and meeting ids, the progress bar's maximum is the expected size,
     * and each progress callback narrows the byte total to int.
     */
    final ServerIdState downloadFile(String holderId, String fileName, String fileId, int fileSize) {

        ServerIdState state = new ServerIdState();
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER_ID", AppContext.getUserIdValue());
        params.put("DOC_ID", fileId);
        params.put("MEETING_ID", holderId);

        ProgressBarDialog.setProgressMax(fileSize);
        // downloadFile gives null when the DMS answers with an error.
        File file = DmsConnector.downloadFile(AppContext.getDmsUrl() + "/download.dms",
                params, AppFiles.getServerDir(fileId).getAbsolutePath(),
                fileId, fileName, total -> ProgressBarDialog.setProgress((int) total), -1, -1, true, false, true);
        // The state's server id becomes 200 (HTTP_OK) when a file came back and 0 when the
        // connector returned null.
        state.setServerId(file != null ? HttpURLConnection.HTTP_OK : 0);

        return state;
    }

    /**
     * Looks up a Document2 row keyed by document id, current session name and the session's last
     * active value; any exception is logged and treated as the row not existing.
     */
    private boolean docDetailsExist(FileRevision revision) {

        com.tortaro.anywherepad.dao.tables.Document2 document = new com.tortaro.anywherepad.dao.tables.Document2();
        document.setValue("DOCUMENT_ID", revision.getDocId());
        document.setValue("SERVER_ID", AppContext.getCurrentSessionName());
        document.setValue("CREATE_BY", SessionInfo.getCurrent().getLastActive());

        try (Connection connection = Database.getConnection(true)) {
            return document.exists(connection);
        }
        catch (SQLException e) {
            logger.error("Error Checking doc details existence. " + e.getCause());
        }
        catch (Exception e) {
            logger.error("Unable to check existence of doc details " + e.getCause());
        }
        return false;
    }

    /**
     * Fetches the revision's file metadata from the DMS and saves it by id, committing on success
     * and rolling back on any failure. Errors are only logged, so the download that follows runs
     * even when this step fails.
     */
    final void saveFileDetails(String holderId, FileRevision revision) {

        try {
            FileSystemObject file = DmsConnector.downloadDocFile(revision.getDocId(), holderId);
            try (Connection connection = Database.getConnection(false)) {
                try {
                    RemoteMeetingFileDownloader.saveFileById(revision.getDocId(), file, UserPrefs.getInstance(), connection);
                    connection.commit();
                }
                catch (Exception e) {
                    connection.rollback();
                    // The rethrown exception reaches the SQLException catch below or, for other
                    // types, the outer catch.
                    throw e;
                }
            }
            catch (SQLException e) {
                logger.error("Error saving file details to db " + e.getCause());
            }
        }
        catch (Exception e) {
            logger.error("Error downloading file details " + e.getCause());
        }
    }

    /**
     * Run first by PreviousFileOpener; a failure is logged and the historical view still opens.
     */
    final void downloadPreviousAnnotation(FileRevision revision) {
        try {
            MeetingManager.saveMeetingAnnotations(revision.getDocId());
        }
        catch (Exception e) {
            logger.error("Error downloading annotation of previous file "
                    + LogUploader.maskString(revision.getName()) + " "
                    + e.getCause());
        }
    }

    /**
     * Runs on the PreviousFileOpener thread and prepares the viewer data there, handing only the
     * open and load to the UI thread. previousMeetingId is the holder id from the event.
     */
    void openHistoricalView(String fileName, String fileId, String fileDate,
            String previousMeetingId, DocumentViewerData documentWindow, boolean displaySidePanel,
        PanelSettings sidePanelState) {

        logger.info("Opening previous meeting file " + LogUploader.maskString(fileName));

        try {
            ExportOptions exportOptions = new ExportOptions(fileStorage.getUserDocFile(fileId, fileId));
            exportOptions.setTitle(fileName);

            // Use the current page info for the title and comment when available.
            Page pageInfo = documentWindow.getCurrentPageInfo();
            if (pageInfo != null) {
                exportOptions.setTitle(pageInfo.getLayerInfo());
                exportOptions.setComment(pageInfo.getRenderLabel());
            }

            Document2 document = AgendaRenderer.createTypedInstance(fileId, exportOptions);

            ServerConnection connection = new ServerConnection();
            MeetingDetails meetingDetails = new MeetingDetails();
            meetingDetails.setProtocolName(fileId);
            connection.setMeetingDetails(meetingDetails);

            DocumentInfoAdapter info = new DocumentInfoAdapter(document);
            EventDispatcher eventDispatcher = new EventDispatcher();

            WatermarkConfig watermarkConfig;
            // The meeting's own watermark setting is used, else its primary company's.
            if (documentWindow.getPermissions().isPreviousFile()) {
                Company company = null;
                Meeting resolution = documentRepository.loadResolution(previousMeetingId);
                WatermarkSettingRecord watermarkSetting =
                    resolution.getWatermarkSetting();
                if (watermarkSetting == null) {
                    company = companyRepository.
                        getCompany(resolution.getPrimaryCompanyId());
                    if (company != null) {
                        watermarkSetting = company.getWatermarkSetting();
                    }
                }
                // With neither a meeting nor a company setting, a default WatermarkConfig is used.
                if (watermarkSetting == null) {
                    watermarkConfig = new WatermarkConfig();
                }
                else {
                    watermarkConfig = new WatermarkConfig(watermarkSetting);
                }
            }
            else {
                Company company = null;
                RemoteMeetingDetails previousMeeting = ServerDataUtils.findMeetingById(previousMeetingId);
                WatermarkSettingRecord watermarkSetting =
                    previousMeeting.getWatermarkSetting();
                if (watermarkSetting == null) {
                    company = companyRepository.
                        getCompany(previousMeeting.getPrimaryCompanyId());
                    if (company != null) {
                        watermarkSetting = company.getWatermarkSetting();
                    }
                }
                if (watermarkSetting == null) {
                    watermarkConfig = new WatermarkConfig();
                }
                else {
                    watermarkConfig = new WatermarkConfig(watermarkSetting);
                }
            }
            // The new viewer takes the source viewer's permissions and notice-bar mode, is
            // read-only, and shows the revision's formatted date.
            final DocumentViewerData viewerData = new DocumentViewerData(
                    info, eventDispatcher,
                    FileSource.PREVIOUS_FILE, documentWindow.getPermissions(), connection, watermarkConfig);
            viewerData.setNoticeBarMode(documentWindow.getNoticeBarMode());
            viewerData.setEditable(false);
            viewerData.setDateLabel(formatDate(fileDate));
            viewerData.setSavedMode(previousMeetingId);
            // Panel state is applied only when the side panel is requested; otherwise
            // sidePanelState is ignored.
            if (displaySidePanel) {
                viewerData.setSidePanel(displaySidePanel, false);
                viewerData.setPanelSettings(sidePanelState);
            }

            SwtUtils.runOnUi(() -> {
                SwtUtils.openTempViewer(viewerData, eventDispatcher);
                viewerData.load();
            }, false);

        } catch (Exception e) {
            logger.error("An error encountered while opening the historical view of the document.", e);
            Application.raiseEvent(Events.newUIEvent(
                            AppEventCode.DISPLAY_GENERIC_ERROR_MESSAGE,
                            new ErrorEventData(e.getMessage()),
                            IModel.class).build());
        }
    }

    /**
     * Parses the raw timestamp with DateTimeUtil and reformats it in the general date-time
     * pattern; used for the viewer's date label.
     */
    public String formatDate(String dateTimeValue) {
        return PredefinedDateFormat.GENERAL_DATE_TIME.format(
                DateTimeUtil.parseDateTime(dateTimeValue));
    }

}

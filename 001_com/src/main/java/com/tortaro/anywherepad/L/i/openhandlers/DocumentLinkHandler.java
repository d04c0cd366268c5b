/*
 * Opens a document-library file as a read-only document in a temporary viewer. handleEvent accepts
 * only OpenDocumentEventData and, on the UI thread, first runs a cancellable opener task and waits
 * for it. Only when that succeeds does it start a background thread that downloads the file's
 * annotations, registers the document as unlocked and builds the viewer data. That data inherits
 * permissions, notice-bar mode and watermark from the source viewer when one is given, and the
 * viewer itself is opened back on the UI thread.
 */
package com.tortaro.anywherepad.L.i.openhandlers;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.ErrorEventData;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.L.i.openevents.OpenDocumentEventData;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.password.PasswordManager;
import com.tortaro.anywherepad.doclib2.DocLibFileOpener;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.annotation.colorpicker.DocumentInfoAdapter;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.WatermarkConfig;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentLinkHandler extends LogicEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(DocumentLinkHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        IEventData eventData = event.getEventData();
        // Any other event data is rejected with IllegalArgumentException rather than ignored.
        if (eventData instanceof OpenDocumentEventData) {
            final OpenDocumentEventData openEvent = (OpenDocumentEventData) eventData;
            final FileSystemObject file = openEvent.getFile();

            SwtUtils.runOnUi(() -> {
                if (isOpenable(file)) {
                    DocumentViewerData sourceWindow = openEvent.getSourceWindow();
                    openFileAsync(file, sourceWindow, openEvent.getRequestCode());

                    // The vote lock below needs both a source window and a live recordable viewer;
                    // without either, the handler stops after starting the open.
                    NewViewerPanel viewerPanel = SwtUtils.getRecordableViewer();
                    if (sourceWindow == null || viewerPanel == null || viewerPanel.isDisposed()) {
                        return;
                    }

                    DocumentViewerData viewerData = viewerPanel.getDocument();
                    // The lock is only ever set here, never cleared, and only when the source
                    // viewer needs a refresh.
                    if (sourceWindow.isRefreshRequired()) {
                        viewerData.setVoteLock(true);
                    }
                }
            }, true);
        }
        else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }

    /**
     * Runs DocLibFileOpener silently through the execution builder and blocks until it finishes;
     * the file counts as openable only if the task did not fail and ProgressBarDialog does not
     * report itself done.
     */
    private boolean isOpenable(FileSystemObject file) {
        DocLibFileOpener opener = new DocLibFileOpener(file);
        opener.setErrorPending(true);
        BuilderFactory.newExecutionBuilder(
                MessageKey.INFO_OPEN_DOC_FILE.getText())
                .setCancellable(true)
                .setSilent(true)
                .execute(opener);
        opener.awaitTask();
        return !opener.hasFailed() && !ProgressBarDialog.isDone();
    }

    /**
     * Returns at once; the steps run in order on the new thread, so annotations are fetched and
     * the document is marked unlocked before the viewer data is built.
     */
    private void openFileAsync(final FileSystemObject file,
            final DocumentViewerData sourceWindow,
            final int requestCode) {
        BuilderFactory.newTaskBuilder(
                MessageKey.INFO_OPEN_DOC_FILE.getText())
                .runThread(new Thread(() -> {
                    downloadAnnotation(file);
                    PasswordManager.addUnlockedDocument(file.getDocId());
                    openDocument(file.getFileName(), file.getDocId(), sourceWindow, requestCode);
                }));
    }

    private void openDocument(String fileName, String docId, DocumentViewerData sourceWindow, int requestCode) {
        logger.info("Opening document link file {}", LogUploader.maskString(fileName));
        try {
            // The docId serves as both arguments of getDocFile, so the local file is located by
            // the document id alone.
            ExportOptions exportOptions = new ExportOptions(AppFiles.getDocFile(docId, docId));
            exportOptions.setTitle(fileName);

            Document2 document = AgendaRenderer.createTypedInstance(docId, exportOptions);

            // The connection's meeting details carry only the docId as protocol name.
            ServerConnection connection = new ServerConnection();
            MeetingDetails meetingDetails = new MeetingDetails();
            meetingDetails.setProtocolName(docId);
            connection.setMeetingDetails(meetingDetails);

            // The original presentation/notice mode will be inherited.
            NoticeBarMode noticeMode = NoticeBarMode.NONE;
            FileSource fileSource = null;
            // With a source window, its secondary permissions take precedence over its primary
            // ones; without one, fileSource stays null and the notice mode stays NONE.
            if (sourceWindow != null) {
                fileSource = (sourceWindow.getSecondaryPermissions() != null)
                        ? sourceWindow.getSecondaryPermissions()
                        : sourceWindow.getPermissions();
                noticeMode = sourceWindow.getNoticeBarMode();
            }
            DocumentInfoAdapter info = new DocumentInfoAdapter(document);
            EventDispatcher eventDispatcher = new EventDispatcher();

            DocumentViewerData viewerData = new DocumentViewerData(
                    info, eventDispatcher,
                    FileSource.DOCUMENT_FILE, fileSource, connection);
            viewerData.setNoticeBarMode(noticeMode);
            viewerData.setEditable(false);
            applyWatermark(viewerData, sourceWindow);

            // The viewer is opened on the UI thread, moved to its first page, then sent coded
            // event 302 carrying the caller's requestCode.
            SwtUtils.runOnUi(() -> {
                SwtUtils.openTempViewer(viewerData, eventDispatcher);
                viewerData.goToPage(viewerData.getFirstPage());
                viewerData.getEventBus().dispatchDataChange(
                        new CodedEvent(this, 302, null, requestCode));
            }, false);
        }
        catch (Exception e) {
            logger.error("An error encountered while opening a document link file.", e);
            Application.raiseEvent(Events.newUIEvent(
                    AppEventCode.DISPLAY_GENERIC_ERROR_MESSAGE,
                    new ErrorEventData(e.getMessage()),
                    IModel.class).build());
        }
    }

    /**
     * Passes the source's watermark config to the new viewer only when it exists and isShowApp is
     * true, then calls useAppOverride on the source's config.
     */
    private void applyWatermark(DocumentViewerData targetWindow, DocumentViewerData sourceWindow) {
        if (sourceWindow == null)
            return;

        WatermarkConfig sourcseConfig = sourceWindow.getWatermarkConfig();
        if (sourcseConfig == null || !sourcseConfig.isShowApp())
            return;

        targetWindow.setWatermarkConfig(sourcseConfig);
        sourcseConfig.useAppOverride();
    }

    /**
     * Failures are logged and swallowed, so a failed annotation download never stops the document
     * from opening.
     */
    private void downloadAnnotation(FileSystemObject file) {
        try {
            MeetingManager.saveMeetingAnnotations(file.getDocId());
        }
        catch (Exception e) {
            logger.error("Error downloading annotation of document link file {}.",
                    file.getDocId(), e);
        }
    }
}

/*
 * Holds the state and helpers a background task uses to record a downloaded document, fetch its
 * annotations and open it in a viewer. Failures go through setError, which stores a message and
 * cause, marks an error pending and marks the run completed; finish later shows at most one dialog
 * for the last recorded failure. openRecordAndDocument does nothing unless setMode or setSource
 * first turned on offline mode, because offlineMode starts false. It also needs a local file of
 * exactly fileSize bytes. When both hold, it fetches annotations on the calling thread and then
 * hands openDocument to the UI thread.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.app.LoggingThread;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.SuffixedLabel;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.LongConsumer;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentOpenThread extends LoggingThread {

    private static final Logger logger = LoggerFactory.getLogger(DocumentOpenThread.class);
    /**
     * Passed to DocumentViewerData when the viewer is built; setMode is the only method here that
     * changes it from LIBRARY.
     */
    protected FileSource location=FileSource.LIBRARY;

    public static final int DEFAULT_RETRY_LIMIT = 30;

    protected FileSystemObject document;
   
    protected String documentId;

    /**
     * Pattern tried first by parseDate. Each instance has its own formatter because
     * SimpleDateFormat keeps mutable state while parsing.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

    protected boolean offlineMode = false;

    /**
     * Set by setError and reportDownloadLibError. Once true, openRecordAndDocument no longer opens
     * the document.
     */
    private boolean completed=false;

    /**
     * Expected size in bytes. It is written to FILE_SIZE, and openRecordAndDocument compares it
     * with the local file to decide whether that copy is complete.
     */
    protected int fileSize;

    private boolean locked = false;

    private boolean cancelled=false;

    /**
     * Only this flag makes showError display anything; setError is what sets it.
     */
    private boolean errorPending=false;

    /**
     * Chooses between showError's plain dialog (true) and error dialog (false). The download and
     * upload helpers set it; reportUploadError and the annotation fetch do not.
     */
    private boolean hasError=false;

    /**
     * failure and failureSource are read by showError. Each setError call overwrites both, so only
     * the last failure is shown.
     */
    private Label2 failure;

    private Label2 failureSource;
    
    /**
     * Attached to the viewer's event dispatcher in openDocument when it is not null.
     */
    private MeetingTask listener;

    private boolean uploadMode;

    private boolean autoOpen;
    
	public DocumentOpenThread(FileSystemObject document) {
		super("OPEN_DOCUMENT_THREAD");
		this.document = document;
	}

	/**
	 * Prefers the converted size when it is present and non-zero, then the raw file size, then 0.
	 * For example, converted 0 and raw 1200 returns 1200.
	 */
	protected int getVersion() {
		Integer convertedSize = document.getConvertedFileSize();
		if (convertedSize != null && convertedSize != 0) {
			return convertedSize;
		}

		Integer size = document.getFileSize();
		return size == null ? 0 : size;
	}

	/** Shows the bytes saved so far on the progress bar, whose maximum is the expected size. */
	protected LongConsumer getProgressCallback() {
		// The long byte total is narrowed to int for the progress bar.
		return total -> ProgressBarDialog.setProgress((int) total);
	}
	
    private boolean isReadOnly() {
        return !PermissionType.fromCode(document.readProperty("PERM_TYPE")).canView();
    }

    public void setListener(MeetingTask listener) {
        this.listener = listener;
    }

    public void setMeetingTask(MeetingTask meetingTask) {
        setListener(meetingTask);
    }

    public void setSource(boolean offlineMode, FileSource source) {
        setMode(offlineMode, source);
    }

    public void setUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    /** Called once the execution returned: reports what the run recorded. */
    public void finish() {
        showError();
    }

    /**
     * Builds export options on the local document file, with documentId as both path parts, and
     * renders a Document2 from them. It then wires a new ServerConnection, whose meeting details
     * use documentId as protocol name, to viewer data with its own EventDispatcher. Any exception
     * becomes a warning dialog plus a log entry and does not touch the error flags.
     * openRecordAndDocument calls it through SwtUtils.runOnUi.
     */
    protected void openDocument(String title) {
        logger.info("Opening document {}", documentId);
        try {
            ExportOptions options=new ExportOptions(AppFiles.getDocFile(documentId,documentId));
            options.setTitle(title);
            Document2 doc=AgendaRenderer.createTypedInstance(documentId,options);
            ServerConnection serverConnection=new ServerConnection();
            MeetingDetails details=new MeetingDetails();
            details.setProtocolName(documentId);
            serverConnection.setMeetingDetails(details);
            DocumentHandle handle=new DocumentHandle(doc,isReadOnly());
            EventDispatcher dispatcher=new EventDispatcher();
            DocumentViewerData viewerData=new DocumentViewerData(handle,dispatcher,location,serverConnection);
            // The cast selects the DocumentSet overload for the null argument.
            viewerData.loadPages((DocumentSet<?>) null);
            viewerData.setFitToWidth(false);
            // The listener is attached before the viewer opens and startViewing runs, so it is
            // registered before viewing begins.
            if((listener!=null)){
            	listener.attach(dispatcher);
            }
            SwtUtils.openViewer(viewerData, dispatcher);
            viewerData.startViewing();
        } catch (Exception e) {
            DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED,e.getMessage()));
            logger.error("An error occurred while attempting to open document {}.", documentId, e);
        }
    }

    /**
     * Saves the latest annotations for docId and never lets an exception out. If DMS is online,
     * any failure other than a handshake error is recorded through setError, which also marks the
     * run completed.
     */
    private void fetchAnnotations(String docId) {
        logger.info("Retrieving document annotations for document {}.", docId);
        try {
            MeetingManager.saveMeetingAnnotations(docId);
        } catch (Exception e) {
            // The fetch lets a handshake failure escape unwrapped (SneakyThrows).
            if (e instanceof SSLHandshakeException) {
                logger.error("Cannot fetch latest file annotations because the SSL Certificate is not trusted", e);
                return;
            }
            // When DMS is offline a failed fetch is expected, so it is only logged.
            if (!AppContext.isDmsOffline()) {
                setError(BareText.EMPTY, MessageKey.DOWNLOAD_LATEST_FILE_ANNOTATIONS_ERROR);
            }
            logger.error("Unable to fetch latest file annotations from DMS.", e);
        }
    }

    /**
     * Tries the formatter pattern first, then reads the string as epoch milliseconds. It returns
     * null for null or empty input and when both attempts fail, so a value like "abc" gives null.
     */
    private Date parseDate(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        try {
            return dateFormat.parse(s);
        } catch (ParseException e) {
            // Do nothing
        }

        try {
            return new Date(Long.valueOf(s));
        } catch (NumberFormatException e) {

        }

        return null;
    }

    private boolean isOfflineMode() {
        return offlineMode;
    }

    void setMode(boolean offlineMode, FileSource source) {
        this.offlineMode = offlineMode;
        this.location = source;
    }

    public boolean isCompleted() {
        return completed;
    }

    void setCompleted(boolean c) {
        completed = c;
    }

    /**
     * Copies the document's fields and properties into a row, saves it and commits on the caller's
     * connection. Only after that does it cache documentId under a composite key. A SQLException
     * from save or commit propagates before the cache is touched, so a failed save leaves no cache
     * entry.
     */
    protected void saveDocumentRecord(Connection conn) throws SQLException {
        UserPrefs userPrefs = UserPrefs.getInstance();
        com.tortaro.anywherepad.dao.tables.Document2 doc = new com.tortaro.anywherepad.dao.tables.Document2();
        doc.setValue("DOCUMENT_ID", documentId);
        doc.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        doc.setValue("CREATE_BY", AppContext.getUserIdValue());
        doc.setValue("OBJ_ID", document.getObjectId());
        doc.setValue("TITLE", document.getName());
        doc.setValue("FILE_NAME", document.getFileName());
        doc.setValue("FILE_TYPE", document.getTypeCode());
        doc.setValue("FILE_SIZE", fileSize);
        doc.setValue("FILE_DESC", document.getPath());
        doc.setValue("FILE_VERSION", document.getVersion());
        doc.setValue("ANNOTATION_VERSION", document.readProperty("ANNOT_VERSION"));
        doc.setValue("LAST_ANNOTATED_DATE", parseDate(document.readProperty("LAST_MOD_DT")));
        doc.setValue("LAST_ANNOTATED_BY", document.readProperty("LAST_MOD_BY_USER"));
        doc.setValue("UPLOAD_DATE", parseDate(document.readProperty("UPLOAD_DT")));
        doc.setValue("UPLOAD_BY", document.readProperty("UPLOAD_BY"));
        doc.setValue("BEING_EDITED_BY", document.readProperty("BEING_EDITED_BY"));
        doc.setValue("MIGRATED_TO_DMS", 'Y');
        doc.setValue("SERVER_NAME", userPrefs.getServletUsername());
        doc.setValue("SERVER_URL", userPrefs.getServletPassword());
        doc.setValue("UNREAD", 0);
        doc.setValue("LAST_REFRESH_DATE", new Date(0));
        doc.setValue("FILE_KEY", document.readProperty("DOC_ENCRYPTION_KEY"));
        doc.setValue("RETENTION_END_DT", document.readProperty("RETENTION_END_DT"));
        doc.setValue("RETENTION_POLICY", document.readProperty("RETENTION_POLICY"));
        doc.setValue("PERM_TYPE", document.readProperty("PERM_TYPE"));
        doc.save(conn);
        conn.commit();

        // The key has the form "DOCUMENT_ID=<id>&SERVER_ID=<server>&CREATE_BY=<user>". For
        // example, document 42, server 7 and user u1 give
        // "DOCUMENT_ID=42&SERVER_ID=7&CREATE_BY=u1".
        String key = "DOCUMENT_ID" + "=" + documentId + "&" + "SERVER_ID" + "=" + AppContext.getLoginUser().getServerId() + "&" + "CREATE_BY" + "=" + AppContext.getUserIdValue();
        AppContext.settingsCache.put(key, documentId);
    }

    @Deprecated
    protected void failDownload() {
        // Goes through reportDownloadLibError, which shows its warning at once and marks the run
        // completed but sets no pending error, so finish shows nothing more for it.
        reportDownloadLibError(MessageKey.FAILED_TO_DOWNLOAD);
    }

    /**
     * Through reportError, FAILED_TO_DOWNLOAD becomes the cause and the message is empty. hasError
     * makes showError use the plain dialog.
     */
    protected void downloadFailed() {
        reportError(MessageKey.FAILED_TO_DOWNLOAD);
        hasError=true;
    }

    @Deprecated
    protected void reportDownloadError(String fileName) {
        logger.error("Failed to download document file.");
        reportDownloadLibError(MessageKey.ERROR_DOWNLOAD.bindLegacy(fileName));
    }

    protected void reportFileDownloadError(String fileName) {
        // reportErrorWithCause takes the cause first, so UNABLE_TO_DOWNLOAD_FILE is the cause and
        // DOWNLOAD_FILE_ERROR is the message.
        reportErrorWithCause(MessageKey.UNABLE_TO_DOWNLOAD_FILE.bindLegacy(fileName), MessageKey.DOWNLOAD_FILE_ERROR);
        hasError = true;
    }

    @Deprecated
    protected void reportDownloadLibError(Label2 msg) {
        // The new Throwable adds a stack trace to the log entry without any exception being
        // thrown.
        logger.error("Failed to download doc lib file: {}", msg.getText(), new Throwable());
        DialogFactory.showWarning(msg);
        setCompleted(true);
    }

    protected void uploadFailed() {
        // NETWORK_CONNECTION_CHECK is stored as the message and UPLOAD_ERROR as the cause.
        setError(MessageKey.NETWORK_CONNECTION_CHECK, MessageKey.UPLOAD_ERROR);
        hasError=true;
    }

    /**
     * hasError is not set, so showError shows the error dialog for this failure.
     */
    protected void reportUploadError() {
        setError(BareText.EMPTY, MessageKey.FILE_UPLOAD_ERROR);
    }
    
    /**
     * The argument order is reversed from setError: cause first here, message first there.
     */
    protected void reportErrorWithCause(Label2 cause, Label2 msg) {
        setError(msg, cause);
        hasError=true;
    }
    
    protected void reportError(Label2 msg) {
    	// Passes msg as the cause with an empty message. For example, reportError(X) ends as
    	// failureSource = X and failure = empty.
    	reportErrorWithCause(msg, BareText.EMPTY);
    }

    protected void offlineDownloadFailed() {
        setError(BareText.EMPTY, MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR);
        hasError=true;
    }
    /**
     * Logs cause and message with a stack trace, replaces any earlier failure, and marks both
     * error pending and completed. It is final, so every reporting path updates the same state.
     */
    protected final void setError(Label2 msg, Label2 cause) {
        logger.error(cause + ": " + msg, new Throwable());
        failure = msg;
        failureSource = cause;
        setErrorPending(true);
        setCompleted(true);
        
    }

    private void setErrorPending(boolean errorPending) {
        this.errorPending = errorPending;
    }

    /** True once a failure was recorded through setError. */
    public boolean hasFailed() {
        return errorPending;
    }

    /**
     * Does nothing unless an error is pending. The dialog gets failureSource as its first argument
     * and failure as its second.
     */
    public void showError() {
        if (errorPending) {
        	if (hasError) {
        		DialogFactory.showPlainDialog(failureSource, failure);
        	} else {
        		DialogFactory.showErrorDialog(failureSource, failure);
        	}
        }
    }

    /**
     * A fetch failure inside fetchAnnotations marks the run completed, but completed was already
     * checked by then, so openDocument is still scheduled.
     */
    protected void openRecordAndDocument(String title) {
        if (!isOfflineMode()) {
            return;
        }
        logger.info("Opening doc record");
        // we don't want to waste any time so quickly check here if the file exists. If it does,
        // we can simply open it
        if (!AppFiles.hasDocFileOfSize(documentId, documentId, fileSize)||isCompleted()) {
            return;
        }

        fetchAnnotations(documentId);
        SwtUtils.runOnUi(() -> openDocument(title), false);
    }


    public void setLocked(boolean l) {
        this.locked = l;
    }

    protected boolean isLocked() {
        return locked;
    }

    protected void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}

/*
 * Opens a document-library file on a background thread. It refreshes the file's details from the
 * DMS, first resolving an adapter-linked file's document id, and stores them locally. It then
 * checks any file password, downloads the file when no local copy exists, and hands it to the
 * inherited openRecordAndDocument. run drives fetchAnnotations, which picks between the local-copy
 * path (password prompt checked locally or by the server) and downloadIfNeeded/performDownload.
 * The status field and retryOnError decide which failure handler fires, and the progress dialog's
 * cancel flag is checked between steps.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.response.core.common.TaskResponse;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.password.PasswordManager;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.servlet.password.CheckFilePasswordParams;
import com.tortaro.anywherepad.servlet.password.CheckFilePasswordRequest;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.utils.ServerIdState;
import com.tortaro.anywherepad.ExecutionBuilder;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Runs as a thread through the inherited DocumentOpenThread; each failure path ends through
 * setCompleted, setError, reportError or offlineDownloadFailed rather than by throwing.
 */
public class DocLibFileOpener extends DocumentOpenThread {
	private static final Logger logger = LoggerFactory.getLogger(DocLibFileOpener.class);

	/**
	 * Set in run from whether a local copy exists, and switched to FOR_DOWNLOAD by getAdapterFile
	 * when the user accepts a newer adapter version, which sends fetchAnnotations to the download
	 * path instead of opening the old copy.
	 */
	private FileStatus status;

	/**
	 * Shared by every opener because it is static; its request returns a future that parseDate
	 * blocks on with get().
	 */
	private static final CheckFilePasswordRequest taskExecutor = new CheckFilePasswordRequest();
	/**
	 * Message code that parseDate answers with the incorrect-password dialog and a new prompt
	 * instead of an error.
	 */
	private static final String INCORRECT_PASSWORD_CODE = "2";

	/**
	 * When true, offline and fetch failures call offlineDownloadFailed; when false most of them
	 * end without that report. Starts true and is changed only through setErrorPending.
	 */
	private boolean retryOnError = true;

	/**
	 * File opener thread.
	 * 
	 */
	public DocLibFileOpener(FileSystemObject doc) {
		super(doc);
		// fetchFileDetails may replace this id with the one the adapter returns for a linked
		// document.
		documentId = document.getDocId();
	}

	/**
	 * Affects every failure handled after the call, including the offline check at the start of
	 * run.
	 */
	public void setErrorPending(boolean pending) {
		retryOnError = pending;
	}

	/**
	 * Returns the same flag that setErrorPending writes.
	 */
	public boolean isReadOnly() {
		return retryOnError;
	}

	/** Blocks the calling thread until this opener has finished (Thread.join). */
	public void awaitCompletion() throws InterruptedException {
		join();
	}

	/**
	 * Blocks until this opener's task has finished; on the UI thread the display keeps dispatching
	 * events meanwhile (ExecutionBuilder.waitUntil, the wait of a blocking silent run).
	 */
	public void awaitTask() {
		ExecutionBuilder.waitUntil(() -> !isAlive());
	}

	/**
	 * Each step returns early on failure or cancel, so openRecordAndDocument is reached only when
	 * fetchAnnotations reports a file ready to open.
	 */
	@Override
	public void run() {
		// Read again in performDownload, since the document may have been replaced by refreshed
		// details by then.
		fileSize = getVersion();
		// Taken before the details refresh; the final open reads document.getFileName() again, so
		// it uses the refreshed document's name.
		String temporaryFilePath = document.getFileName();

		logger.info("Initializing view of Document Library file {}, Object {}.", document.getDocId(),
				document.getObjectId());

		status = DmsConnector.isDownloaded(document) ?
				FileStatus.DOWNLOADED :
				FileStatus.FOR_DOWNLOAD;

		// Without a local copy and with the DMS offline nothing can be fetched, so the opener
		// stops, reporting it only when retryOnError is true.
		if (status.isForDownload() && AppContext.isDmsOffline()) {
			if (retryOnError) {
				offlineDownloadFailed();
			}
			return;
		}

		if (fetchAnnotations(temporaryFilePath)) {
			// A cancel can arrive during the last steps of fetchAnnotations; waking the display
			// lets a UI thread asleep in its event loop see that the opener stopped.
			if (ProgressBarDialog.isCancelled()) {
				logger.info("Opening of document was cancelled.");
				SwtUtils.getDisplay().wake();
				return;
			}

			openRecordAndDocument(document.getFileName());
		}
	}

	/**
	 * If the details fetch fails (null), the old document is kept and the flow continues only for
	 * a downloaded file, which can still open in that case.
	 */
	private boolean fetchAnnotations(String temporaryFilePath) {
		// Refreshed details replace the document and are saved to the database and FileSystemStore
		// before any password or download step, so later checks use the server's current flags.
		FileSystemObject checkedDocument = fetchFileDetails();
		if (checkedDocument != null) {
			document = checkedDocument;

			SqlAction saveDocument = this::saveDocumentRecord;
			Database.execute(saveDocument, e -> logger.error("An error occurred while saving file info to DB.", e));

			FileSystemStore.saveFileSysObject(document.getProperties());
		} else if (status.isForDownload()) {
			// No details and no local copy leaves nothing to open; any report was already made by
			// fetchFileDetails or the methods it calls.
			return false;
		}

		if (ProgressBarDialog.isCancelled()) {
			logger.info("Download was cancelled.");
			return false;
		}

		if (status.isDownloaded()) {
			logger.info("File has already been downloaded.");
			// A local, password-protected file with a password date must be unlocked once per
			// session; openDocument registers the id, so a second open skips this prompt.
			if (document.isPasswordProtected() && document.hasPwdDate() && !PasswordManager.isUnlocked(documentId)) {
				logger.info("File has not been opened yet in this login session, need to verify password before opening.");
				return isOfflineMode();
			}
			return true;
		}

		return downloadIfNeeded(temporaryFilePath);
	}

	/**
	 * Prompts for the password and returns true only once it is accepted. An empty entry ends the
	 * opener. When PasswordManager can check locally, a mismatch shows the error and recurses, so
	 * prompting repeats until a match or an empty entry; otherwise parseDate asks the server.
	 */
	private boolean isOfflineMode() {
		String password = PasswordManager.promptForPassword();
		if (StringUtils.isEmpty(password)) {
			setCompleted(true);
			return false;
		}

		if (PasswordManager.verifyPasswordLocally(documentId)) {
			if (!PasswordManager.verifyPassword(documentId, password)) {
				SwtUtils.showDialog(MessageKey.ERR_INCORRECT_PASSWORD, BareText.EMPTY, SWT.ICON_ERROR);
				return isOfflineMode();
			} else {
				return true;
			}
		}

		try {
			return parseDate(password);
		} catch (InterruptedException | ExecutionException exception) {
			// A cancel returns without completing the opener; any other failure of the future ends
			// it with setCompleted.
			if (ProgressBarDialog.isCancelled()) {
				logger.info("Verification of document password for document {} was interrupted.", documentId, exception);
				return false;
			}

			logger.info("An error occurred while verifying document password for document {}.", documentId, exception);
			setCompleted(true);
		}
		return false;
	}

	/**
	 * Sends the id and password to the server and waits for the reply. No reply is handled like
	 * being offline. Status 0 is a rejection: code "2" re-prompts through isOfflineMode, any other
	 * code shows the server's text. Any other status stores the password hash with the server's
	 * password date so later checks can be local.
	 */
	private boolean parseDate(String password) throws InterruptedException, ExecutionException {
		CheckFilePasswordParams params = new CheckFilePasswordParams(documentId, password);
		ResponseEnvelope envelope = (ResponseEnvelope) taskExecutor.request(params).get();
		if (envelope == null) {
			if (retryOnError) {
				offlineDownloadFailed();
			} else {
				setCompleted(true);
			}
			return false;
		}

		if (envelope.getStatus() == 0) {
			ResponseMessage responseMessage = envelope.getMessage();
			if (INCORRECT_PASSWORD_CODE.equals(responseMessage.getCode())) {
				SwtUtils.showDialog(MessageKey.ERR_INCORRECT_PASSWORD, BareText.EMPTY, SWT.ICON_ERROR);
				return isOfflineMode();
			}

			setError(BareText.EMPTY, new BareText(responseMessage.getDisplayText()));
			return false;
		}

		Params responseParams = envelope.getParams();
		PasswordManager.saveHashedPassword(responseParams.getDocId(), password, responseParams.getPasswordDate());
		return true;
	}

	/**
	 * Fetches file details from the portal.
	 * Returns null if there is an error and completes the download.
	 *
	 * @return File details of the document.
	 */
	private FileSystemObject fetchFileDetails() {
		// Download doc from Adapter, if linked.
		if (document.isLinked()) {
			// For a linked document the DMS id comes from the adapter's download response and
			// replaces documentId, so details and the download both use it.
			TaskResponse response = getAdapterFile();
			if (response == null) {
				return null;
			}

			documentId = response.getFileDownload().getDocId();
		}

		try {
			logger.info("Downloading DMS File Details...");
			FileSystemObject result = DmsConnector.downloadFileDetails(documentId);

			// A missing result counts as an offline failure only when a download was needed and
			// retryOnError is true; for a local copy run simply continues with the old details.
			if (result == null) {
				logger.error("Failed file details download.");
				if (status.isForDownload() && retryOnError) {
					offlineDownloadFailed();
				}
				return null;
			}

			return result;
		} catch (Exception exception) {
			// downloadFileDetails lets its checked exceptions escape unwrapped (SneakyThrows).
			if (exception instanceof SSLHandshakeException) {
				// The SSL failure ends the opener only when a download was needed.
				logger.error("SSL Exception while downloading Doc Lib file", exception);
				if (status.isForDownload()) {
					setCompleted(true);
				}
			} else if (exception instanceof IOException) {
				logger.error("Failed to fetch file details from DMS.", exception);
				if (status.isForDownload() && retryOnError) {
					offlineDownloadFailed();
				}
			} else if (exception instanceof SAXException) {
				// Unlike the IOException case, this report does not depend on status.
				logger.error("Something went wrong.", exception);
				if (retryOnError) {
					offlineDownloadFailed();
				}
			} else {
				throw (RuntimeException) exception;
			}
		}

		return null;
	}

	/**
	 * Requests the file from the adapter. When the response flags the local version as outdated
	 * and the user agrees, it requests again with force set and marks status FOR_DOWNLOAD so the
	 * file is fetched anew. Declining keeps the first response. Any exception ends the opener and
	 * yields null.
	 */
	private TaskResponse getAdapterFile() {
		try {
			String adapterName = document.getAdapterName();
			logger.info("File is from {}.", adapterName);
			TaskResponse taskResponse = downloadAdapterFile(adapterName, false);
			if (taskResponse != null && DmsConnector.isFlagSet(taskResponse.getFileDownload().getOutdated())) {
				if (SwtUtils.askYesNo(MessageKey.CONFIRM_UPDATE_VERSION, BareText.EMPTY, false)) {
					taskResponse = downloadAdapterFile(adapterName, true);
					status = FileStatus.FOR_DOWNLOAD;
				}
			}

			if (taskResponse != null) {
				return taskResponse;
			} else {
				logger.error("Downloaded adapter file was null.");
				return null;
			}
		} catch (Exception exception) {
			setCompleted(true);
			logger.error("An error occurred while downloading file from adapter.", exception);
		}
		return null;
	}

	/**
	 * A password is asked only for protected files that have a password date or lack full
	 * permission; all other files download with an empty password. performDownload calls back here
	 * on status 553, so each wrong entry prompts again until success or an empty entry.
	 */
	private boolean downloadIfNeeded(String temporaryFilePath) {
		String password = "";
		if (document.isPasswordProtected() && (document.hasPwdDate() || !document.isFullPermission())) {
			password = PasswordManager.promptForPassword();
			if (StringUtils.isEmpty(password)) {
				setCompleted(true);
				return false;
			}
		}

		return performDownload(temporaryFilePath, password);
	}

	private boolean performDownload(String temporaryFilePath, String password) {
		// Re-read because the document may have been refreshed; the size check after the download
		// compares against this value.
		fileSize = getVersion();
		try {
			logger.info("Starting to download file {}", documentId);

			ServerIdState downloadState = requestDownload(temporaryFilePath, documentId, document.isLinked(), password);

			// Server notifications take precedence over the status code; the first two entries are
			// logged and shown in an error dialog on the UI thread.
			Label2[] error = downloadState.buildNotifications(MeetingType2.DOC_LIB);
			int statusCode = downloadState.getServerId();
			if (error != null) {
				logger.error("An error is encountered while downloading file. Error: {} {}", error[0], error[1]);
				SwtUtils.runOnUi(() -> DialogFactory.showErrorDialog(error[1], error[0]), false);
				setCompleted(true);
				return false;
			} else if (553 == statusCode) {
				SwtUtils.showDialog(MessageKey.ERR_INCORRECT_PASSWORD, BareText.EMPTY, SWT.ICON_ERROR);
				return downloadIfNeeded(temporaryFilePath);
			} else if (ProgressBarDialog.isCancelled() || isInterrupted()) {
				return false;
			}

			logger.info("Document download HTTP Status : {}", statusCode);

			// Success is judged by a local file of the expected size, not by the status code; only
			// then is the password hash stored, with an empty password for unprotected files.
			if (AppFiles.hasDocFileOfSize(documentId, documentId, fileSize)) {
				PasswordManager.saveHashedPassword(documentId, password, document.getPwdDate());
			} else if (!StringUtils.isEmpty(document.getErrorMessage())) {
				// With a document error message, statuses 552 and 550 go through setError and all
				// others through reportError.
				if (552 == statusCode || 550 == statusCode) {
					setError(BareText.EMPTY, new BareText(document.getErrorMessage()));
					return false;
				}

				reportError(new BareText(document.getErrorMessage()));
				return false;
			} else {
				// No file and no message from the server gives a generic error naming the
				// requested path.
				setError(BareText.EMPTY, MessageKey.UNABLE_TO_DOWNLOAD_FILE.bindLegacy(temporaryFilePath));
				return false;
			}

			return true;
		} catch (InterruptedException exception) {
			logger.error("Document download was interrupted.", exception);
		} catch (SocketTimeoutException exception) {
			// Timeouts get the file-download error, while any other IOException below is treated
			// as going offline.
			reportFileDownloadError(temporaryFilePath);
			logger.error("An error occurred while downloading document.", exception);
		} catch (IOException exception) {
			logger.error("An error occurred while downloading document.", exception);
			offlineDownloadFailed();
		}
		return false;
	}

	/**
	 * Downloads the document's file from the portal.
	 * 
	 * @return the state of the download
	 * @throws InterruptedException
	 * @throws IOException
	 */
	private ServerIdState requestDownload(String filePath, String docId, boolean isAdapterDoc, String password)
			throws InterruptedException, IOException {
		logger.info("Downloading file DOC_ID={}&OBJ_ID={}...", docId, document.getObjectId());
		// This local shadows the status field, which stays unchanged here.
		ServerIdState status = new ServerIdState();
		Map<String, String> params = new HashMap<>();
		params.put("USER_ID", AppContext.getUserIdValue());

		// OBJ_ID is added only when a non-adapter document has no doc id.
		if (!isAdapterDoc && StringUtils.isEmpty(docId)) {
			params.put("OBJ_ID", document.getObjectId());
		}

		params.put("DOC_ID", docId);
		params.put("PASSWORD", password);

		ProgressBarDialog.setProgressMax(getVersion());

		String downloadUrl = AppContext.getDmsUrl() + "/download.dms";
		File serverDir = AppFiles.getServerDir(docId);
		// downloadFile fills the passed state in place, and the caller reads its notifications and
		// server id.
		DmsConnector.downloadFile(downloadUrl, params, serverDir.getAbsolutePath(), docId,
				filePath, status, -1, -1, true, getProgressCallback(), true);
		return status;
	}

	/**
	 * Downloads a third party/cloud storage file.
	 * 
	 * @param adapterName
	 * @return the adapter task response, or null if the download failed
	 */
	private TaskResponse downloadAdapterFile(String adapterName, boolean force) {
		logger.info("Downloading Adapter file...");
		TaskResponse taskResponse = null;
		boolean adapterTaskFinished = false;
		boolean waitedForTask = false;
		String objectId = document.getObjectId();

		// The request repeats only while the adapter reports the task unfinished with code 17203
		// and waitForAdapterTask saw it complete; a cancel also stops the loop.
		do {
			ErrorResponse errorResponse = new ErrorResponse();
			taskResponse = DmsConnector.requestAdapterFile(adapterName, objectId, force, errorResponse);

			if (taskResponse == null) {
				logger.error("An error occurred while downloading adapter file. Code: {} Message: {}",
						errorResponse.getCode(), errorResponse.getMessage());
				setCompleted(true);
				return null;
			}

			adapterTaskFinished = DmsConnector.isFlagSet(taskResponse.getStatus());
			if (!adapterTaskFinished) {
				// Any other code on an unfinished task ends the opener with the adapter's cleaned
				// message as a warning.
				if (!"17203".equals(errorResponse.getCode())) {
					logger.error("An error occurred while downloading adapter file. Code: {} Message: {}",
							errorResponse.getCode(), errorResponse.getMessage());
					setCompleted(true);
					DialogFactory.showWarning(new BareText(errorResponse.getCleanMessage()));
					return null;
				}

				logger.error("Failed to download adapter file because it is still being processed.");
				waitedForTask = waitForAdapterTask(taskResponse);
			}

			// force applies only to the first request; repeats after waiting ask without it.
			force = false;
		} while (!adapterTaskFinished && waitedForTask && !ProgressBarDialog.isCancelled());

		if (adapterTaskFinished) {
			return taskResponse;
		}

		// Reached when waiting failed or was cancelled, so the task never finished.
		setCompleted(true);
		return null;
	}

	/**
	 * Polls the adapter task once a second for up to 30 attempts, returning true as soon as it
	 * reports done. A failed check with code "0" ends the opener with a warning. Running out of
	 * attempts or a cancel returns false; an interrupted sleep is only logged and polling goes on.
	 */
	private boolean waitForAdapterTask(TaskResponse taskResponse) {
		int attemptCount = 0;
		final ErrorResponse errorResponse = new ErrorResponse();
		while (attemptCount < 30 && !ProgressBarDialog.isCancelled()) {
			if (DmsConnector.checkAdapterTask(taskResponse.getTaskId(), errorResponse)) {
				return true;
			} else if ("0".equals(errorResponse.getCode())) {
				String errorMessage = errorResponse.getCleanMessage();
				Throwable exception = new Throwable();
				Label2 errorText = new BareText(errorMessage);
				setCompleted(true);
				logger.error(UiText.THIRD_PARTY_STORAGE.getText() + ": " + errorText.getText(), exception);
				DialogFactory.showWarning(errorText);
				return false;
			}
			attemptCount++;
			try {
				sleep(1000);
			} catch (InterruptedException exception) {
				logger.error("Sleep was interrupted while trying to get the adapter file status.", exception);
			}
		}
		return false;
	}

	/**
	 * Registers the id as unlocked for this session before opening, which lets fetchAnnotations
	 * skip the password prompt on a later open of the local copy.
	 */
	@Override
	protected void openDocument(String temporaryFilePath) {
		PasswordManager.addUnlockedDocument(documentId);
		super.openDocument(temporaryFilePath);
	}
}

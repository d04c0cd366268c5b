/*
 * Uploads a local file to the DMS unless a matching upload already exists, then downloads the
 * stored copy and opens it like a library document. run gathers the file's path, size,
 * modification time and user id, and ensureUploaded finds or creates the server document id. run
 * then reloads the document details, fetchAnnotations retries the download for up to two minutes
 * and saves the record, and openRecordAndDocument opens the file. Failures log and end through the
 * inherited handlers, and run checks the cancel flag between stages.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.response.core.common.DocumentDigester;
import com.tortaro.anywherepad.response.core.common.DocumentResponse;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileUtil;
import com.tortaro.anywherepad.utils.ServerIdState;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.sync.fetch.error.CodedException;
import com.tortaro.richtext.BareText;

import java.io.File;
import java.net.HttpURLConnection;
import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploader extends DocumentOpenThread {
	public static final Logger logger = LoggerFactory.getLogger(FileUploader.class);

	/**
	 * File opener thread.
	 * 
	 */
	public FileUploader(FileSystemObject document) {
		super(document);
	}

	@Override
	public void run() {
		String path = document.getPath();
		File file = new File(path + File.separator + document.getName());

		// Passed to findUploadedDocId, which uses these properties to find an earlier upload of
		// the same file.
		Map<String, Object> fileProperties = new HashMap<>();
		fileProperties.put("FILE_PATH", file.getAbsolutePath());
		fileProperties.put("FILE_SIZE", file.length());
		fileProperties.put("LAST_MOD", file.lastModified());
		fileProperties.put("USER_ID", AppContext.getUserIdValue());

		try {
			logger.info("Upload process starting");
			ensureUploaded(file, fileProperties);
			// Stops before any download when the upload step marked the opener completed.
			if (isCompleted()) {
				return;
			}

			logger.info("Upload process done");
		} catch (SSLHandshakeException sslHandshakeException) {
			logger.error("SSL Handshake exception while uploading file [" + LogUploader.maskString(document.getName()) + "]", sslHandshakeException);
			return;
		} catch (CodedException codedException) {
			reportUploadError();
			logger.error("Failed to upload file due to portal rejection: " + LogUploader.maskString(document.getName()), codedException);
			return;
		} catch (Exception exception) {
			uploadFailed();
			logger.error("Error while uploading file [" + LogUploader.maskString(document.getName()) + "]", exception);
			return;
		}

		boolean cancelled = ProgressBarDialog.isCancelled();// cancelled = true if cancel
		if (cancelled) {
			SwtUtils.getDisplay().wake();
			return;
		}

		try {
			// Replaces the local document with the server's details for the id found or created by
			// ensureUploaded.
			document = DmsConnector.downloadFileDetails(documentId);
		} catch (Exception exception) {
			offlineDownloadFailed();
			logger.error(exception.getMessage(), exception);
			SwtUtils.getDisplay().wake();
			return;
		}

		cancelled = ProgressBarDialog.isCancelled();// cancelled = true if cancel
		if (cancelled) {
			SwtUtils.getDisplay().wake();
			return;
		}

		fileSize = getVersion();
		String temporaryFilePath = document.getFileName();
		// The download is skipped when a local copy already exists.
		if (!DmsConnector.isDownloaded(document)) {
			fetchAnnotations(temporaryFilePath);
		}

		cancelled = ProgressBarDialog.isCancelled();// cancelled = true if cancel
		if (cancelled) {
			SwtUtils.getDisplay().wake();
			return;
		}

		cancelled = ProgressBarDialog.isCancelled();// cancelled = true if cancel
		if (cancelled) {
			SwtUtils.getDisplay().wake();
			return;
		}

		openRecordAndDocument(temporaryFilePath);
		SwtUtils.getDisplay().wake();
	}

	private void ensureUploaded(File file, Map<String, Object> fileProperties) throws Exception {
		// The SHA-1 is computed before the lookup so it is ready if postFile has to send it.
		String checksum = FileUtil.sha1Checksum(file);

		documentId = DmsConnector.findUploadedDocId(file, fileProperties);
		// A null id means no earlier upload matched; after a refused upload documentId stays null
		// and setError shows the portal's message.
		if (documentId == null) {
			logger.info("File " + LogUploader.maskString(file.getName()) + " has not yet been uploaded. Uploading.");

			DocumentResponse uploadResponse = postFile(file, checksum);
			if (uploadResponse.isSuccessStatus()) {
				documentId = uploadResponse.getDocId();
			} else {
				setError(BareText.EMPTY, new BareText(uploadResponse.getMessage()));
			}
		}
	}

	/**
	 * Sends the file as a multipart part named UPLOADED_ITEM in UTF-8 browser-compatible mode,
	 * with the checksum and TO_PHOTO_FOLDER=Y as request parameters. The XML reply is parsed by
	 * DocumentDigester, whose root is the DocumentResponse.
	 */
	private DocumentResponse postFile(File file, String checksum) throws Exception {
		String url = AppContext.getDmsUrl() + "/jsp/dm/servlet/adhocFileUpload";

		Map<String, String> parameters = new HashMap<>();
		parameters.put("TO_PHOTO_FOLDER", "Y");
		parameters.put("CHECKSUM", checksum);
		logger.info(url);

		MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		multiPartEntity.addPart("UPLOADED_ITEM", new FileBody(file, file.getName(), "application/octet-stream", null));

		String xmlResponse = DmsConnector.postMultipart(RequestData.builder()
				.url(url)
				.params(parameters)
				.build(), multiPartEntity);

		DocumentDigester digester = new DocumentDigester();
		digester.parse(new StringReader(xmlResponse));
		return (DocumentResponse) digester.getRoot();
	}

	private void fetchAnnotations(String temporaryFilePath) {
		try {
			logger.info("downloading file DOC_ID=" + documentId);
			ServerIdState res = null;
			long now = new Date().getTime();
			// 2 × 1000 × 60 = 120000 ms, so retries stop two minutes after the first attempt.
			long timeMax = 2 * 1000 * 60;
			long cutOver = now + timeMax;
			// Don't give up until we reach hard cutover point or cancel
			// or actual success (200 == res.getServerId())
			do {
				// Each attempt is followed by a 200 ms pause, and the loop ends on server id 200,
				// the cutoff or a cancel.
				res = fetchDocument(temporaryFilePath, documentId);
				try {
					sleep(200);
				} catch (InterruptedException ex) {
				}

			} while (200 != res.getServerId() && new Date().getTime() < cutOver && !ProgressBarDialog.isCancelled());

			boolean cancelled = ProgressBarDialog.isCancelled();// cancelled = true if cancel
			if (cancelled) {

				return;
			} else {
				try {
					// Reloaded after the download so fileSize matches what the server now reports.
					document = DmsConnector.downloadFileDetails(documentId);

					fileSize = getVersion();
				} catch (Exception exception) {
					setCompleted(true);
					logger.error(exception.getMessage(), exception);
					return;
				}
			}

			// A missing or wrong-sized file is reported with the server's error message when there
			// is one, otherwise as a plain download failure.
			if (!AppFiles.hasDocFileOfSize(documentId, documentId, fileSize)) {
				if (document != null && !StringUtils.isEmpty(document.getErrorMessage())) {
					reportError(new BareText(document.getErrorMessage()));
				} else {
					downloadFailed();
				}
				return;
			}
		} catch (InterruptedException exception) {
			logger.error("Download is interrupted.");
			return;
		} catch (SocketTimeoutException exception) {
			reportFileDownloadError(temporaryFilePath);
			return;
		} catch (IOException exception) {
			// Any IOException other than a timeout is treated as going offline.
			offlineDownloadFailed();
			return;
		}

		// The record is saved only after a successful size check.
		try (Connection connection = Database.getConnection(false)) {
			// Saving the record and the file check both use documentId, so this runs after the id
			// is set.
			saveDocumentRecord(connection);
		} catch (SQLException exception) {
			setCompleted(true);
			logger.error(exception.getMessage(), exception);
		}
	}

	private ServerIdState fetchDocument(String temporaryFileName, String documentId)
			throws InterruptedException, IOException {
		ServerIdState state = new ServerIdState();

		HashMap<String, String> params = new HashMap<>();
		params.put("USER_ID", AppContext.getUserIdValue());
		params.put("DOC_ID", documentId);

		ProgressBarDialog.setProgressMax(getVersion());
		String url = AppContext.getDmsUrl() + "/download.dms";
		File serverDir = AppFiles.getServerDir(documentId);
		// downloadFile gives null when the DMS answers with an error.
		File file = DmsConnector.downloadFile(url,
				params,
				serverDir.getAbsolutePath(),
				documentId,
				temporaryFileName,
				getProgressCallback(),
				-1,
				-1,
				true, false, true);
		// A returned file becomes server id 200 and a null becomes 0, which is what the retry loop
		// in fetchAnnotations tests.
		state.setServerId(file != null ? HttpURLConnection.HTTP_OK : 0);

		return state;
	}

}

package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.richtext.Label2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Workhorse class responsible for downloading a resolution file from the server.
 */
class ResolutionFileDownloader {

	/** Event data. */
	private final DownloadEventData data;

	/** Flag telling whether the download should continue. */
	private final AtomicBoolean continueFlag;

	/** Reference to the result object shared through the event data. */
	private final DownloadResult result;

	/** The filename of the source resolution file. */
	private final String fileName;

	//=========================================================================
	// Construction and data extraction

	/**
	 * Constructor; copies over important event data.
	 *
	 * @param eventData	Handler event data.  No extraneous checking is done; if this is either null or error-filled,
	 * 		this class will not be helpful.  Use DownloadEventData.
	 */
	public ResolutionFileDownloader(DownloadEventData eventData) {
		// Read data objects.
		this.data = eventData;
		// The flag and result are the instances held by the event data. Setting the flag false
		// stops this download, and progress accumulates on the shared result.
		this.continueFlag = eventData.getContinueFlag();
		this.result = eventData.getDownloadResult();
		// A missing resolution file fails here, at construction.
		this.fileName = data.getResolutionFile().getName();
	}

	//=========================================================================
	// Server connection handling

	/**
	 * Initiates the download.
	 *
	 * @throws IOException	Server I/O failure.
	 */
	public void download() throws IOException {
		HttpURLConnection connection = null;

		// Build the URL.
		Map<String, String> params = this.buildRequestParams();
		// The retrying open may return null, which is handled inside the try so disconnect stays
		// guarded.
		connection = DmsConnector.openConnectionWithRetry(RequestData.builder()
				.url(AppContext.getDmsUrl() + "/download.dms").params(params)
				.build());
		try {
			// Bail if null - no showing empty result file because of failure.
			if (connection == null) {
				ResolutionDownloadHandler.reportDownloadError(result);
				return;
			}

			// Invalid httpStatus
			int httpStatus = connection.getResponseCode();
			// Any status outside 200–299 is a failure. No body is read and no file is created.
			if (httpStatus < HttpURLConnection.HTTP_OK || httpStatus >= HttpURLConnection.HTTP_MULT_CHOICE) {

				ErrorResponse resp = new ErrorResponse(connection.getResponseCode() + "", connection.getResponseMessage());
				Label2[] displayMessages = resp.buildNotifications(MeetingType2.RESOLUTION);
				if (displayMessages != null) {
					// Element 0 is passed as the message and element 1 as the title.
					result.setFailure(displayMessages[0], displayMessages[1], ErrorCategory.GENERAL);
				} else {
					ResolutionDownloadHandler.reportDownloadError(result);
				}
				return;
			}

			try (InputStream dmsInputStream = connection.getInputStream()) {
				// Build the path with the event data's path builder.
				String pathName = data.getFilenameBuilder().buildFilePath(data.getResolutionFile().getDocId(), data.getResolutionFile().getDocId());

				// Open the stream.  This throws Exception, so try to catch any failures.
				try {
					try (FileOutputStream outputStream = new FileOutputStream(pathName)) {
						// Jam bytes from the dms input-stream into the file output-stream.
						int bytesRead;
						// Reads in 4 KB chunks, with progress added per chunk. For example, a
						// 10,000-byte file adds 4096, 4096, then 1808.
						byte[] bytes = new byte[4096];
						// Cancellation and registry state are checked before every read, so a stop
						// takes effect within one chunk. End of stream (-1) or a zero-length read
						// ends the loop.
						while (this.continueFlag.get() && ResolutionRegistry.isReady()
								&& (bytesRead = dmsInputStream.read(bytes, 0, bytes.length)) > 0) {
							outputStream.write(bytes, 0, bytesRead);
							result.addProgress(bytesRead);
						}
					}

				} catch (Exception e) {
					//-- Delete the partial file on any failure. --//
					this.deletePartialFile(pathName);
					// Rethrown so the handler records a failure on the result.
					throw e;

				}

				// Thread- and model-cancelled downloads are aborted.
				if (!this.continueFlag.get() || !ResolutionRegistry.isReady()) {
					this.deletePartialFile(pathName);
				}
			}

		} finally {
			if (connection != null) {
				// Runs on every return path, including the error-status returns above.
				connection.disconnect();
			}
		}
	}

	/**
	 * Deletes a partially-downloaded file, because it will be of no more use.
	 * In the case that there is no 'file in progress', nothing happens.
	 *
	 * @param pathName Path of file to delete.
	 */
	private void deletePartialFile(String pathName) {
		File f = new File(pathName);

		if (f.exists()) {
			// The result of delete() is ignored. A missing file is a no-op.
			f.delete();
		}
	}

	/**
	 * Prepares the parameter map to add onto the request URL.
	 *
	 * @return Request parameter map.
	 */
	private final Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<>();

		// Read the source objects.
		MeetingFile resolutionFile = data.getResolutionFile();
		Meeting resolution = data.getResolution();

		// If docId not present, warn & then attempt to get fileVersion based on objId.
		String objId = resolutionFile.getObjId();
		String docId = resolutionFile.getDocId();

		// DOC_ID takes precedence. OBJ_ID and FILE_VERSION are sent only when docId is blank.
		if (StringUtils.isNotBlank(docId)) {
			params.put("DOC_ID", docId);

		} else {
			// Requires a file history for objId with a latest revision. Otherwise this throws out
			// of download(), and the handler records a network failure.
			String fileVersion = resolution.getFileHistoryByObjId(objId).getLatestRevision().getVersion();
			ResolutionDownloadHandler.LOG.warn(String.format("[Resolution] Blank DocId for resolution %s, use objId: %s and fileVersion: %s instead.",
					resolution.getId(), objId, fileVersion));

			params.put("OBJ_ID", objId);
			params.put("FILE_VERSION", fileVersion);
		}

		// Finished: return.
		return params;
	}

}

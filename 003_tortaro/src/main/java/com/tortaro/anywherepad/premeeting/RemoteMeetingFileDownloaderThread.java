/*
 * Downloads the documents of a remote meeting on a background thread and records each one in the
 * local database. run opens one connection and walks the meeting's file list in order. For each
 * file it fetches the server details, pulls the latest annotations, and downloads the file only
 * when BinderUtils.documentfileExists reports it absent for the id, name and size. It then saves a
 * DocumentRecord and registers the document in AnywherePadEngine.downloadedDocuments. Failures are
 * reported through the JoinStatusWrapper passed in by the creator, and the connection is closed in
 * the finally block.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.filesys.FileSystemOperations;
import com.tortaro.owlpad.pref.UserPreference;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

public class RemoteMeetingFileDownloaderThread extends Thread {
	private RemoteMeetingDetails	rmDetails;
	private JoinStatusWrapper		joinStat;
	/**
	 * Position of the current file in the list, shown as the numerator of the progress text.
	 */
	private int						dlCount;
	/**
	 * Filled with Messages.info_check_files when empty, and used as the prefix of every progress
	 * update.
	 */
	private String					checkingMsg;

	public RemoteMeetingFileDownloaderThread(RemoteMeetingDetails details, JoinStatusWrapper joinStatus) {
		this.rmDetails = details;
		this.joinStat = joinStatus;
	}

	public void run() {
		// Without meeting details there is nothing to download, and the join status is left
		// untouched.
		if (rmDetails == null) {
			return;
		}

		Connection conn = null;

		try {
			// download the file
			conn = ConnectionManager.getConnection();
			UserPreference pref = UserPreference.getInstance();

			// Denominator of the progress text; for example, the third of five files shows the
			// message followed by "3/5".
			int fileCount = rmDetails.getFiles().size();
			if (StringUtils.isEmpty(checkingMsg)) {
				checkingMsg = Messages.info_check_files.getMessage();
			}
			for (FileDetails fileDetail : rmDetails.getFiles()) {
				dlCount++;
				AnywherePadProgressBar.updateProgressText(checkingMsg + " " + dlCount + "/" + fileCount);
				try {
					HashMap<String, String> fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(fileDetail.getDocId(),
							rmDetails.getId());
					String convertedFileSize = fileDetailsMap.get("CONVERTED_FILE_SIZE");
					// A converted size of "0" is treated as absent, so FILE_SIZE is used instead;
					// for example, "0" with FILE_SIZE "2048" gives 2048. A missing or non-numeric
					// size throws NumberFormatException, which no catch here handles, so run ends
					// after the finally block.
					if ("0".equals(convertedFileSize)) {
						convertedFileSize = "";
					}
					int fileSize = 0;
					if (!StringUtils.isEmpty(convertedFileSize)) {
						fileSize = Integer.valueOf(convertedFileSize);
					} else {
						fileSize = Integer.valueOf(fileDetailsMap.get("FILE_SIZE"));
					}
					// get the latest annotations before downloading
					try {
						// Annotations are fetched and committed before the existence check; a
						// failure here is only logged, so the download still proceeds.
						FileSystemOperations.getLatestAnnotations(pref.getServletUrl(), fileDetail.getDocId(), conn);
						conn.commit();
					} catch (Exception e) {
						SWTUtils.logError(e);
					}

					// download the file from the server if file doesn't exists
					// if the file exists, no need to download again
					if (!BinderUtils.documentfileExists(fileDetail.getDocId(), fileDetail.getName(),
							fileSize)) {
						// do the download
						doDownloadMeetingFile(fileDetailsMap, fileDetail.getName());
						// if file does not exist again, then just stop
						// operation
						if (!BinderUtils.documentfileExists(fileDetail.getDocId(), fileDetail.getName(),
								fileSize)) {
							// The check is repeated after the download. If the file is still
							// absent, the status becomes DOWNLOAD_FAILED with the server's
							// FILE_NAME, and the remaining files are skipped.
							joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.DOWNLOAD_FAILED);
							joinStat.setDownloadFileName(fileDetailsMap.get("FILE_NAME"));
							return;
						}
					}
					// till here file exists, store the informations in db

					// save document details
					try {
						if (conn != null) {
							DocumentRecord docRecord = new DocumentRecord();
							docRecord.setField("DOCUMENT_ID", fileDetail.getDocId());
							docRecord.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
							docRecord.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
							docRecord.setField("OBJ_ID", fileDetailsMap.get("OBJ_ID"));
							docRecord.setField("TITLE", fileDetailsMap.get("NAME"));
							docRecord.setField("FILE_NAME", fileDetailsMap.get("FILE_NAME"));
							docRecord.setField("FILE_TYPE",
									fileDetailsMap.get("FILE_TYPE").equals("BND") ? "B" : "F");
							docRecord.setField("FILE_SIZE", fileSize);
							docRecord.setField("FILE_DESC", fileDetailsMap.get("PATH"));
							docRecord.setField("FILE_VERSION", fileDetailsMap.get("FILE_VERSION"));
							docRecord.setField("ANNOTATION_VERSION", fileDetailsMap.get("ANNOT_VERSION"));
							// Server dates arrive as millisecond strings and are converted by
							// parseFileSysDate, so an empty value is stored as null.
							docRecord.setField("LAST_ANNOTATED_DATE", parseFileSysDate(fileDetailsMap.get("LAST_MOD_DT")));
							docRecord.setField("LAST_ANNOTATED_BY", fileDetailsMap.get("LAST_MOD_BY_USER"));
							docRecord.setField("UPLOAD_DATE", parseFileSysDate(fileDetailsMap.get("UPLOAD_DT")));
							docRecord.setField("UPLOAD_BY", fileDetailsMap.get("UPLOAD_BY"));
							docRecord.setField("BEING_EDITED_BY", fileDetailsMap.get("BEING_EDITED_BY"));
							docRecord.setField("MIGRATED_TO_DMS", 'Y');
							docRecord.setField("SERVER_NAME", pref.getServletName());
							docRecord.setField("SERVER_URL", pref.getServletUrl());
							docRecord.setField("UNREAD", 0);
							docRecord.setField("LAST_REFRESH_DATE", new java.util.Date());
							docRecord.setField("FILE_KEY", fileDetailsMap.get("DOC_ENCRYPTION_KEY"));
							docRecord.save(conn);
							conn.commit();

							// The key repeats the three identifying fields set on the record, for
							// example "DOCUMENT_ID=<id>&SERVER_ID=<sid>&CREATE_BY=<uid>".
							String docRecKey = "DOCUMENT_ID=" + fileDetail.getDocId() + "&" + "SERVER_ID" + "="
									+ AnywherePadEngine.getLoginUser().getServerId() + "&" + "CREATE_BY" + "="
									+ AnywherePadEngine.getDmsInternalUserId();
							AnywherePadEngine.downloadedDocuments.put(docRecKey, fileDetail.getDocId());
						}
					} catch (SQLException e) {
						// Save errors are only logged; the downloaded file stays and the next file
						// is processed.
						SWTUtils.logError(e);
					} catch (Exception e) {
						SWTUtils.logError(e);
					}
				} catch (IOException e) {
					SWTUtils.logError(e);
					// A network or XML error marks the join as failed and stops the loop, so
					// later files are neither checked nor recorded.
					joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
					// Here the local file name is reported, whereas the DOWNLOAD_FAILED case
					// reports the server's FILE_NAME.
					joinStat.setDownloadFileName(fileDetail.getName());
					return;
				} catch (SAXException e) {
					SWTUtils.logError(e);
					joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
					joinStat.setDownloadFileName(fileDetail.getName());
					return;
				}
			}
		} catch (SQLException e) {
			// Failure to get or use the connection outside the per-file handlers ends the thread
			// without setting any join status.
			SWTUtils.logError(e);
			return;
		} finally {
			try {
				if (conn != null) {
					// The connection is released through ConnectionManager rather than through
					// conn itself, and only when one was obtained.
					ConnectionManager.closeConnection();
				}
			} catch (SQLException e) {
				SWTUtils.logError(e);
			}
		}
	}

	/**
	 * Returns null for null or empty input; otherwise the string is read as milliseconds since the
	 * epoch, so "1000" gives one second after 1970-01-01T00:00Z. Non-numeric text throws
	 * NumberFormatException.
	 */
	private java.util.Date parseFileSysDate(String dateVal) {
		if (StringUtils.isEmpty(dateVal)) {
			return null;
		}
		return new java.util.Date(Long.valueOf(dateVal).longValue());
	}

	/**
	 * Sends the user, object, meeting id, passcode and file version to the DMS download endpoint
	 * and saves the result under fileName in the document's working directory. An IOException
	 * reaches run's handler, which sets CONNECTION_ERROR.
	 */
	private void doDownloadMeetingFile(HashMap<String, String> fileDetails, String fileName) throws IOException {
		SWTUtils.logInfo("downloading file DOC_ID: " + fileDetails.get("DOC_ID"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		params.put("OBJ_ID", fileDetails.get("OBJ_ID"));
		params.put("MEETING_ID", rmDetails.getId());
		params.put("PASSCODE", rmDetails.getPasscode());
		params.put("FILE_VERSION", fileDetails.get("FILE_VERSION"));

		String downloadUrl = AnywherePadEngine.getDmsURL() + "/download.dms";

		DMSUtils.retrieveFileFromURL(downloadUrl, params, MeetingFileUtils.getWorkingDirectory(fileDetails.get("DOC_ID"))
				.getAbsolutePath(), fileName, null);
	}
}

package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.MeetingFile;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Document Download Task used in the executor service.
 */
final class DocumentDownloadTask implements Runnable {
	/**
	 * docId is the second part of the document key. From runFileDownloads it holds the last
	 * refresh time, or null.
	 */
	final MeetingFile fileInfo;
	final String docId;
	final boolean reportErrors;
	final AtomicBoolean downloadFlag;
	final String resolutionId;
	
	/**
	 * Constructs the task for downloading the annotations on the file via
	 * executor service
	 * 
	 * @param fileInfo file info instance
	 * @param reportErrors report the error if boolean is true
	 */
	DocumentDownloadTask(MeetingFile fileInfo, String docId, boolean reportErrors, AtomicBoolean downloadFlag, String resolutionId) {
		this.fileInfo = fileInfo;
		this.docId = docId;
		this.reportErrors = reportErrors;
		this.downloadFlag = downloadFlag;
		this.resolutionId = resolutionId;
	}
	
	@Override
	public void run() {
		try {
			// The key is saved in one transaction. An SQL failure rolls back and is then ignored,
			// like other non-IO errors.
			Document2 doc = DocumentAnnotations.createDocumentKey(this.fileInfo.getDocId(), this.docId);
			try (Connection connection = Database.getConnection(false)) {
				try {
					DocumentAnnotations.saveDocumentKey(doc, connection);
					connection.commit();
				} catch (SQLException e) {
					connection.rollback();
					throw e;
				}
			}
		} catch (Exception ex) {
			// Only an IOException (it escapes the annotation fetch unwrapped, through SneakyThrows)
			// with reportErrors set stops the shared download. Other failures are ignored.
			if (ex instanceof IOException && reportErrors) {
				// Stop the download and report the failure only once.
				if (downloadFlag.compareAndSet(true, false)) {
					DownloadFailureNotifier.raiseDownloadFailed(resolutionId);
				}
				downloadFlag.set(false);
			} 
		}
	}
}

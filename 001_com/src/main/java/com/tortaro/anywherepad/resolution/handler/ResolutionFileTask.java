/*
 * Downloads one resolution file on its own thread, then records it locally. run first raises a
 * synchronous network event that fetches the file from the portal, sharing the continue flag and
 * this task's DownloadResult. If the flag is still set and the result has not failed, it builds a
 * document record from the DMS file object, saves it in its own transaction, and caches the
 * record's query string against the doc id. Any failure marks the DownloadResult failed, which
 * pumpDownloads polls through getStatus to retry the file.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.resolution.handler2.DownloadEventData;
import com.tortaro.anywherepad.resolution.handler2.DownloadPathBuilder;
import com.tortaro.anywherepad.resolution.handler2.DownloadResult;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

class ResolutionFileTask implements Runnable {
	private final Meeting resolution;
	private final AtomicBoolean downloadFlag;
	private final DownloadPathBuilder downloadOptions;

	private final MeetingFile file;
	private final DownloadResult status;

	public ResolutionFileTask(Meeting resolution, MeetingFile file, ResolutionDownloadEvent resolutionDownloadEvent) {
		this.resolution = resolution;
		this.file = file;
		this.downloadFlag = resolutionDownloadEvent.getContinueDownloadFlag();
		this.downloadOptions = resolutionDownloadEvent.getDownloadFilename();
		// One result per task, created with the resolution id; the network handler writes to it
		// and the handler thread reads it.
		this.status = new DownloadResult(resolution.getId());
	} 
	
	@Override
	public void run() {
		Application.raiseSyncEvent(Events
				.newNetworkEvent(VotingEvent.DOWNLOAD_RESOLUTION_FILE_FROM_PORTAL,
						new DownloadEventData(resolution, file, downloadFlag, status)
								.withFilenameBuilder(downloadOptions))
				.build());
		try {
			downloadFile(file);
		} catch (Exception ex) {
			// Exceptions never escape run, so the thread ends normally and the failure shows only
			// through the status.
			status.failWithException(ex);
		}
	}

	private void downloadFile(final MeetingFile file) {
		// Skips storing when the download was stopped or the portal fetch already failed.
		if (!downloadFlag.get() || !status.isSuccess()) {
			return;
		}
		FileSystemObject fsObj = DmsConnector.getFileObject(file.getDocId());
		Document2 document = new Document2().populateFromDocument(file.getDocId(), fsObj, UserPrefs.getInstance());
		try (Connection connection = Database.getConnection(false)) {
			try {
				document.save(connection);
				connection.commit();
			} catch (SQLException e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			// A failure to store the document record marks the status failed.
			status.failWithException(e);
			return;
		}
		// This runs only when the record was saved.
		AppContext.settingsCache.put(document.toQueryString(), file.getDocId());
	}

	public DownloadResult getStatus() {
		return status;
	}

	public MeetingFile getFile() {
		return file;
	}
}

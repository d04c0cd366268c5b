package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.meeting.JoinResult;
import com.tortaro.anywherepad.meeting.JoinStatus;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.version.VersionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs the task of downloading meetings for bulk download, and reports
 * the progress through a {@link DownloadCallback}.
 *
 */
public class BulkDownloadWorker {
	
	private static final Logger log = LoggerFactory.getLogger(BulkDownloadWorker.class);
	
	/**
	 * Downloads the meetings represented by the collection, and notifies the
	 * callback once the download has ended.
	 * 
	 * @param meetings Collection of meetings to download
	 * @param callback Callback used to notify the calling code of changes in 
	 *     the download process
	 * @return one of the defined download results representing whether the
	 *     download finished successfully or not
	 */
	public BulkDownloadResult download(Collection<RemoteMeetingDetails> meetings, DownloadCallback callback) {
		try {
			return downloadMeetings(meetings, callback);
		} finally {
			// Runs even after cancel, failure or an exception, so the callback can undo what
			// onStart did.
			callback.onFinish();
		}
	}

	/**
	 * Fetches the latest details of each meeting, skips the meetings that
	 * require a newer app version, and downloads the files of the rest,
	 * notifying the callback of the progress.
	 * 
	 * @param meetings Collection of meetings to download
	 * @param callback Callback used to notify the calling code of changes in the 
	 *     download process
	 * @return CANCELLED if the download was cancelled, FAIL if a meeting failed
	 *     to download, PARTIAL_SUCCESS_DUE_TO_MIN_VERSION_REQUIREMENT if a meeting
	 *     was skipped due to its min version, PARTIAL_SUCCESS if a meeting had
	 *     a conversion error, and SUCCESS otherwise.
	 */
	private BulkDownloadResult downloadMeetings(Collection<RemoteMeetingDetails> meetings, DownloadCallback callback) {
		boolean versionSkip = false;
		
		// Fetch meeting details from server
		List<RemoteMeetingDetails> filteredMeetings = new ArrayList<>(meetings.size());
		// Meetings that cannot be fetched are dropped without changing the result. Only version
		// skips do.
		for (RemoteMeetingDetails meetingFromList : meetings) {
			if (callback.isCancelled()) {
				return BulkDownloadResult.CANCELLED;
			}
			// Fetching also saves the meeting's latest details.
			RemoteMeetingDetails meeting = fetchMeeting(meetingFromList.getActualOnlineMeetingId());
			if (meeting != null) {
				if (!VersionUtils.isBlankOrAtLeast(meeting.getMinVersion())) {
					// Skip meetings that require a higher version of the app
					versionSkip = true;
					continue;
				}
				filteredMeetings.add(meeting);
			}
		}
		
		Map<String, List<MeetingFile>> fileMap = groupFilesByMeeting(filteredMeetings);
		
		// This is the estimated total in bytes, and 0 when no meeting remains. Example: meetings
		// of 3 MB and 2 MB give 5 MB.
		long totalSize = 
				fileMap.values().stream()
					.mapToLong(this::computeSize)
					.reduce(Long::sum).orElse(0L);
		callback.setTotal(totalSize);
		
		long finishedBytes = 0L; // Bytes that have been downloaded so far
		boolean isFirstMeeting = true;
		boolean skippedFileExists = false; // True if any meeting was skipped due to conversion errors
		for (RemoteMeetingDetails meeting : filteredMeetings) {
			log.info("Downloading meeting " + meeting.getActualOnlineMeetingId() + " through bulk download.");
			long downloadSize = computeSize(fileMap.get(meeting.getActualOnlineMeetingId()));
			// Progress for this meeting starts after the bytes already finished by earlier
			// meetings.
			MeetingProgressTracker listener = new MeetingProgressTracker(callback, finishedBytes, downloadSize, isFirstMeeting);
			if (callback.isCancelled()) {
				return BulkDownloadResult.CANCELLED;
			}
			JoinResult meetingStatus = new JoinResult();
			RemoteMeetingFileDownloader worker = 
					RemoteMeetingFileDownloader.builder(meeting, meetingStatus, MeetingType2.MEETING)
							.setCheckRetention(true)
							.withFiles(fileMap.get(meeting.getActualOnlineMeetingId()))
							.withListener(listener).build();
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e1) {
				// Cancelled. Interrupt worker and return
				log.info("Download for meeting {} was interrupted", meeting.getActualOnlineMeetingId());
				worker.interrupt();
				Thread.currentThread().interrupt();
				return BulkDownloadResult.CANCELLED;
			}
			// Reporting stays enabled until some meeting actually starts downloading, so
			// callback.onStart fires at most once.
			isFirstMeeting &= !listener.isFinished();
			if (meetingStatus.getStatus() == JoinStatus.DOWNLOAD_FAILED) {
				log.info("Failed to download meeting {}", meeting.getActualOnlineMeetingId());
				// One failed meeting ends the whole run, and later meetings are not attempted.
				return BulkDownloadResult.FAIL;
			} else if (meetingStatus.getStatus() == JoinStatus.FILE_CONVERSION_ERROR) {
				/*
				 * One of the files in the meeting failed to convert. Skipping this meeting
				 * from the total, and continuing with download.
				 */
				skippedFileExists = true;
				log.info("Failed to download meeting {} due to conversion error.", meeting.getActualOnlineMeetingId());
				// Removes the meeting's estimate from the total. finishedBytes does not grow for
				// it.
				totalSize -= computeSize(fileMap.get(meeting.getActualOnlineMeetingId()));
				callback.setTotal(totalSize);
			} else {
				log.info("Successfully downloaded meeting {}", meeting.getActualOnlineMeetingId());
				/*
				 * Replaces the estimated size of the files in the meeting with the
				 * final size reported by the download.
				 */
				totalSize = totalSize - downloadSize + listener.getFinalBytes();
				callback.setTotal(totalSize);
				// Adds the bytes actually received, so the next meeting's progress starts where
				// this one ended.
				finishedBytes += listener.getCurrentBytes();
				// The update flag is cleared, in memory and in storage, only after a successful
				// download.
				meeting.setUpdateFlag(0);
				MeetingManager.saveUpdateFlag(meeting.getId(), 0);
			}
		}
		// Version skips take precedence over conversion errors.
		if (versionSkip) {
			return BulkDownloadResult.PARTIAL_SUCCESS_DUE_TO_MIN_VERSION_REQUIREMENT;
		} else if (skippedFileExists) {
			return BulkDownloadResult.PARTIAL_SUCCESS;
		}
		return BulkDownloadResult.SUCCESS;
	}
	
	/**
	 * Fetches a meeting from the API, and returns a Meeting object
	 * representing the meeting.
	 * 
	 * <p>
	 * The fetched meeting is saved immediately.
	 * 
	 * @param meetingId meeting ID
	 * @return Meeting object, or {@code null} if it was not found or an
	 *     error occurred
	 */
	private RemoteMeetingDetails fetchMeeting(String meetingId) {
		try {
			MeetingNotFoundListener callback = new MeetingNotFoundListener();
			RemoteMeetingDetails result = DmsConnector.fetchMeeting(meetingId, false, callback);
			if (result != null) {
				// Flags and data are committed together, before the not-found check below.
				Database.execute((SqlAction) connection -> {
					User currentUser = AppContext.getLoginUser();
					ServerDataUtils.updateMeetingFlags(connection, result, currentUser.getUserId(), currentUser.getServerId());
					ServerDataUtils.saveMeetingData(connection, result, result.getId(), true, true);
					connection.commit();
				});
			}
			// A not-found error discards the result even though it was already saved.
			return !callback.isNotFound() ? result : null;
		} catch (Exception e1) {
			log.error("An unexpected error occurred while retrieving meeting details.", e1);
		}
		return null;
	}
	
	/**
	 * Returns the computed size of all files in a collection in bytes.
	 * 
	 * @param files a list of MeetingFile objects
	 * @return the total size of the files
	 */
	private long computeSize(List<MeetingFile> files) {
		long total = 0;
		for (MeetingFile file : files) {
			long size = MeetingManager.parseFirstNonZero(file.getConvertedSize(), file.getSize());
			if (size == -1) {
				log.warn("Download size of {} is -1", file.getDocId());
			}
			total += size;
		}
		return total;
	}
	
	/**
	 * Returns a map, where the keys represent the meeting ID of the 
	 * meeting, and the values represent the list of files to be 
	 * downloaded.
	 * 
	 * @param meetings collection of meetings
	 * @return a map where key is the meeting ID, and value is the files 
	 *     which should be downloaded.
	 */
	private Map<String, List<MeetingFile>> groupFilesByMeeting(Collection<RemoteMeetingDetails> meetings) {
		Map<String, List<MeetingFile>> fileMap = new HashMap<>();
		for (RemoteMeetingDetails meeting : meetings) {
			List<MeetingFile> files;
			// Update flag 2 collects files with the plain overload. Any other flag passes true and
			// the latest modified time.
			if (meeting.getUpdateFlag() == 2) {
				files = RemoteMeetingFileDownloader.collectFiles(meeting);
			} else {
				files = RemoteMeetingFileDownloader.collectFiles(meeting, true, 
						MeetingChangesPrompt.latestModifiedTime(meeting));
			}
			// Keyed by online meeting ID, so a duplicate ID replaces the earlier meeting's files.
			fileMap.put(meeting.getActualOnlineMeetingId(), files);
		}
		return fileMap;
	}
}

package com.tortaro.convene.minutes;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentQueries;
import com.tortaro.document.DocumentTask;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads, meeting by meeting, the minutes that wait in UPLOAD_MEETING_MINUTES, each through a
 * MinutesSyncTask (which sends only the current session user's queued minutes).
 */
public class MinutesUploadTask implements DocumentHandler {

	private static final Logger log = LoggerFactory.getLogger(MinutesUploadTask.class);

	private static final String MEETING_IDS_QUERY = "select distinct MEETING_ID from UPLOAD_MEETING_MINUTES "
			+ "where SERVER_ID = ? and CREATE_BY = ? ";

	private Runnable callback;

	/**
	 * True when nothing was queued or every meeting's minutes were taken by the DMS. Errors are
	 * logged and reported as false; the minutes stay queued for the next run.
	 */
	@Override
	public boolean isReady() {
		boolean uploaded = true;
		try {
			List<String> meetingIds;
			try (Connection conn = Database.getConnection(true)) {
				meetingIds = DocumentQueries.queryColumn(conn, MEETING_IDS_QUERY, "MEETING_ID");
			}
			for (String meetingId : meetingIds) {
				ResultListener listener = new ResultListener();
				new MinutesSyncTask(meetingId, listener).synchronizeMinutes(false);
				uploaded &= listener.uploaded;
			}
		} catch (Exception e) {
			log.error("Error during meeting minutes upload", e);
			uploaded = false;
		}
		close();
		return uploaded;
	}

	/** Keeps whether one meeting's upload went through; a meeting with nothing queued counts as done. */
	private static final class ResultListener implements MinutesSyncListener {
		boolean uploaded = true;

		@Override
		public void onUploadResult(MeetingMinutesResult result) {
			uploaded = result.getStatus() == 1;
			if (!uploaded) {
				log.error("Error returned by portal while uploading meeting minutes, status: {}", result.getStatus());
			}
		}

		@Override
		public void onOffline() {
			uploaded = false;
		}
	}

	@Override
	public String getName() {
		return "MeetingMinutesUpload";
	}

	@Override
	public void run(DocumentTask callback) {
		this.callback = callback;
	}

	@Override
	public void close() {
		if (callback != null) {
			callback.run();
			callback = null;
		}
	}
}

/*
 * Uploads pending action-item changes when the document handler is asked whether it is ready.
 * isReady reads the distinct meeting IDs in UPLOAD_ACTION_ITEM_QUEUE and builds a batch for them
 * through ActionItemDeltaBuilder. It posts the batch to the uploadDelta servlet and deletes the
 * uploaded queue rows only when the response reports success. Once an upload has been attempted,
 * close fires the callback stored by run, whether the response is success, failure or null.
 */
package com.tortaro.meeting.actionitem.upload;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.response.core.common.ParamsDigester;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentQueries;
import com.tortaro.document.DocumentTask;
import com.tortaro.convene.minutes.MinutesBatch;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgendaItemSyncTask implements DocumentHandler {
	
	private static final Logger log = LoggerFactory.getLogger(AgendaItemSyncTask.class);

	private static final String MEETING_IDS_QUERY =
			"select distinct A.MEETING_ID " +
			"from UPLOAD_ACTION_ITEM_QUEUE A " +
			"where A.SERVER_ID = ? " +
			"and A.CREATE_BY = ? ";

	private Runnable callback;

	/**
	 * Returns true when nothing is queued or the upload succeeded, and false when it failed or any
	 * exception occurred. Exceptions are logged, not thrown.
	 */
	@Override
	public boolean isReady() {
		try {
			return syncAgendaItems();
		} catch (Exception e) {
			log.error("Error during agenda items synchronization", e);
		}
		return false;
	}
	
	@SneakyThrows
	private boolean syncAgendaItems() {
		List<String> meetingIds = null;
		// The connection is closed before uploading, so it is not held during the network call.
		try (Connection conn = Database.getConnection(true)) {
			log.info("Checking if agenda items need to be uploaded...");
			meetingIds = DocumentQueries.queryColumn(conn, MEETING_IDS_QUERY, "MEETING_ID");
		}
		if (meetingIds != null && !meetingIds.isEmpty()) {
			log.info("List of action items for syncing: " + meetingIds);
			return uploadDelta(meetingIds);
		}
		else {
			log.info("No agenda items need to be uploaded");
		}
		return true;
	}

	private boolean uploadDelta(List<String> meetingIds) {
		ActionItemDeltaBuilder deltaBuilder = new ActionItemDeltaBuilder(meetingIds);
		MinutesBatch minutesBatch = deltaBuilder.collectBatch();
		ParamsResponse result = sendDelta(minutesBatch.getMeetingId());
		// A null result means sendDelta caught an error or the post returned nothing. The queue
		// rows are left in place, so the next check finds them again.
		if (result == null) {
			log.warn("Upload action item result is null, might be in offline mode.");
		}
		else if (result.getBooleanStatus()) {
			// Only the ROWIDs collected while building the batch are deleted, so rows queued after
			// the query remain for the next run.
			DocumentQueries.deleteByRowIds(new ActionItemUpload(), minutesBatch.getRecordIds());
			close();
			return true;
		}
		else {
			log.error(String.format(
					"Error returned by portal while uploading action item, result: '%s'",
					result), new RuntimeException());
		}
		close();
		return false;
	}

	private ParamsResponse sendDelta(String upload) {
		log.info("Uploading action item delta for");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ANNOTS", upload);
			return (ParamsResponse) DmsConnector.postParams(getName(), params, ParamsDigester.class);
		} catch (Exception e) {
			log.error("Error uploading action item delta", e);
		}
		return null;
	}

	@Override
	public String getName() {
		// The same URL serves both as this handler's name and as the post target in sendDelta.
		return AppContext.getDmsUrl() + "/jsp/dm/servlet/uploadDelta";
	}

	@Override
	public void run(DocumentTask callback) {
		this.callback = callback;
	}

	@Override
	public void close() {
		// Clearing the field after running means a second close, or a close without a prior run,
		// does nothing.
		if (callback != null) {
			callback.run();
			callback = null;
		}
	}
}

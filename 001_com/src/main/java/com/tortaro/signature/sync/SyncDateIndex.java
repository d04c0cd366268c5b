package com.tortaro.signature.sync;

import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.ResolutionFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores information of files under a particular meeting that have the same digital signature sync date
 * 
 */
public class SyncDateIndex {
	protected static final Logger LOG = LoggerFactory.getLogger(SyncDateIndex.class);

	private String meetingId, secondaryMeetingId;
	private List<String> pendingDocIds = new ArrayList<>();
	private Map<String, List<String>> docIdsByDate = new HashMap<>();
	/**
	 * Starts empty and takes the first recorded date even if that date is blank. Dates are
	 * compared as strings, so the latest is found only where string order follows time order.
	 */
	private String latestSyncDate = "";

	public SyncDateIndex(String meetingId, String secondaryMeetingId, List<String> pendingDocIds) {
		this.meetingId = meetingId;
		this.secondaryMeetingId = secondaryMeetingId;
		// The list is kept by reference, so recordDocument removes ids from the caller's list too.
		this.pendingDocIds = pendingDocIds;
	}

	/**
	 * Retrieves meeting and resolution/settlement files with digital signature sync dates
	 */
	public void loadRecords() {
		try {
			if (!StringUtils.isBlank(meetingId)) {
				for (MeetingSchedAgendaFile record : MeetingSchedAgendaFile.findFilesWithSyncDates(meetingId)) {
					recordDocument(record.getStringValue("DIG_SIGN_SYNC_DATE"), record.getStringValue("DOC_ID"));
				}
			}
			if (!StringUtils.isBlank(secondaryMeetingId)) {
				for (ResolutionFile record : new ResolutionFile().findByMeetingId(secondaryMeetingId)) {
					recordDocument(record.getStringValue("DIG_SIGN_SYNC_DATE"), record.getStringValue("DOC_ID"));
				}
			}
			// Added after both loops so that the "" entry holds only the pending ids that were not
			// already seen with a sync date.
			docIdsByDate.put("", pendingDocIds);
		} catch (SQLException e) {
			// On failure the "" entry may be missing, and the map keeps whatever was recorded
			// before the error.
			LOG.error(String.format("Error in retrieving file records of meeting %s", meetingId), e);
		}
	}

	/**
	 * Stores a document record if it is not already saved. Pending document records that are related with the saved
	 * records are removed to prevent re-downloading of the signatures.
	 * 
	 * @param syncDate Digital signature sync date saved in the file database
	 * @param docId Document ID of the file record
	 */
	private void recordDocument(String syncDate, String docId) {
		// A document already listed under this date is ignored, so duplicate rows add nothing. A
		// blank or null date is never used as a key here.
		if (docIdsByDate.containsKey(syncDate)) {
			if (!docIdsByDate.get(syncDate).contains(docId)) {
				docIdsByDate.get(syncDate).add(docId);
				pendingDocIds.remove(docId);
			}
		} else if (!StringUtils.isBlank(syncDate)) {
			List<String> docIds = new ArrayList<>();
			docIds.add(docId);
			this.docIdsByDate.put(syncDate, docIds);
			pendingDocIds.remove(docId);
		}
		if (StringUtils.isBlank(this.latestSyncDate)
				|| (!StringUtils.isBlank(syncDate) && syncDate.compareTo(this.latestSyncDate) > 0)) {
			this.latestSyncDate = syncDate;
		}
	}

	/**
	 * @return Most recent digital signature sync date saved in the records
	 */
	public String getLatestSyncDate() {
		return this.latestSyncDate;
	}

	/**
	 * @return Mappings of sync dates and related file record document IDs
	 */
	public Map<String, List<String>> getDocIdsByDate() {
		return this.docIdsByDate;
	}
}

/*
 * Finds a user's expired meeting schedules on one server, skips those that are ongoing or open in
 * the viewer, and purges their documents or annotations according to each meeting's retention
 * policy. findExpiredRecords runs two queries, one for delete-type policies and one for
 * owner-retain meetings the user doesn't organise, and turns each row into a RetentionRecord
 * carrying its document ids. refreshOngoingMeetings fills the shared ongoingMeetingIds set that
 * isExempt reads, so it has to run before the exemption checks if live meetings are to be skipped.
 * purgeRecords then deletes and writes an update flag for each record. The static lookups build
 * one meeting's record for the logged-in user and pass it to inherited date checks.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purges the documents of meetings past their retention policy.
 * 
 */
public class MeetingRetention extends RetentionPurger {
	private static final Logger log = LoggerFactory.getLogger(MeetingRetention.class);
	/**
	 * Online meeting ids reported by the portal. The set is replaced only after a successful
	 * fetch, and isExempt reads it.
	 */
	private Set<String> ongoingMeetingIds = new HashSet<>();

	/**
	 * toRetentionRecord reads these three columns by name, so this list and that method must stay
	 * in step.
	 */
	private static List<String> retentionFields() {
		List<String> fieldNames = new ArrayList<>();
		fieldNames.add("MEETING_ID");
		fieldNames.add("RETENTION_POLICY");
		fieldNames.add("RETENTION_END_DT");
		return fieldNames;
	}

	@Override
	protected List<RetentionRecord> findExpiredRecords(Connection connection, String userId, long currentTime, String serverId) {
		log.info("Getting meeting records past retention.");
		List<RetentionRecord> records = new ArrayList<>();
		// The two result lists are concatenated. Their policy filters don't overlap, so each
		// meeting row comes from at most one query.
		records.addAll(findDeletePolicyMeetings(connection, userId, currentTime, serverId));
		records.addAll(findOwnerRetainMeetings(connection, userId, currentTime, serverId));
		return records;
	}

	protected void refreshOngoingMeetings() {
		try {
			MeetingList meetings = DmsConnector.getRemoteMeetingList();
			// On a null list or any exception the set is left as it was, so the previous fetch
			// still protects ongoing meetings.
			if (meetings == null) {
				log.error("Failed to retrieve Remote Meeting List from portal.");
				return;
			}
			if (log.isTraceEnabled()) {
				log.trace("Number of ongoing Meetings: " + meetings.getMeetings().size());
			}
			// The set is cleared only once a list is in hand, so meetings that have ended stop
			// being exempt on the next successful refresh.
			ongoingMeetingIds.clear();
			for (RemoteMeetingDetails meeting : meetings.getMeetings()) {
				ongoingMeetingIds.add(meeting.getOnlineMeetingId());
			}
		} catch (Exception e) {
			log.error("Unable to retrieve remote meeting list. Will be unable to ignore ongoing meetings when "
					+ "processing retention.", e);
		}
	}

	private List<RetentionRecord> findDeletePolicyMeetings(Connection connection, String userId, long currentTime,
			String serverId) {
		// Matches rows whose policy is delete-all-annotations or permanently-delete and whose end
		// date is strictly before currentTime, for this creator and server.
		String clause = "RETENTION_POLICY in (?, ?) and RETENTION_END_DT < ? and CREATE_BY= ? and SERVER_ID=?";

		List<String> dataTypes = new ArrayList<>();
		dataTypes.add("RETENTION_POLICY");
		dataTypes.add("RETENTION_END_DT");
		dataTypes.add("CREATE_BY");
		dataTypes.add("SERVER_ID");

		List<String> types = new ArrayList<>();
		types.add(RetentionMode.DELETE_ALL_ANNOTS.getCode());
		types.add(RetentionMode.PERMANENTLY_DELETE.getCode());

		MeetingSchedTable table = new MeetingSchedTable();
		table.clearPKFields();
		table.setPKValue("CREATE_BY", userId);
		table.setPKValue("RETENTION_END_DT", currentTime);
		table.setPKValue("RETENTION_POLICY", types);
		table.setPKValue("SERVER_ID", serverId);
		table.setRetrieveFields(retentionFields());

		List<RetentionRecord> records = new ArrayList<>();
		List<MeetingSchedTable> entries = MeetingSchedTable.findAllWithClause(connection, table, clause, dataTypes);
		for (MeetingSchedTable entry : entries) {
			// Every batch row is built with organiser false.
			records.add(toRetentionRecord(connection, entry, false, userId, serverId));
		}

		return records;
	}

	private List<RetentionRecord> findOwnerRetainMeetings(Connection connection, String userId, long currentTime,
			String serverId) {
		// The not-exists subquery drops meetings where MEETING_SCHED_ORGANISER lists the user as
		// organiser of their own schedule. Under owner-retain, only meetings the user doesn't
		// organise are purged.
		String clause = "RETENTION_POLICY=? and RETENTION_END_DT < ? and CREATE_BY=? and SERVER_ID=?"
				+ " and not exists (select 1 from MEETING_SCHED_ORGANISER mso where mso.MEETING_ID = MEETING_SCHED.MEETING_ID"

				+ " and mso.USER_ID=? and mso.CREATE_BY=?)";

		// One entry per placeholder, in order. The last two reuse CREATE_BY for the subquery's
		// USER_ID and CREATE_BY columns.
		List<String> dataTypes = new ArrayList<>();
		dataTypes.add("RETENTION_POLICY");
		dataTypes.add("RETENTION_END_DT");
		dataTypes.add("CREATE_BY");
		dataTypes.add("SERVER_ID");
		dataTypes.add("CREATE_BY");
		dataTypes.add("CREATE_BY");

		MeetingSchedTable table = new MeetingSchedTable();
		table.clearPKFields();
		table.setPKValue("CREATE_BY", userId);
		table.setPKValue("RETENTION_END_DT", currentTime);
		table.setPKValue("RETENTION_POLICY", RetentionMode.OWNER_ACCESS_RETAIN.getCode());
		table.setPKValue("SERVER_ID", serverId);
		table.setRetrieveFields(retentionFields());

		List<RetentionRecord> records = new ArrayList<>();
		List<MeetingSchedTable> entries = MeetingSchedTable.findAllWithClause(connection, table, clause, dataTypes);
		for (MeetingSchedTable entry : entries) {
			records.add(toRetentionRecord(connection, entry, false, userId, serverId));
		}
		return records;
	}

	/**
	 * Builds the record from the three retrieved columns and keeps the end date as the raw column
	 * string. It then attaches document ids loaded for that meeting on the same connection.
	 */
	private static RetentionRecord toRetentionRecord(Connection connection, MeetingSchedTable table, boolean isOrganiser,
			String userId, String serverId) {

		String meetingId = table.getStringValue("MEETING_ID");
		String retentionPolicy = table.getStringValue("RETENTION_POLICY");
		String retentionEndDate = table.getStringValue("RETENTION_END_DT");

		RetentionRecord record = new RetentionRecord(meetingId, retentionPolicy, retentionEndDate, isOrganiser);
		record.setDocumentIds(loadOrganisers(connection, meetingId, userId, serverId));
		return record;
	}

	/**
	 * Runs MeetingDocumentsQuery for the meeting, server and user and returns its result as the
	 * document id list. Any failure is rethrown unchecked, so one failing meeting aborts the whole
	 * loop in the find methods.
	 */
	private static List<String> loadOrganisers(Connection connection, String meetingId, String userId, String serverId) {
		try {
			MeetingDocumentsQuery query = new MeetingDocumentsQuery(meetingId, serverId, userId);
			return (List<String>) query.executeOn(connection);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean isExempt(String meetingId) {
		// Ongoing meetings are exempt at once, before any check of what is loaded.
		if (ongoingMeetingIds.contains(meetingId)) {
			return true;
		}

		// The viewer is consulted only when no meeting detail is open, and its document counts
		// only in private mode.
		String loadedMeetingId = MeetingDetailView.getCurrentOnlineMeetingId();

		if (loadedMeetingId == null && SwtUtils.getViewer() != null) {
			DocumentViewerData viewerData = SwtUtils.getViewer().getViewerData();
			if (viewerData.isPrivateMode()) {
				loadedMeetingId = viewerData.getDocumentInfo().getMeetingId();
			}
		}
		// The comparison ignores case. With StringUtils a null id equals another null, so a null
		// meetingId is exempt when nothing is loaded.
		if (StringUtils.equalsIgnoreCase(meetingId, loadedMeetingId)) {
			log.info("Skipping documents of " + meetingId + " because it is currently loaded.");
			return true;
		}
		return false;
	}

	@Override
	protected void purgeRecords(Connection connection, List<RetentionRecord> records, String userId, String serverId) {
		for (RetentionRecord record : records) {
			String retentionPolicy = record.getRetentionPolicy();
			// Permanently-delete and owner-retain records lose their documents.
			// Delete-all-annotations records keep their documents but lose annotations. Records
			// with any other policy are left untouched.
			if (RetentionMode.isPermanentlyDelete(retentionPolicy) || RetentionMode.isOwnerAccessRetain(retentionPolicy)) {
				// Annotations are checked before deletion so that deleteRecords knows whether to
				// keep them.
				boolean keepAnnotations = hasAnnotations(connection, record, userId, serverId);
				deleteRecords(connection, record.getDocumentIds(), keepAnnotations);
				log.info("Documents of meeting " + record.getMeetingId() + " has been deleted. " + "Updating flag to for file download.");
				// The flag is written only after deleteRecords returns, so if deletion throws, the
				// meeting is not flagged.
				markDocumentsDeleted(connection, record);
			} else if (RetentionMode.isDeleteAllAnnots(retentionPolicy)) {
				deleteAnnotations(connection, "DOCUMENT_LVL", record.getDocumentIds());
				log.info("Annotations of meeting " + record.getMeetingId() + " has been disposed. Updating flag to for annotation update.");
				markAnnotationsDisposed(connection, record);
				markRefreshed(connection, record);
			}
		}
	}

	// update flag 2: the meeting's files are to be downloaded again
	private static void markDocumentsDeleted(Connection connection, RetentionRecord record) {
		MeetingManager.writeUpdateFlag(connection, record.getMeetingId(), 2);
	}

	// update flag 5: the meeting's annotations are to be updated
	private static void markAnnotationsDisposed(Connection connection, RetentionRecord record) {
		MeetingManager.writeUpdateFlag(connection, record.getMeetingId(), 5);
	}

	/**
	 * Reads, without deleting anything, the retention record of one meeting scheduled by the
	 * logged-in user on their server, with its document ids and whether the user is listed as
	 * organiser. Returns null when nobody is logged in, the schedule row is missing, or any step
	 * throws.
	 */
	public static RetentionRecord deleteDocument(String meetingId) {
		if (AppContext.getLoginUser() == null) {
			log.error("Failed to get retention record details. User is not logged in.");
			return null;
		}
		String userId = AppContext.getLoginUser().getUserId();
		String serverId = AppContext.getLoginUser().getServerId();

		MeetingSchedTable table = new MeetingSchedTable();
		table.clearPKFields();
		// Keying on meeting, creator and server matches only the user's own copy of the schedule.
		table.addPKFields("MEETING_ID", "CREATE_BY", "SERVER_ID");
		table.setValue("MEETING_ID", meetingId);
		table.setValue("CREATE_BY", userId);
		table.setValue("SERVER_ID", serverId);
		table.setRetrieveFields(retentionFields());

		MeetingSchedOrganiserTable orgTable = new MeetingSchedOrganiserTable();
		orgTable.clearPKFields();
		// The organiser key uses the user id as both USER_ID and CREATE_BY.
		orgTable.addPKFields("MEETING_ID", "USER_ID", "CREATE_BY", "SERVER_ID");
		orgTable.setValue("MEETING_ID", meetingId);
		orgTable.setValue("USER_ID", userId);
		orgTable.setValue("CREATE_BY", userId);
		orgTable.setValue("SERVER_ID", serverId);

		// Try-with-resources closes the connection on every path. The organiser check runs before
		// the schedule existence check.
		try (Connection connection = Database.getConnection(true)) {
			boolean isOrganiser = orgTable.exists(connection);
			if (table.exists(connection)) {
				table.retrieveByPk(connection);
				return toRetentionRecord(connection, table, isOrganiser, userId, serverId);
			} else {
				log.info("Meeting schedule record " + meetingId + " does not exist.");
			}
		} catch (Exception e) {
			log.error("Failed to retrieve meeting retention details.", e);
		}
		return null;
	}

	/**
	 * Looks up the record and asks the inherited isPastRetention whether it is due. A null record
	 * from a failed lookup is passed through.
	 */
	public static boolean purgeIfDue(String meetingId, boolean isOrganiser) {
		RetentionRecord record = deleteDocument(meetingId);
		if (record != null && isOrganiser) {
			record.setOrganiser(false);
		}
		return isPastRetention(record);
	}

	/**
	 * Same lookup as above. The Due check uses isPastRetention, and isRetentionPassed below uses
	 * isRetentionEnded; both are inherited.
	 */
	public static boolean isRetentionDue(String meetingId) {
		return isPastRetention(deleteDocument(meetingId));
	}

	public static boolean isRetentionPassed(String meetingId) {
		return isRetentionEnded(deleteDocument(meetingId));
	}
}

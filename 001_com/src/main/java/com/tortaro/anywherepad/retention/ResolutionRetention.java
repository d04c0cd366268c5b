/*
 * Finds a user's expired resolutions on one server, skips the one open in the viewer, and purges
 * their documents or annotations according to each resolution's retention policy.
 * findExpiredRecords runs two SQL queries, filters their rows in Java by parsing the end date,
 * then attaches every DOC_ID from the resolution's file revisions. purgeRecords either deletes
 * documents and resets the resolution row for download, or deletes document-level annotations.
 * Resolution ids travel in RetentionRecord's meetingId field throughout. The static lookups build
 * one resolution's record for the logged-in user, with its end date turned into epoch
 * milliseconds.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ResolutionFileRevision;
import com.tortaro.anywherepad.dao.tables.ResolutionOrganiser;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purges the documents of resolutions past their retention policy.
 * 
 */
public class ResolutionRetention extends RetentionPurger {
	private static final Logger log = LoggerFactory.getLogger(ResolutionRetention.class);
	/**
	 * Shared parser for RETENTION_END_DT strings in both batch queries. A row whose string doesn't
	 * match this pattern is skipped.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

	@Override
	protected List<RetentionRecord> findExpiredRecords(Connection connection, String userId, long currentTime, String serverId) {
		log.info("Getting resolution records past retention.");
		List<RetentionRecord> records = new ArrayList<>();
		records.addAll(findPolicyResolutions(connection, userId, currentTime, serverId));
		records.addAll(findOwnerRetainResolutions(connection, userId, currentTime, serverId));

		// Runs after both queries and does one revision lookup per record, so the number of
		// queries grows with the number of expired resolutions.
		for (RetentionRecord record : records) {
			String resId = record.getMeetingId();

			ResolutionFileRevision revision = new ResolutionFileRevision();
			revision.clearPKFields();
			revision.addPKField("RESOLN_ID");
			revision.setValue("RESOLN_ID", resId);

			List<String> docIds = new ArrayList<>();
			// Each revision row adds its DOC_ID. A resolution with no revisions gets an empty
			// list.
			List<ResolutionFileRevision> revisions = ResolutionFileRevision.findAllByFields(connection, revision, "RESOLN_ID");
			for (ResolutionFileRevision entry : revisions) {
				docIds.add(entry.getStringValue("DOC_ID"));
			}
			record.setDocumentIds(docIds);
		}
		return records;
	}

	@Override
	protected boolean isExempt(String resolutionId) {
		// Only the viewer is consulted. A resolution is exempt only when the viewer is in private
		// mode and its document's id equals the resolution id, ignoring case.
		if (SwtUtils.getViewer() != null) {
			DocumentViewerData viewerData = SwtUtils.getViewer().getViewerData();
			if (viewerData.isPrivateMode()) {
				if (StringUtils.equalsIgnoreCase(resolutionId, viewerData.getDocumentInfo().getMeetingId())) {
					log.info("Skipping documents of " + resolutionId + " because it is currently loaded.");
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void purgeRecords(Connection connection, List<RetentionRecord> records, String userId, String serverId) {
		for (RetentionRecord record : records) {
			String retentionPolicy = record.getRetentionPolicy();
			// The split matches meetings: delete or owner-retain removes documents,
			// delete-all-annotations removes document-level annotations, and other policies do
			// nothing. Annotation disposal here calls only markRefreshed, with no update flag.
			if (RetentionMode.isPermanentlyDelete(retentionPolicy) || RetentionMode.isOwnerAccessRetain(retentionPolicy)) {
				boolean keepAnnotations = hasAnnotations(connection, record, userId, serverId);
				deleteRecords(connection, record.getDocumentIds(), keepAnnotations);
				flagForFileDownload(connection, record);
			} else if (RetentionMode.isDeleteAllAnnots(retentionPolicy)) {
				deleteAnnotations(connection, "DOCUMENT_LVL", record.getDocumentIds());
				markRefreshed(connection, record);
			}
		}
	}

	/**
	 * Updates only UPDATE_FLAG and LAST_VIEW_DT on the resolution row keyed by id and login user.
	 * LAST_VIEW_DT is set to EPOCH and the flag to the file-download code.
	 */
	private void flagForFileDownload(Connection connection, RetentionRecord record) {
		User loginUser = AppContext.getLoginUser();
		Resolution resolution = new Resolution(record.getMeetingId(), loginUser);
		resolution.setUpdateFields("UPDATE_FLAG", "LAST_VIEW_DT");
		resolution.setValue("LAST_VIEW_DT", EPOCH);
		resolution.setValue("UPDATE_FLAG", FileUpdateMode.FOR_FILE_DOWNLOAD.getCode());
		resolution.update(connection);
	}

	/**
	 * Reads one resolution's retention record for the logged-in user without deleting anything.
	 * Returns null if nobody is logged in or the lookup throws. A missing row still yields a
	 * record, because retrieval is skipped but construction isn't. Document ids stay at the empty
	 * default.
	 */
	public static RetentionRecord deleteDocument(String resolnId) {

		User loginUser = AppContext.getLoginUser();
		if (loginUser == null) {
			return null;
		}

		Resolution table = new Resolution(resolnId, loginUser);
		ResolutionOrganiser organiser = new ResolutionOrganiser(resolnId, loginUser.getUserId(), loginUser);

		boolean isOrganiser;
		try (Connection connection = Database.getConnection(true)) {
			if (table.exists(connection)) {
				table.retrieveByPk(connection);
			}
			isOrganiser = organiser.exists(connection);
		} catch (Exception e) {
			log.error("Failed to retrieve resolution retention details.", e);
			return null;
		}
		String policy = table.getStringValue("RETENTION_POLICY");
		String endDate = table.getStringValue("RETENTION_END_DT");
		// A parseable end date becomes epoch milliseconds as text, matching the batch records. An
		// unparseable one is kept as read.
		if (StringUtils.isNotEmpty(endDate)) {
			LocalDateTime endDateTime = DateTimeUtil.parseDateTime(endDate);
			if (endDateTime != null) {
				endDate = String.valueOf(DateTimeUtil.toEpochMillis(endDateTime));
			}
		}
		return new RetentionRecord(resolnId, policy, endDate, isOrganiser);
	}

	/**
	 * Resolutions use isRetentionEnded on the looked-up record, including a null one.
	 */
	public static boolean isRetentionDue(String resolutionId) {
		return isRetentionEnded(deleteDocument(resolutionId));
	}

	private static List<RetentionRecord> findPolicyResolutions(Connection connection, String userId, long currentTime,
			String serverId) {

		List<RetentionRecord> records = new ArrayList<>();
		// The SQL has no date condition. Every matching row is fetched and then filtered by its
		// parsed end date below.
		String s = "select r.RESOLN_ID, RETENTION_POLICY, RETENTION_END_DT" + " from RESOLUTION r"
				+ " where RETENTION_POLICY in (?, ?)" + " and CREATE_BY = ?" + " and SERVER_ID = ?";
		ArrayList<IndexedParam> params = new ArrayList<>();
		// Bind order is policy, policy, creator, server.
		params.add(new IndexedParam(1, RetentionMode.PERMANENTLY_DELETE.getCode(), Types.VARCHAR));
		params.add(new IndexedParam(2, RetentionMode.DELETE_ALL_ANNOTS.getCode(), Types.VARCHAR));
		params.add(new IndexedParam(3, userId, Types.VARCHAR));
		params.add(new IndexedParam(4, serverId, Types.VARCHAR));
		QueryStatement query = new QueryStatement(connection);
		query.setSql(s);
		query.setParams(params);
		try (ResultSet rs = query.executeQuery()) {
			while (rs.next()) {
				String meetingId = rs.getString("RESOLN_ID");
				String policy = rs.getString("RETENTION_POLICY");
				String endDate = rs.getString("RETENTION_END_DT");
				Date retentionDate = parseRetentionEndDate(meetingId, endDate);
				// The check is inclusive: an end date parsing to 1000 ms is due when currentTime
				// is 1000. The stored end date is normalised to milliseconds, and unparseable
				// dates are logged and skipped.
				if (retentionDate != null && retentionDate.getTime() <= currentTime) {
					records.add(new RetentionRecord(meetingId, policy, Long.toString(retentionDate.getTime()), false));
				}
			}
		} catch (SQLException e) {
			log.error("Failed to query resolutions past retention with Permanently Delete or Delete All Annots policy.", e);
		}
		return records;
	}

	/**
	 * Returns null instead of throwing for a null or malformed string, so callers need only a null
	 * check.
	 */
	private static Date parseRetentionEndDate(String meetingId, String date) {
		Date retentionDate = null;
		try {
			retentionDate = dateFormat.parse(date);
		} catch (ParseException | NullPointerException e) {
			log.error("Unable to format retention end date " + date + " of resolution " + meetingId);
		}
		return retentionDate;
	}

	private static List<RetentionRecord> findOwnerRetainResolutions(Connection connection, String userId, long currentTime,
			String serverId) {
		List<RetentionRecord> records = new ArrayList<>();
		// The not-exists subquery drops resolutions where the user is listed as organiser for the
		// same creator and server. Owner-retain therefore touches only resolutions the user
		// doesn't organise.
		String s = "select r.RESOLN_ID, RETENTION_POLICY, RETENTION_END_DT" + " from RESOLUTION r"
				+ " where RETENTION_POLICY = ? and CREATE_BY = ?"
				+ " and not exists (select 1 from RESOLUTION_ORGANISER ro where ro.RESOLN_ID = r.RESOLN_ID" + " and ro.USER_ID = ?"
				+ " and ro.CREATE_BY = r.CREATE_BY and ro.SERVER_ID = r.SERVER_ID) and SERVER_ID = ?";

		ArrayList<IndexedParam> params = new ArrayList<>();
		// Bind order follows the SQL text: policy, creator, organiser user, then the SERVER_ID
		// that comes after the subquery.
		params.add(new IndexedParam(1, RetentionMode.OWNER_ACCESS_RETAIN.getCode(), Types.VARCHAR));
		params.add(new IndexedParam(2, userId, Types.VARCHAR));
		params.add(new IndexedParam(3, userId, Types.VARCHAR));
		params.add(new IndexedParam(4, serverId, Types.VARCHAR));
		QueryStatement query = new QueryStatement(connection);
		query.setSql(s);
		query.setParams(params);
		try (ResultSet rs = query.executeQuery()) {
			while (rs.next()) {
				String meetingId = rs.getString("RESOLN_ID");
				String policy = rs.getString("RETENTION_POLICY");
				String endDate = rs.getString("RETENTION_END_DT");
				Date retentionDate = parseRetentionEndDate(meetingId, endDate);
				if (retentionDate != null && retentionDate.getTime() <= currentTime) {
					records.add(new RetentionRecord(meetingId, policy, Long.toString(retentionDate.getTime()), false));
				}
			}
		} catch (SQLException e) {
			log.error("Failed to query resolutions past retention with owner access retain policy.", e);
		}
		return records;
	}
}

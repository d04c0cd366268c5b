package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retention of the document library: the files of FILE_SYS_OBJ whose retention has ended. Each
 * record is one library object, keyed by OBJ_ID, holding its document id. Owner Access Retain is
 * left out, since the library does not tell whether the user owns a file.
 */
public class DocumentRetentionHandler extends RetentionPurger {
	private static final Logger log = LoggerFactory.getLogger(DocumentRetentionHandler.class);

	@Override
	protected List<RetentionRecord> findExpiredRecords(Connection connection, String userId, long currentTime, String serverId) {
		log.info("Getting document library records past retention.");
		List<RetentionRecord> records = new ArrayList<>();
		String s = "select OBJ_ID, DOC_ID, RETENTION_POLICY, RETENTION_END_DT from FILE_SYS_OBJ"
				+ " where OBJ_TYPE = ? and RETENTION_POLICY in (?, ?) and CREATE_BY = ? and SERVER_ID = ?";
		ArrayList<IndexedParam> params = new ArrayList<>();
		params.add(new IndexedParam(1, "F", Types.VARCHAR));
		params.add(new IndexedParam(2, RetentionMode.PERMANENTLY_DELETE.getCode(), Types.VARCHAR));
		params.add(new IndexedParam(3, RetentionMode.DELETE_ALL_ANNOTS.getCode(), Types.VARCHAR));
		params.add(new IndexedParam(4, userId, Types.VARCHAR));
		params.add(new IndexedParam(5, serverId, Types.VARCHAR));
		QueryStatement query = new QueryStatement(connection);
		query.setSql(s);
		query.setParams(params);
		try (ResultSet rs = query.executeQuery()) {
			while (rs.next()) {
				Long endDate = toEpochMillis(rs.getString("RETENTION_END_DT"));
				String docId = rs.getString("DOC_ID");
				if (endDate != null && endDate <= currentTime && StringUtils.isNotEmpty(docId)) {
					RetentionRecord record = new RetentionRecord(rs.getString("OBJ_ID"), rs.getString("RETENTION_POLICY"),
							endDate.toString(), false);
					record.setDocumentIds(new ArrayList<>(Collections.singletonList(docId)));
					records.add(record);
				}
			}
		} catch (SQLException e) {
			log.error("Failed to query document library files past retention.", e);
		}
		return records;
	}

	/** The end date as epoch milliseconds, or as date text; null when it is neither. */
	private static Long toEpochMillis(String endDate) {
		if (NumberUtils.isDigits(endDate)) {
			return Long.valueOf(endDate);
		}
		LocalDateTime dateTime = StringUtils.isEmpty(endDate) ? null : DateTimeUtil.parseDateTime(endDate);
		return dateTime == null ? null : DateTimeUtil.toEpochMillis(dateTime);
	}

	@Override
	protected boolean isExempt(String objectId) {
		return false;
	}

	@Override
	protected void purgeRecords(Connection connection, List<RetentionRecord> records, String serverId, String userId) {
		for (RetentionRecord record : records) {
			if (RetentionMode.isPermanentlyDelete(record.getRetentionPolicy())) {
				deleteRecords(connection, record.getDocumentIds(), false);
			} else if (RetentionMode.isDeleteAllAnnots(record.getRetentionPolicy())) {
				deleteAnnotations(connection, DOCUMENT_LEVEL, record.getDocumentIds());
				markRefreshed(connection, record);
			}
		}
	}
}

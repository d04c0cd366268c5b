package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;

import lombok.SneakyThrows;

/**
 * Marks the minutes of one agenda item as edited on this device and not yet uploaded to the DMS;
 * IS_UPLOADING is set while an upload of them runs.
 */
public class UploadMeetingMinutes extends TableRecord {
	public static final String TABLE_NAME = "UPLOAD_MEETING_MINUTES";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String AGENDA_ID = "AGENDA_ID";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String IS_UPLOADING = "IS_UPLOADING";

	@Override
	public void defineFields() {
		setFieldType(MEETING_ID, Types.VARCHAR);
		setFieldType(AGENDA_ID, Types.VARCHAR);
		setFieldType(SERVER_ID, Types.VARCHAR);
		setFieldType(CREATE_BY, Types.VARCHAR);
		setFieldType(IS_UPLOADING, Types.BOOLEAN);
		addPKFields(MEETING_ID, AGENDA_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void setMeetingId(String meetingId) {
		setValue(MEETING_ID, meetingId);
	}

	public void setAgendaId(String agendaId) {
		setValue(AGENDA_ID, agendaId);
	}

	public String getAgendaId() {
		return getStringValue(AGENDA_ID);
	}

	public void setUploading(boolean uploading) {
		setValue(IS_UPLOADING, uploading);
	}

	/** The minutes of the meeting that the user changed on this server's session and not yet uploaded. */
	public static List<UploadMeetingMinutes> findMinutes(Connection conn, String meetingId, String userId, String serverId) {
		UploadMeetingMinutes criteria = new UploadMeetingMinutes();
		criteria.setMeetingId(meetingId);
		criteria.setValue(CREATE_BY, userId);
		criteria.setValue(SERVER_ID, serverId);
		return findAllByFields(conn, criteria, MEETING_ID, CREATE_BY, SERVER_ID);
	}

	/** Whether the meeting has minutes waiting for upload. */
	@SneakyThrows
	public static boolean isPending(String meetingId, String userId, String serverId) {
		try (Connection conn = Database.getConnection(true)) {
			return !findMinutes(conn, meetingId, userId, serverId).isEmpty();
		}
	}

	/** Whether the minutes of the agenda item wait for upload, so that the local copy is the newer one. */
	public static boolean removeMinute(Connection conn, String meetingId, String agendaId, String userId, String serverId) {
		UploadMeetingMinutes record = new UploadMeetingMinutes();
		record.setMeetingId(meetingId);
		record.setAgendaId(agendaId);
		record.setValue(CREATE_BY, userId);
		record.setValue(SERVER_ID, serverId);
		return record.exists(conn);
	}
}

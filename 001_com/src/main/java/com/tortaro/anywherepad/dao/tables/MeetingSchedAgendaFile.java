/*
 * Maps MEETING_SCHED_AGENDA_FILE, which holds each file attached to a meeting agenda item for a
 * given creator and server, with its unread flag, digital signature sync date and information
 * class. Most static finders take the creator and server from AppContext.getLoginUser(), so
 * results are scoped to the logged-in user. Lookups build a template instance: they clear its key,
 * set the wanted column values, choose new key columns, then retrieve, count or save. Some methods
 * open their own connection through Database, while others use the connection they are given.
 * findAgendaFiles resolves an agenda id through MeetingAgendaItem before loading files by item
 * number.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.readstatus.ReadStatusHolder;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingSchedAgendaFile extends AutoFieldEntity implements ReadStatusHolder {

	private static final Logger logger = LoggerFactory.getLogger(MeetingSchedAgendaFile.class);

	public static final String agendaFileTableName = "MEETING_SCHED_AGENDA_FILE";
	public static final String meetingIdColumn = "MEETING_ID";
	public static final String agendaNoColumn = "AGENDA_NO";
	public static final String fileNoColumn = "FILE_NO";
	public static final String docIdColumn = "DOC_ID";
	public static final String nameColumn = "NAME";
	public static final String createByColumn = "CREATE_BY";
	public static final String serverIdColumn = "SERVER_ID";
	public static final String numPagesColumn = "NUM_PAGES";
	public static final String restrictedIndColumn = "RESTRICTED_IND";
	public static final String objIdColumn = "OBJ_ID";
	public static final String lastUpdDtColumn = "LAST_UPD_DT";
	public static final String resolnIdColumn = "RESOLN_ID";
	public static final String unreadColumn = "UNREAD";
	public static final String digSignSyncDateColumn = "DIG_SIGN_SYNC_DATE";
	public static final String infoClassColumn = "INFO_CLASS";
	public static final String infoClassHeaderNoteColumn = "INFO_CLASS_HEADER_NOTE";

	public MeetingSchedAgendaFile() {
		super();
	}

	/**
	 * Sets the five default key columns except DOC_ID. The other columns are filled later.
	 */
	public MeetingSchedAgendaFile(String meetingId, int agendaNo, String fileNo, String createById, String serverId) {
		setValue(meetingIdColumn, meetingId);
		setValue(agendaNoColumn, agendaNo);
		setValue(fileNoColumn, fileNo);
		setValue(createByColumn, createById);
		setValue(serverIdColumn, serverId);
	}

	@Override
	public String getTableName() {
		return agendaFileTableName;
	}

	@Override
	public void defineFields() {
		addField(meetingIdColumn, Types.VARCHAR);
		addField(agendaNoColumn, Types.VARCHAR);
		addField(fileNoColumn, Types.VARCHAR);
		addField(docIdColumn, Types.VARCHAR);
		addField(nameColumn, Types.VARCHAR);
		addField(createByColumn, Types.VARCHAR);
		addField(serverIdColumn, Types.VARCHAR);
		addField(numPagesColumn, Types.INTEGER);
		addField(restrictedIndColumn, Types.VARCHAR);
		addField(objIdColumn, Types.VARCHAR);
		addField(lastUpdDtColumn, Types.VARCHAR);
		addField(resolnIdColumn, Types.VARCHAR);
		addField(unreadColumn, Types.VARCHAR);
		addField(digSignSyncDateColumn, Types.VARCHAR);
		addField(infoClassColumn, Types.VARCHAR);
		addField(infoClassHeaderNoteColumn, Types.VARCHAR);

		// The default key has five columns. Several methods below swap in a key built around
		// DOC_ID instead.
		addPKFields(meetingIdColumn, agendaNoColumn, fileNoColumn, createByColumn, serverIdColumn);
	}

	/** The file's number within its agenda item (FILE_NO). */
	public String getFileNo() {
		return getStringValue(fileNoColumn);
	}

	@Override
	public String getDocId() {
		return getStringValue(docIdColumn);
	}

	public String getRestrictedInd() {
		return getStringValue(restrictedIndColumn);
	}

	public String getObjId() {
		return getStringValue(objIdColumn);
	}

	/**
	 * Counts the login user's files in the meeting with MeetingSchedAgendaFileRecordCounter. The
	 * user id must parse as an integer, because the query binds it as INTEGER. A non-numeric id or
	 * an SQL error is logged and gives 0, which looks the same as a meeting with no files.
	 */
	public int countRecords(String meetingId, Connection conn) {

		try {
			User user = AppContext.getLoginUser();
			String serverId = user.getServerId();
			Integer userId = Integer.parseInt(user.getUserId());
			MeetingSchedAgendaFileRecordCounter counter = new MeetingSchedAgendaFileRecordCounter(serverId, meetingId,
					userId);
			return (Integer) counter.executeOn(conn);
		} catch (NumberFormatException | SQLException e) {
			logger.error(String.format("Error while executing MeetingSchedAgendaFileRecordCounter query on meeting %s",
					meetingId), e);
		}
		return 0;
	}

	/**
	 * Opens and closes its own connection. It keys the lookup on document, creator and server, so
	 * meeting and agenda number are not needed. null is returned only when an SQLException occurs.
	 * Otherwise the instance is returned after retrieveByPk, whatever that loaded.
	 */
	public static MeetingSchedAgendaFile findByDocId(String docId) {

		User user = AppContext.getLoginUser();
		String userId = user.getUserId();
		String serverId = user.getServerId();

		try (Connection conn = Database.getConnection(true)) {
			MeetingSchedAgendaFile meetingSchedFile = new MeetingSchedAgendaFile();
			meetingSchedFile.clearPKFields();
			meetingSchedFile.setValue(docIdColumn, docId);
			meetingSchedFile.setValue(createByColumn, userId);
			meetingSchedFile.setValue(serverIdColumn, serverId);
			meetingSchedFile.addPKFields(docIdColumn, createByColumn, serverIdColumn);
			meetingSchedFile.retrieveByPk(conn);
			return meetingSchedFile;
		} catch (SQLException e) {
			logger.error(String.format("Unable to retrieve sync date of document %s", docId), e);
		}
		return null;
	}

	/**
	 * Uses the caller's connection. With no login user, it returns an empty instance with no
	 * values set. retrieveByPk runs only if exists finds the row, so otherwise the instance holds
	 * just the four key values set here.
	 */
	public static MeetingSchedAgendaFile findByMeetingAndDoc(Connection conn, String meetingId, String docId) {
		MeetingSchedAgendaFile file = new MeetingSchedAgendaFile();
		User loginUser = AppContext.getLoginUser();
		if (loginUser != null) {
			String userId = loginUser.getUserId();
			String serverId = loginUser.getServerId();
			file.clearPKFields();
			file.setValue(docIdColumn, docId);
			file.setValue(meetingIdColumn, meetingId);
			file.setValue(createByColumn, userId);
			file.setValue(serverIdColumn, serverId);
			file.addPKFields(meetingIdColumn, docIdColumn, createByColumn, serverIdColumn);
			if (file.exists(conn)) {
				file.retrieveByPk(conn);
			}
		}
		return file;
	}

	/**
	 * Turns a failed lookup (null) into an empty string, so callers get a string either way.
	 */
	public static String getDigSignSyncDate(String documentId) {
		MeetingSchedAgendaFile file = findByDocId(documentId);
		if (file == null) {
			return "";
		}
		return file.getStringValue(digSignSyncDateColumn);
	}

	/** The meeting's agenda files (with their signature sync dates), as findByMeeting. */
	public static List<MeetingSchedAgendaFile> findFilesWithSyncDates(String meetingId) throws SQLException {
		return findByMeeting(meetingId);
	}

	/** The login user's agenda files of the meeting (findByMeeting). */
	public static List<MeetingSchedAgendaFile> findFilesByMeetingId(String meetingId) throws SQLException {
		return findByMeeting(meetingId);
	}

	public static List<MeetingSchedAgendaFile> findByMeeting(String meetingId) throws SQLException {
		User user = AppContext.getLoginUser();
		String userId = user.getUserId();
		String serverId = user.getServerId();
		// The connection is closed when the block exits. Unlike findByDocId, an SQLException
		// propagates to the caller.
		try (Connection conn = Database.getConnection(true)) {
			MeetingSchedAgendaFile meetingSchedFile = new MeetingSchedAgendaFile();
			meetingSchedFile.setValue(meetingIdColumn, meetingId);
			meetingSchedFile.setValue(createByColumn, userId);
			meetingSchedFile.setValue(serverIdColumn, serverId);
			// Filters on meeting, creator and server, so the result holds files from every agenda
			// item of the meeting.
			return AutoFieldEntity.findAllByFields(conn, meetingSchedFile,
					meetingIdColumn, createByColumn, serverIdColumn);
		}
	}

	/**
	 * Updates the row only if it exists: the call does nothing when no file matches the meeting,
	 * document and login user.
	 */
	public static void updateDigSignSyncDate(Connection conn, String meetingId, String docId, String digSignSyncDate) {
		User loginUser = AppContext.getLoginUser();
		String userId = loginUser.getUserId();
		String serverId = loginUser.getServerId();
		MeetingSchedAgendaFile file = new MeetingSchedAgendaFile();
		file.clearPKFields();
		file.setValue(meetingIdColumn, meetingId);
		file.setValue(docIdColumn, docId);
		file.setValue(createByColumn, userId);
		file.setValue(serverIdColumn, serverId);
		file.addPKFields(meetingIdColumn, docIdColumn, createByColumn, serverIdColumn);
		if (file.exists(conn)) {
			file.setValue(digSignSyncDateColumn, digSignSyncDate);
			// Limits the save to the sync date column, so the other columns in the stored row are
			// left as they are.
			file.setUpdateFields(digSignSyncDateColumn);
			file.save(conn);
		}
	}

	/**
	 * Find agenda files
	 */
	public static List<MeetingSchedAgendaFile> findAgendaFiles(Connection conn, String meetingId, String agendaId) {
		// StringUtils.isEmpty is true for both null and "", so either value throws.
		if (StringUtils.isEmpty(meetingId)) {
			throw new IllegalArgumentException("Meeting id must not be null.");
		}
		if (StringUtils.isEmpty(agendaId)) {
			throw new IllegalArgumentException("Meeting agenda id must not be null.");
		}
		// The caller's connection is used only for this agenda item lookup. findFileRecords
		// obtains its own connection.
		final MeetingAgendaItem agendaItem = MeetingAgendaItem.findAgendaItem(conn, meetingId, agendaId);
		if (agendaItem == null) {
			// An unknown agenda id gives an empty list, not an exception.
			return Collections.emptyList();
		}
		// Files are keyed by the agenda item's number (AGENDA_NO), not by the agenda id given to
		// this method.
		return MeetingSchedAgendaFile.findFileRecords(meetingId, agendaItem.getItemNo());
	}

	public static List<MeetingSchedAgendaFile> findFileRecords(String meetingId, int agendaNo) {
		User user = AppContext.getLoginUser();
		String userId = user.getUserId();
		String serverId = user.getServerId();
		MeetingSchedAgendaFile file = new MeetingSchedAgendaFile();
		file.clearPKFields();
		// Uses a four-column key without FILE_NO, so findAllByPk returns every file of the agenda
		// item for this user.
		file.setPKValue(MeetingSchedAgendaFile.meetingIdColumn, meetingId);
		file.setPKValue(MeetingSchedAgendaFile.agendaNoColumn, agendaNo);
		file.setPKValue(MeetingSchedAgendaFile.createByColumn, userId);
		file.setPKValue(MeetingSchedAgendaFile.serverIdColumn, serverId);
		try {
			// Turns on SQL logging for this lookup only.
			file.setLogSQL(true);
			return Database.withConnection((conn) -> {
				return TableRecord.findAllByPk(conn, file);
			});
		} catch (SQLException e) {
			// Errors are logged and give an empty list, so callers cannot tell a failure from an
			// agenda item with no files.
			logger.error(String.format("Failed to retrieve file records of meeting agenda %s - %s", meetingId, agendaNo),
					e);
		}
		return Collections.emptyList();
	}

	/**
	 * Reuses this instance: its key becomes meeting, document, creator and server, and that key
	 * stays set after the call. The creator and server come from the arguments, not from the login
	 * user.
	 */
	public void updateUnread(Connection conn, String userServerId, String userId, String meetingId, String meetingDocId,
			boolean unread) {
		clearPKFields();
		setPKValue(meetingIdColumn, meetingId);
		setPKValue(docIdColumn, meetingDocId);
		setPKValue(createByColumn, userId);
		setPKValue(serverIdColumn, userServerId);
		// Only UNREAD is written on save, so no other column of the stored row is changed.
		setUpdateFields(unreadColumn);
		// Stores the boolean in yes/no form through YesNoUtils, and isUnread reads it back the
		// same way.
		setValue(unreadColumn, YesNoUtils.toYesNo(unread));
		save(conn);
	}

	@Override
	public boolean isUnread() {
		return YesNoUtils.isYes(getStringValue(unreadColumn));
	}

	public void setInfoClass(Annotation infoClass) {
		// Stores the annotation's label, which getInfoClass turns back into an Annotation through
		// Annotation.of. A null argument throws NullPointerException here.
		setValue(infoClassColumn, infoClass.getLabel());
	}

	public void setInfoClassHeaderNote(String headerNote) {
		setValue(infoClassHeaderNoteColumn, headerNote);
	}

	public Annotation getInfoClass() {
		return Annotation.of(getStringValue(infoClassColumn));
	}

	public String getInfoClassHeaderNote() {
		return getStringValue(infoClassHeaderNoteColumn);
	}
}

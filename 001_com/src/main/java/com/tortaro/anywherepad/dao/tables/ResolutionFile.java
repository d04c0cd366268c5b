/*
 * Persists the files of a resolution as RESOLUTION_FILE rows per file and user, and maps them to
 * and from MeetingFile. saveFile binds a file's values, lets saveReadStatus record a newer read
 * status in DocReadStatus and adjust UNREAD, then updates or inserts the row. Several lookups
 * re-key the entity at run time on RESOLN_ID, DOC_ID, CREATE_BY and SERVER_ID instead of the file
 * id. These take the owner either from AppContext's login user or from arguments.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.readstatus.ReadStatusHolder;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.security.Timestamp2;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionFile extends ResolutionBase implements ReadStatusHolder {

	private static final Logger LOGGER = LoggerFactory.getLogger(ResolutionFile.class);

	public static final String RESOLN_DOCUMENT_ID_COLUMN = "RESOLN_DOCUMENT_ID";
	public static final String RESOLN_DOCUMENT_FILE_ID_COLUMN = "RESOLN_DOCUMENT_FILE_ID";
	public static final String DOC_ID_COLUMN = "DOC_ID";
	public static final String ITEM_NO_COLUMN = "ITEM_NO";
	public static final String OBJ_ID_COLUMN = "OBJ_ID";
	public static final String FILESIZE_COLUMN = "FILESIZE";
	public static final String CONVERTED_FILESIZE_COLUMN = "CONVERTED_FILESIZE";
	public static final String FILENAME_COLUMN = "FILENAME";
	public static final String PAGECOUNT_COLUMN = "PAGECOUNT";
	public static final String LAST_MOD_DT_COLUMN = "LAST_MOD_DT";
	public static final String UNREAD_COLUMN = "UNREAD";
	public static final String DIG_SIGN_SYNC_DATE_COLUMN = "DIG_SIGN_SYNC_DATE";

	public ResolutionFile() {
	}

	/**
	 * Sets only the key column RESOLN_DOCUMENT_FILE_ID, ready for a key-based retrieve or
	 * existence check.
	 */
	public ResolutionFile(String id) {
		setValue(RESOLN_DOCUMENT_FILE_ID_COLUMN, id);
	}

	@Override
	public String getTableName() {
		return "RESOLUTION_FILE";
	}

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(RESOLN_DOCUMENT_ID_COLUMN, Types.VARCHAR);
		setFieldType(RESOLN_DOCUMENT_FILE_ID_COLUMN, Types.VARCHAR);
		setFieldType(DOC_ID_COLUMN, Types.VARCHAR);
		setFieldType(ITEM_NO_COLUMN, Types.INTEGER);
		setFieldType(OBJ_ID_COLUMN, Types.VARCHAR);
		setFieldType(FILESIZE_COLUMN, Types.INTEGER);
		setFieldType(CONVERTED_FILESIZE_COLUMN, Types.INTEGER);
		setFieldType(FILENAME_COLUMN, Types.VARCHAR);
		setFieldType(PAGECOUNT_COLUMN, Types.INTEGER);
		setFieldType(LAST_MOD_DT_COLUMN, Types.VARCHAR);
		setFieldType(UNREAD_COLUMN, Types.VARCHAR);
		setFieldType(DIG_SIGN_SYNC_DATE_COLUMN, Types.VARCHAR);
		addPKFields(RESOLN_DOCUMENT_FILE_ID_COLUMN);
	}

	private void bindFile(String resolnId, MeetingFile file) {
		setValue("RESOLN_ID", resolnId);
		setValue(RESOLN_DOCUMENT_ID_COLUMN, file.getResolnDocId());
		setValue(DOC_ID_COLUMN, file.getDocId());
		setValue(ITEM_NO_COLUMN, file.getItemNo());
		setValue(OBJ_ID_COLUMN, file.getObjId());
		setValue(FILENAME_COLUMN, file.getName());
		setValue(FILESIZE_COLUMN, file.getSize());
		setValue(CONVERTED_FILESIZE_COLUMN, file.getConvertedSize());
		setValue(PAGECOUNT_COLUMN, file.getPageCount());
		setValue(LAST_MOD_DT_COLUMN, file.getLastModDt());
		// The boolean is stored as "Y" or "N"; saveReadStatus may later replace it with the read
		// status's own unread value.
		setValue(UNREAD_COLUMN, file.isUnread() ? "Y" : "N");
		setValue(DIG_SIGN_SYNC_DATE_COLUMN, file.getDigSignSyncDate());
	}

	/**
	 * @return list of modifiable fields in meeting file
	 */
	private List<String> updateFieldNames() {
		// The key RESOLN_DOCUMENT_FILE_ID and CREATE_BY/SERVER_ID are left out, so updates keep
		// the row's owner.
		List<String> fieldNames = new ArrayList<>();
		fieldNames.add("RESOLN_ID");
		fieldNames.add(RESOLN_DOCUMENT_ID_COLUMN);
		fieldNames.add(DOC_ID_COLUMN);
		fieldNames.add(ITEM_NO_COLUMN);
		fieldNames.add(FILENAME_COLUMN);
		fieldNames.add(FILESIZE_COLUMN);
		fieldNames.add(OBJ_ID_COLUMN);
		fieldNames.add(CONVERTED_FILESIZE_COLUMN);
		fieldNames.add(PAGECOUNT_COLUMN);
		fieldNames.add(LAST_MOD_DT_COLUMN);
		fieldNames.add(UNREAD_COLUMN);
		fieldNames.add(DIG_SIGN_SYNC_DATE_COLUMN);
		return fieldNames;
	}

	public void saveFile(Connection conn, String resolnId, MeetingFile file, String createBy, String serverId) {
		setValue("CREATE_BY", createBy);
		setValue("SERVER_ID", serverId);

		bindFile(resolnId, file);
		// The read status is saved after bindFile and before the row is written, because it can
		// overwrite the UNREAD value bindFile set, and the final value must be in place for the
		// update or insert.
		saveReadStatus(conn, resolnId, file, createBy, serverId);
		if (exists(conn)) {
			setUpdateFields(updateFieldNames());
			update(conn);
		} else {
			insert(conn);
		}
	}

	public void saveReadStatus(Connection conn, String resolnId, MeetingFile file, String createBy, String serverId) {
		final ReadStatus status = file.getReadStatusAsDocumentReadStatus();
		final String timestamp = file.getReadTimestamp();
		// Nothing is recorded without a status or without a timestamp containing ':'. An empty
		// timestamp, or one with no ':', returns early, and the row keeps the unread flag taken
		// from the file.
		if (status == null || StringUtils.isEmpty(timestamp) || !timestamp.contains(":")) {
			return;
		}
		final DocReadStatus readStatus = new DocReadStatus();
		// The status row is identified by server, user, the resolution entity code, resolution id
		// and document id. It is loaded if present so that its stored instant can be compared.
		readStatus.setIdentity(serverId, createBy, EntityType.RESOLUTION.getCode(), resolnId, file.getDocId());
		readStatus.retrieveIfExists(conn);
		final Instant oldInstant = readStatus.getReadInstant();
		final Instant newInstant = Timestamp2.parse(timestamp).getInstant();
		// Only overwrite the stored status when the incoming timestamp is not older
		if (oldInstant == null || oldInstant.equals(newInstant) || oldInstant.isBefore(newInstant)) {
			// Example: with a stored instant of 10:00, an incoming 10:00 or 10:05 overwrites it,
			// while 09:55 is dropped and UNREAD stays as bindFile set it.
			readStatus.setReadStatus(status.getCode());
			readStatus.setReadTimestamp(timestamp);
			readStatus.save(conn);

			setValue(UNREAD_COLUMN, YesNoUtils.toYesNo(status.isUnread()));
		}
	}

	/**
	 * Retrieves the file record of the given document for the logged-in user.
	 */
	public static ResolutionFile findSyncRecord(String docId) {
		final User user = AppContext.getLoginUser();
		// Without a logged-in user there is no owner to match, so null is returned.
		if (user == null) {
			return null;
		}
		final String userId = user.getUserId();
		final String serverId = user.getServerId();
		ResolutionFile record = new ResolutionFile();
		record.setValue(DOC_ID_COLUMN, docId);
		record.setValue("CREATE_BY", userId);
		record.setValue("SERVER_ID", serverId);
		// The key switches from the file id to DOC_ID plus owner, so the lookup finds the user's
		// row for the document whatever its file id.
		record.clearPKFields();
		record.addPKFields(DOC_ID_COLUMN, "CREATE_BY", "SERVER_ID");
		try {
			boolean exists = Database.query(conn -> {
				return record.exists(conn);
			});
			if (!exists) {
				return null;
			}
			// The existence check and the retrieval run as two separate Database calls; an
			// SQLException in either is logged and turned into null.
			Database.execute(record::retrieveByPk);
			return record;
		} catch (SQLException ex) {
			LOGGER.error(String.format("Unable to retrieve sync date of document %s", docId), ex);
			return null;
		}
	}

	/**
	 * Writes only DIG_SIGN_SYNC_DATE on the login user's row, identified by resolution, document
	 * and owner. With no user or no matching row, nothing is written and no row is created.
	 */
	public static void updateDigSignSyncDate(Connection conn, String resolnId, String docId, String timestamp) {
		final User user = AppContext.getLoginUser();
		if (user == null) {
			return;
		}
		final String userId = user.getUserId();
		final String serverId = user.getServerId();
		ResolutionFile record = new ResolutionFile();
		record.setValue(DOC_ID_COLUMN, docId);
		record.setValue("RESOLN_ID", resolnId);
		record.setValue("CREATE_BY", userId);
		record.setValue("SERVER_ID", serverId);
		record.clearPKFields();
		record.addPKFields("RESOLN_ID", DOC_ID_COLUMN, "CREATE_BY", "SERVER_ID");
		if (record.exists(conn)) {
			record.setValue(DIG_SIGN_SYNC_DATE_COLUMN, timestamp);
			record.setUpdateFields(DIG_SIGN_SYNC_DATE_COLUMN);
			record.update(conn);
		}
	}

	public static String findDigSignSyncDate(String docId) {
		final ResolutionFile record = findSyncRecord(docId);
		if (record == null) {
			// "" stands for no user, no row or a read error, since findSyncRecord yields null in
			// all three cases.
			return "";
		}
		return record.getStringValue(DIG_SIGN_SYNC_DATE_COLUMN);
	}

	/**
	 * All stored files of the resolution for the user on the server.
	 */
	public List<ResolutionFile> listFiles(Connection conn, String resolnId, String createBy, String serverId) {
		// The filter values are set on this instance itself, which then serves as the example row
		// for findAllByFields.
		setValue("RESOLN_ID", resolnId);
		setValue("CREATE_BY", createBy);
		setValue("SERVER_ID", serverId);
		return findAllByFields(conn, this, "RESOLN_ID", "CREATE_BY", "SERVER_ID");
	}

	/**
	 * Retrieve all meeting files of given document
	 */
	public List<ResolutionFile> findFilesForUser(Connection conn, String resolnId, String docId, User user) {
		final String userId = user.getUserId();
		final String serverId = user.getServerId();
		setValue("RESOLN_ID", resolnId);
		setValue(RESOLN_DOCUMENT_ID_COLUMN, docId);
		setValue("CREATE_BY", userId);
		setValue("SERVER_ID", serverId);
		// Re-keys this instance to resolution, RESOLN_DOCUMENT_ID and owner, and the instance
		// keeps this key afterwards. The docId argument is matched against RESOLN_DOCUMENT_ID, not
		// DOC_ID, and user must not be null.
		clearPKFields();
		addPKFields("RESOLN_ID", RESOLN_DOCUMENT_ID_COLUMN, "CREATE_BY", "SERVER_ID");
		return findAllByPk(conn, this);
	}

	public void updateUnread(Connection conn, String serverId, String userName, String resolnId, String fileId, boolean unread) {
		// Addresses the row by resolution, DOC_ID (passed as fileId) and owner, and limits the
		// save to the UNREAD column, stored as a Y/N value.
		clearPKFields();
		setPKValue("RESOLN_ID", resolnId);
		setPKValue(DOC_ID_COLUMN, fileId);
		setPKValue("CREATE_BY", userName);
		setPKValue("SERVER_ID", serverId);
		setValue(UNREAD_COLUMN, YesNoUtils.toYesNo(unread));
		setUpdateFields(UNREAD_COLUMN);
		save(conn);
	}

	public MeetingFile toDocumentFile() {
		final MeetingFile file = new MeetingFile();
		file.setId(getStringValue(RESOLN_DOCUMENT_FILE_ID_COLUMN));
		file.setResolnDocId(getStringValue(RESOLN_DOCUMENT_ID_COLUMN));
		file.setDocId(getStringValue(DOC_ID_COLUMN));
		file.setItemNo(getInteger(ITEM_NO_COLUMN));
		file.setObjId(getStringValue(OBJ_ID_COLUMN));
		file.setSize(getStringValue(FILESIZE_COLUMN));
		file.setConvertedSize(getStringValue(CONVERTED_FILESIZE_COLUMN));
		file.setName(getStringValue(FILENAME_COLUMN));
		file.setPageCount(getInteger(PAGECOUNT_COLUMN));
		file.setLastModDt(getStringValue(LAST_MOD_DT_COLUMN));
		// Only an exact "Y" counts as unread; null or any other value maps to read.
		file.setUnread("Y".equals(getStringValue(UNREAD_COLUMN)));
		file.setDigSignSyncDate(getStringValue(DIG_SIGN_SYNC_DATE_COLUMN));
		return file;
	}

	@Override
	public String getDocId() {
		return getStringValue(DOC_ID_COLUMN);
	}

	@Override
	public boolean isUnread() {
		return YesNoUtils.isYes(getStringValue(UNREAD_COLUMN));
	}

	public List<ResolutionFile> findFiles(Connection conn, String resolutionId, User user) {
		return findForResolution(conn, resolutionId, user);
	}

	/**
	 * The login user's stored files of the resolution, read on a connection of its own.
	 */
	public List<ResolutionFile> findByMeetingId(String resolutionId) throws SQLException {
		// The connection is opened for this call alone and closed by try-with-resources; the login
		// user is passed on as is.
		try (Connection conn = Database.getConnection(true)) {
			return findFiles(conn, resolutionId, AppContext.getLoginUser());
		}
	}

	/** The login user's files of the resolution (listFiles), read on a connection of their own. */
	public List<ResolutionFile> findFilesByResolutionId(String resolutionId) throws SQLException {
		// Requires a logged-in user, whose id and server id select the rows.
		User user = AppContext.getLoginUser();
		return Database.query(conn -> listFiles(conn, resolutionId, user.getUserId(), user.getServerId()));
	}
}

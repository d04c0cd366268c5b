/*
 * Keeps one RESOLN_FILE_REV row per resolution, object and document. The three-argument
 * constructor fills it from a FileRevision, and toRevision reads it back. saveRevision stamps the
 * creator and server, then updates the existing row or inserts a new one. findRevisions hands
 * lookup to the inherited findForResolution.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.User;

import com.tortaro.anywherepad.meeting.FileRevision;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class ResolutionFileRevision extends ResolutionBase {

	public static final String OBJ_ID_COLUMN = "OBJ_ID";
	public static final String DOC_ID_COLUMN = "DOC_ID";
	public static final String FILESIZE_COLUMN = "FILESIZE";
	public static final String CONVERTED_FILESIZE_COLUMN = "CONVERTED_FILESIZE";
	public static final String FILENAME_COLUMN = "FILENAME";
	public static final String VERSION_COLUMN = "VERSION";
	public static final String TIMESTAMP_COLUMN = "TIMESTAMP";

	public ResolutionFileRevision() {
	}

	public ResolutionFileRevision(String resolnId, String objId, FileRevision rev) {
		// Sets all three key columns, RESOLN_ID, OBJ_ID and DOC_ID, so an instance built this way
		// is ready for saveRevision.
		setValue("RESOLN_ID", resolnId);
		setValue(OBJ_ID_COLUMN, objId);
		setValue(DOC_ID_COLUMN, rev.getDocId());
		setValue(FILESIZE_COLUMN, rev.getSize());
		setValue(CONVERTED_FILESIZE_COLUMN, rev.getConvertedSize());
		setValue(FILENAME_COLUMN, rev.getName());
		setValue(VERSION_COLUMN, rev.getVersion());
		setValue(TIMESTAMP_COLUMN, rev.getTimestamp());
	}

	@Override
	public String getTableName() {
		return "RESOLN_FILE_REV";
	}

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(OBJ_ID_COLUMN, Types.VARCHAR);
		setFieldType(DOC_ID_COLUMN, Types.VARCHAR);
		setFieldType(FILESIZE_COLUMN, Types.INTEGER);
		setFieldType(CONVERTED_FILESIZE_COLUMN, Types.INTEGER);
		setFieldType(FILENAME_COLUMN, Types.VARCHAR);
		setFieldType(VERSION_COLUMN, Types.INTEGER);
		setFieldType(TIMESTAMP_COLUMN, Types.INTEGER);
		addPKFields("RESOLN_ID", OBJ_ID_COLUMN, DOC_ID_COLUMN);
	}

	/**
	 * @return list of modifiable fields in the file revision
	 */
	private List<String> updateFieldNames() {
		// Only size, converted size, name, version and timestamp change on update; the key columns
		// and CREATE_BY/SERVER_ID keep their stored values.
		List<String> fieldNames = new ArrayList<>();
		fieldNames.add(FILESIZE_COLUMN);
		fieldNames.add(CONVERTED_FILESIZE_COLUMN);
		fieldNames.add(FILENAME_COLUMN);
		fieldNames.add(VERSION_COLUMN);
		fieldNames.add(TIMESTAMP_COLUMN);
		return fieldNames;
	}

	public void saveRevision(Connection conn, String createBy, String serverId) {
		// CREATE_BY and SERVER_ID are set first so that an insert carries them; on update they are
		// outside the update field list.
		setValue("CREATE_BY", createBy);
		setValue("SERVER_ID", serverId);
		if (exists(conn)) {
			setUpdateFields(updateFieldNames());
			update(conn);
		} else {
			insert(conn);
		}
	}

	public FileRevision toRevision() {
		FileRevision docFile = new FileRevision();
		// Every value is read back as a string, including the INTEGER size, version and timestamp
		// columns; RESOLN_ID and OBJ_ID are not copied.
		docFile.setDocId(getStringValue(DOC_ID_COLUMN));
		docFile.setSize(getStringValue(FILESIZE_COLUMN));
		docFile.setConvertedSize(getStringValue(CONVERTED_FILESIZE_COLUMN));
		docFile.setName(getStringValue(FILENAME_COLUMN));
		docFile.setVersion(getStringValue(VERSION_COLUMN));
		docFile.setTimestamp(getStringValue(TIMESTAMP_COLUMN));
		return docFile;
	}

	public List<ResolutionFileRevision> findRevisions(Connection conn, String resolutionId, User user) {
		return findForResolution(conn, resolutionId, user);
	}
}

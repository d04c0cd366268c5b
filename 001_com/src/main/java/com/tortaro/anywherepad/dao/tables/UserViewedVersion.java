package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * Marks that the previous-version prompt of a file version was shown for a document in a session;
 * all four columns form the key.
 */
public class UserViewedVersion extends TableRecord {
	public static final String TABLE_NAME = "USER_VIEWED_VERSION";
	public static final String DOC_ID = "DOC_ID";
	public static final String LAST_ACTIVE = "LAST_ACTIVE";
	public static final String OBJ_ID = "OBJ_ID";
	public static final String VERSION = "VERSION";

	@Override
	public void defineFields() {
		setFieldType(DOC_ID, Types.VARCHAR);
		setFieldType(LAST_ACTIVE, Types.VARCHAR);
		setFieldType(OBJ_ID, Types.VARCHAR);
		setFieldType(VERSION, Types.VARCHAR);
		addPKFields(DOC_ID, LAST_ACTIVE, OBJ_ID, VERSION);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** Sets the document id. */
	public void setDocId(String docId) {
		setValue(DOC_ID, docId);
	}

	/** Sets the session's last-active stamp. */
	public void setLastActive(String lastActive) {
		setValue(LAST_ACTIVE, lastActive);
	}

	/** Sets the file's object id. */
	public void setObjId(String objId) {
		setValue(OBJ_ID, objId);
	}

	public void setVersion(String version) {
		setValue(VERSION, version);
	}
}

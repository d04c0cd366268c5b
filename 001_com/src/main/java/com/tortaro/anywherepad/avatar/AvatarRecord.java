package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import java.sql.Types;

/**
 * Maps the USER_AVATAR table. Each photo size is kept in its own VARCHAR column in the same row.
 */
class AvatarRecord extends TableRecord {

	/**
	 * The name of this table
	 */
	public static final String TABLE_NAME = "USER_AVATAR";

	/**
	 * Id field.
	 */
	public static final String ID_FIELD = "ID";

	/**
	 * Server field.
	 */
	public static final String SERVER_ID_FIELD = "SERVER_ID";

	/**
	 * Large image field.
	 */
	public static final String LARGE_FIELD = "LARGE";

	/**
	 * Small image field.
	 */
	public static final String SMALL_FIELD = "SMALL";

	/**
	 * Avatar image field.
	 */
	public static final String AVATAR_FIELD = "AVATAR";

	public static final String CREATE_BY_FIELD = "CREATE_BY";

	/**
	 * Default constructor.
	 */
	AvatarRecord() {
		clearPKFields();
	}

	/**
	 * The third argument is stored as CREATE_BY, and callers pass the login user id. The id is
	 * stored as a long although the column type is INTEGER.
	 */
	AvatarRecord(long id, String serverId, String path) {
		setValue(ID_FIELD, id);
		setValue(SERVER_ID_FIELD, serverId);
		setValue(CREATE_BY_FIELD, path);
	}

	/**
	 * Returns the name of this table
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Defines all fields of this table and their attributes.
	 */
	@Override
	public void defineFields() {
		setFieldType(ID_FIELD, Types.INTEGER);
		setFieldType(SERVER_ID_FIELD, Types.VARCHAR);
		setFieldType(LARGE_FIELD, Types.VARCHAR);
		setFieldType(SMALL_FIELD, Types.VARCHAR);
		setFieldType(AVATAR_FIELD, Types.VARCHAR);
		setFieldType(CREATE_BY_FIELD, Types.VARCHAR);
		// The primary key is ID plus SERVER_ID only. CREATE_BY is stored but is not part of the
		// key.
		addPKField(ID_FIELD);
		addPKField(SERVER_ID_FIELD);
	}

	/**
	 * Get the value of field ID.
	 * 
	 * @return field value
	 */
	long getId() {
		return getLong(ID_FIELD);
	}

	/**
	 * Get the value of field SERVER_ID.
	 * 
	 * @return field value
	 */
	String getServerId() {
		return getStringValue(SERVER_ID_FIELD);
	}

	/**
	 * Get the value of field LARGE.
	 * 
	 * @return field value
	 */
	String getLargeImage() {
		return getStringValue(LARGE_FIELD);
	}

	/**
	 * Get the value of field SMALL.
	 * 
	 * @return field value
	 */
	String getSmallImage() {
		return getStringValue(SMALL_FIELD);
	}

	/**
	 * Get the value of field AVATAR.
	 * 
	 * @return field value
	 */
	String getAvatarImage() {
		return getStringValue(AVATAR_FIELD);
	}

	String getImageForSize(PhotoSize size) {
		return getStringValue(fieldNameFor(size));
	}
	
	/**
	 * Large maps to LARGE, Small to SMALL and Avatar to AVATAR. A null size throws
	 * NullPointerException at the switch.
	 */
	static String fieldNameFor(PhotoSize size) {
		String fieldName = AVATAR_FIELD; 
		switch (size) {
		case Large:
			fieldName = LARGE_FIELD;
			break;
		case Small:
			fieldName = SMALL_FIELD;
			break;
		case Avatar:
			fieldName = AVATAR_FIELD;
			break;
		}
		return fieldName;
	}
}

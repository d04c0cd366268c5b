/*
 * Describes the LICENSE table, which holds feature switches and a company allowance. Because
 * SERVER_ID alone is the key, the table has at most one row per server. The class only declares
 * columns and the key, so values are read and written through the generic AutoFieldEntity
 * accessors using the FIELD_ constants.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class License extends AutoFieldEntity {
	public final static String TABLE_NAME = "LICENSE";
	public final static String FIELD_SERVER_ID = "SERVER_ID";
	public final static String FIELD_REVIEW_ROOM_ENABLED = "REVIEW_ROOM_ENABLED";
	public final static String FIELD_RESOLUTION_ENABLED = "RESOLUTION_ENABLED";
	public final static String FIELD_MY_BRIEF_CASE_ENABLED = "MY_BRIEF_CASE_ENABLED";
  public final static String FIELD_NO_OF_COMPANIES_ALLOWED = "NO_OF_COMPANIES_ALLOWED";
  public final static String FIELD_IN_VOTING_ENABLED = "IN_VOTING_ENABLED";
  public final static String FIELD_ACTION_ITEM_ENABLED = "ACTION_ITEM_ENABLED";
  public final static String FIELD_SURVEY_ENABLED = "SURVEY_ENABLED";
  public final static String FIELD_MULTI_LINGUAL_MEETING = "MULTI_LINGUAL_MEETING";

  
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		setFieldType(FIELD_SERVER_ID, Types.VARCHAR);
		// The feature switches are stored as VARCHAR flags; of these columns, only
		// NO_OF_COMPANIES_ALLOWED is numeric.
		setFieldType(FIELD_REVIEW_ROOM_ENABLED, Types.VARCHAR);
		setFieldType(FIELD_RESOLUTION_ENABLED, Types.VARCHAR);
		setFieldType(FIELD_MY_BRIEF_CASE_ENABLED, Types.VARCHAR);
    setFieldType(FIELD_NO_OF_COMPANIES_ALLOWED, Types.INTEGER);
    setFieldType(FIELD_IN_VOTING_ENABLED, Types.VARCHAR);
    setFieldType(FIELD_ACTION_ITEM_ENABLED, Types.VARCHAR);
    setFieldType(FIELD_SURVEY_ENABLED, Types.VARCHAR);
    setFieldType(FIELD_MULTI_LINGUAL_MEETING, Types.VARCHAR);
		
    addPKField(FIELD_SERVER_ID);
	}

}

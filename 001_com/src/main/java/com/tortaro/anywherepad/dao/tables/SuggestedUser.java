/*
 * Maps a suggested user's id, name, title and email, together with the meeting and item the user
 * was suggested for, to a row of the TEMP_SUGGESTED_USER table.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class SuggestedUser extends AutoFieldEntity {

	public static final String USER_ID_FIELD			= "USER_ID";
	public static final String NAME_FIELD				= "NAME";
	public static final String TITLE_FIELD				= "TITLE";
	public static final String EMAIL_FIELD				= "EMAIL";

	public static final String MEETING_ID_FIELD			= "MEETING_ID";
	public static final String ITEM_NO_FIELD			= "ITEM_NO";

	public static final String SERVER_ID_FIELD			= "SERVER_ID";
	public static final String CREATE_BY_FIELD			= "CREATE_BY";


	@Override
	public String getTableName() {
		return "TEMP_SUGGESTED_USER";
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		
		addField(USER_ID_FIELD, Types.VARCHAR);
		addField(NAME_FIELD, Types.VARCHAR);
		addField(TITLE_FIELD, Types.VARCHAR);
		addField(EMAIL_FIELD, Types.VARCHAR);
		
		addField(MEETING_ID_FIELD, Types.VARCHAR);
		addField(ITEM_NO_FIELD, Types.VARCHAR);
		
		addField(SERVER_ID_FIELD, Types.VARCHAR);
		addField(CREATE_BY_FIELD, Types.VARCHAR);
		
		// The key leaves out MEETING_ID and ITEM_NO, so each creator and server keeps one row per
		// user id, whichever meeting item the suggestion came from.
		addPKFields(USER_ID_FIELD, SERVER_ID_FIELD, CREATE_BY_FIELD);
	}
}

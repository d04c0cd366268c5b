package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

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
		
		addField(USER_ID_FIELD, 12);
		addField(NAME_FIELD, 12);
		addField(TITLE_FIELD, 12);
		addField(EMAIL_FIELD, 12);
		
		addField(MEETING_ID_FIELD, 12);
		addField(ITEM_NO_FIELD, 12);
		
		addField(SERVER_ID_FIELD, 12);
		addField(CREATE_BY_FIELD, 12);
		
		addPKFields(USER_ID_FIELD, SERVER_ID_FIELD, CREATE_BY_FIELD);
	}
}

/*
 * Maps SERVER_USER_ACCNT_NAMES rows, each recording one name held by a user on a server.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class ServerUserAccntNamesTable extends AutoFieldEntity{
	
	public static final String serverIdColumn = "SERVER_ID";
	public static final String userIdColumn = "USER_ID";
	public static final String nameColumn = "NAME";
	
	@Override
	public String getTableName() {
		return "SERVER_USER_ACCNT_NAMES";
	}
	
	@Override
	public void defineFields() {
		// The parent's fields are defined first; this table's columns are then added on top.
		super.defineFields();
		setFieldType(serverIdColumn, Types.VARCHAR);
		setFieldType(userIdColumn, Types.VARCHAR);
		setFieldType(nameColumn, Types.VARCHAR);
		
		// NAME is part of the key, so one user may hold several names, each stored once.
		addPKFields(serverIdColumn, userIdColumn, nameColumn);
	}

}

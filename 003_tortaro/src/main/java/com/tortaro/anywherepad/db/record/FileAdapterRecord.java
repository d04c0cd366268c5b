/*
 * Maps a row of FILEADAPTER giving an adapter's name, description and icon for a creating user.
 * There are no accessors, and the key NAME plus CREATE_BY lets each user hold one row per adapter
 * name.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of FileAdapter table
 * 
 *
 */
public class FileAdapterRecord extends OwlpadDBRecord {

	public final static String TABLE_NAME = "FILEADAPTER";
	public final static String CREATE_BY = "CREATE_BY";
	public final static String NAME = "NAME";
	public final static String DESCRIPTION = "DESCRIPTION";
	public final static String ICON = "ICON";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(CREATE_BY, Types.VARCHAR);
		addItem(NAME, Types.VARCHAR);
		addItem(DESCRIPTION, Types.VARCHAR);
		addItem(ICON, Types.VARCHAR);
		
		addPKFields(NAME, CREATE_BY);
	}
}

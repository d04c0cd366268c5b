/*
 * Maps the COMPANY table with four text columns keyed on COMPANY_ID alone. No typed accessors are
 * defined, so the public column-name constants are the only named handles on its fields.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class CompanyRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "COMPANY";
	public static final String COMPANY_ID = "COMPANY_ID";
	public static final String COMPANY_NAME = "COMPANY_NAME";
	public static final String MEETING_COVER_TEMPLATE_ID = "MEETING_COVER_TEMPLATE_ID";
	public static final String AGENDA_COVER_TEMPLATE_ID = "AGENDA_COVER_TEMPLATE_ID";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(COMPANY_ID, Types.VARCHAR);
		addItem(COMPANY_NAME, Types.VARCHAR);
		addItem(MEETING_COVER_TEMPLATE_ID, Types.VARCHAR);
		addItem(AGENDA_COVER_TEMPLATE_ID, Types.VARCHAR);

		addPKField(COMPANY_ID);
	}

}

/*
 * Describes a row of the FREEHAND table. initItems first lets the annotation base class register
 * its shared columns, then adds the sequence number, colour, erase flag and the points, which are
 * held as VARCHAR text.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;

import java.sql.Types;

public class FreehandAnnotationRecord extends OwlpadAnnotationRecord {
	public static final String TABLE_NAME = "FREEHAND";
	public static final String SEQUENCE_NO = "SEQUENCE_NO";
	public static final String COLOR = "COLOR";
	public static final String ERASE = "ERASE";
	public static final String POINTS = "POINTS";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		super.initItems();
		addItem(SEQUENCE_NO, Types.INTEGER);
		addItem(COLOR, Types.INTEGER);
		addItem(ERASE, Types.INTEGER);
		addItem(POINTS, Types.VARCHAR);
	}

}

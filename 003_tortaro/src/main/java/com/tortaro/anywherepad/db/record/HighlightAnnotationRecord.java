/*
 * Describes a row of the HIGHLIGHT table. It adds a post-it link, the highlight rectangles as text
 * and an integer colour to the shared annotation columns.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;

import java.sql.Types;

public class HighlightAnnotationRecord extends OwlpadAnnotationRecord {
	public static final String TABLE_NAME = "HIGHLIGHT";
	public static final String POST_IT_ID = "POST_IT_ID";
	public static final String HIGHLIGHT_RECTS = "HIGHLIGHT_RECTS";
	public static final String COLOR = "COLOR";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		super.initItems();
		addItem(POST_IT_ID, Types.VARCHAR);
		addItem(HIGHLIGHT_RECTS, Types.VARCHAR);
		addItem(COLOR, Types.INTEGER);
	}

}

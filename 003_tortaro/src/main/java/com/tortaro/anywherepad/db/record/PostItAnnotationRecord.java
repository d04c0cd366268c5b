/*
 * Describes a row of the POST_IT table on top of the shared annotation columns, and offers a
 * static lookup from a highlight to its post-it. POST_IT carries HIGHLIGHT_ID while HIGHLIGHT
 * carries POST_IT_ID, so the link between the two can be followed from either side.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

public class PostItAnnotationRecord extends OwlpadAnnotationRecord {
	public static final String TABLE_NAME = "POST_IT";
	public static final String LOCATION = "LOCATION";
	public static final String MESSAGE = "MESSAGE";
	public static final String HIGHLIGHT_ID = "HIGHLIGHT_ID";
	public static final String IMPORTANT_IND = "IMPORTANT_IND";
	public static final String SQL_GET_RELATED_POSTIT_ID = 
			  "select ANNOTATION_ID from POST_IT where HIGHLIGHT_ID = ?";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		super.initItems();
		addItem(LOCATION, Types.VARCHAR);
		addItem(MESSAGE, Types.VARCHAR);
		addItem(HIGHLIGHT_ID, Types.VARCHAR);
		addItem(IMPORTANT_IND, Types.INTEGER);
		setDefaultFieldValue(IMPORTANT_IND, Boolean.FALSE);
	}

	/**
	 * Returns the ANNOTATION_ID of the first POST_IT row whose HIGHLIGHT_ID equals highlightId, or
	 * null when none matches. If several rows match, only the first row the query yields is used.
	 * The nested finally blocks close the result set before the query.
	 */
	public static String getRelatedPostItId(Connection conn, String highlightId) {
		try {
			AzSQLiteQuery query = new AzSQLiteQuery(conn);
			try {
				query.setSQL(SQL_GET_RELATED_POSTIT_ID);
				ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
				params.add(new AzSQLiteParam(1, highlightId, Types.VARCHAR));
				query.setParam(params);
				ResultSet rs = query.executeQuery();
				try {
					if(rs.next()) {
						return rs.getString("ANNOTATION_ID");
					}
				}
				finally {
					rs.close();
				}
			}
			finally {
				query.close();
			}
		}
		catch (Exception e) {
			// lookup failures are treated as "no related post-it"
		}
		return null;
		
	}
}

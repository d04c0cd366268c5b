/*
 * Maps a text-box annotation to the ANNOT_TEXT table, adding text, position, size, color, font
 * size and session meeting columns to the fields of its Annotation parent. Rows come in through
 * one of two paths. The full constructor sets the parent's identity and author fields, while
 * loadFromResultSet copies one result-set row into both parent and local fields. Getters read the
 * local columns back, and setTime and getPrivacyMode map onto parent fields.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.Annotation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;

public class TextAnnotation extends Annotation {
	public static final String TABLE_NAME = "ANNOT_TEXT";
	public static final String TEXT_FIELD = "TEXT";
	public static final String POS_X_FIELD = "POS_X";
	public static final String POS_Y_FIELD = "POS_Y";
	public static final String WIDTH_FIELD = "WIDTH";
	public static final String HEIGHT_FIELD = "HEIGHT";
	public static final String COLOR_FIELD = "COLOR";
	public static final String SIZE_FIELD = "SIZE";
	public static final String SESSION_MEETING_ID_FIELD = "SESSION_MEETING_ID";

	public TextAnnotation() { 
		super();
	}
	
	/**
	 * pageNo and changeCount are unboxed, so passing null for either throws NullPointerException.
	 */
	public TextAnnotation(String documentId, Integer pageNo, String annotId, String serverId,
			Long authorId, String authorName, long createBy, Integer changeCount) {
		super();
		this.setDocumentId(documentId);
		this.setPageNo(pageNo.intValue());
		this.setAnnotationId(annotId);
		this.setServerId(serverId);
		this.setAuthorId(authorId);
		this.setAuthorName(authorName);
		this.setCreateBy(createBy);
		this.setChangeCount(changeCount.intValue());
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		addField(TEXT_FIELD, Types.VARCHAR);
		addField(POS_X_FIELD, Types.INTEGER);
		addField(POS_Y_FIELD, Types.INTEGER);
		addField(WIDTH_FIELD, Types.INTEGER);
		addField(HEIGHT_FIELD, Types.INTEGER);
		addField(COLOR_FIELD, Types.VARCHAR);
		addField(SIZE_FIELD, Types.REAL);
		addField(SESSION_MEETING_ID_FIELD, Types.VARCHAR);
		// DOCUMENT_ID and PAGE_NO are added as key fields after the parent's fields are defined.
		addPKFields("DOCUMENT_ID", "PAGE_NO");
	}

	/**
	 * Reads columns by name from the cursor's current row, so the query must select every column
	 * named here. JDBC getInt, getLong and getFloat return 0 for SQL NULL, so a missing number is
	 * stored as 0. CREATE_DATE must not be NULL, because toLocalDateTime is called on the fetched
	 * timestamp.
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		this.setAnnotationId(rs.getString("ANNOTATION_ID"));
		this.setServerId(rs.getString("SERVER_ID"));
		this.setCreateBy(rs.getLong("CREATE_BY"));
		this.setDocumentId(rs.getString("DOCUMENT_ID"));
		this.setPageNo(rs.getInt("PAGE_NO"));
		this.setAnnotMode(rs.getString("ANNOT_MODE"));
		this.setAuthorId(Long.valueOf(rs.getLong("AUTHOR_ID")));
		this.setAuthorName(rs.getString("AUTHOR_NAME"));
		this.setCreateDate(rs.getTimestamp("CREATE_DATE").toLocalDateTime());
		this.setMeetingId(rs.getString("MEETING_ID"));
		this.setChangeCount(rs.getInt("CHANGE_COUNT"));

		this.setValue(TEXT_FIELD, rs.getString("TEXT"));
		this.setValue(POS_X_FIELD, rs.getInt("POS_X"));
		this.setValue(POS_Y_FIELD, rs.getInt("POS_Y"));
		this.setValue(WIDTH_FIELD, rs.getInt("WIDTH"));
		this.setValue(HEIGHT_FIELD, rs.getInt("HEIGHT"));
		this.setValue(COLOR_FIELD, rs.getString("COLOR"));
		// SIZE is registered as a REAL column, and getSize reads it back as a Float.
		this.setValue(SIZE_FIELD, rs.getFloat("SIZE"));
		this.setValue(SESSION_MEETING_ID_FIELD, rs.getString("SESSION_MEETING_ID"));
	}
	public String getText() {
		return getStringValue(TEXT_FIELD);
	}
	public int getPosX() {
		return getInteger(POS_X_FIELD);
	}
	public int getPosY() {
		return getInteger(POS_Y_FIELD);
	}
	public int getWidth() {
		return getInteger(WIDTH_FIELD);
	}
	public int getHeight() {
		return getInteger(HEIGHT_FIELD);
	}
	public String getColor() {
		return getStringValue(COLOR_FIELD);
	}
	public Float getSize() {
		return getFloat(SIZE_FIELD);
	}
	public String getSessionMeetingId() {
		return getStringValue(SESSION_MEETING_ID_FIELD);
	}
	public Integer getPrivateFlag() {
		return getInteger("PRIVATE");
	}
	/** The text box's time; ANNOT_TEXT keeps it in CREATE_DATE. */
	public void setTime(LocalDateTime time) {
		setCreateDate(time);
	}
	/** The text box's visibility: its ANNOT_MODE code, else derived from the PRIVATE flag. */
	public com.tortaro.annotation.state.AnnotationVisibility getPrivacyMode() {
		return getAnnotModeEnum();
	}
}

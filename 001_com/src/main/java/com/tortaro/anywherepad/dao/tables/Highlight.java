/*
 * Persists text highlights in the HIGHLIGHT table as an Annotation record. It adds the linked
 * post-it id, the serialized highlight rectangles and a COLOR value to the shared annotation
 * columns. loadFromResultSet fills the record from a query row, and getBounds and getColor turn
 * the stored string and number into SWT geometry and colour for display.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.Annotation;

public class Highlight extends Annotation {
  public final static String TABLE_NAME = "HIGHLIGHT";
  public final static String FIELD_POST_IT_ID = "POST_IT_ID";
  public final static String FIELD_HIGHLIGHT_RECTS = "HIGHLIGHT_RECTS";
  public final static String FIELD_COLOR = "COLOR";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(FIELD_POST_IT_ID, Types.VARCHAR);
		setFieldType(FIELD_HIGHLIGHT_RECTS, Types.VARCHAR);
		setFieldType(FIELD_COLOR, Types.INTEGER);
	}
	
	/**
	 * Reads the current row of a HIGHLIGHT query. COLOR is read with getInt, so a NULL colour is
	 * loaded as 0 rather than null. CREATE_DATE must not be NULL, because it is converted without
	 * a check.
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
    setAnnotationId(rs.getString("ANNOTATION_ID"));
		setServerId(rs.getString("SERVER_ID"));
		setCreateBy(rs.getLong("CREATE_BY"));
		setDocumentId(rs.getString("DOCUMENT_ID"));
    setPageNo(rs.getInt("PAGE_NO"));
    setValue(FIELD_POST_IT_ID, rs.getString("POST_IT_ID"));
		setAnnotMode(rs.getString("ANNOT_MODE"));
    setValue(FIELD_HIGHLIGHT_RECTS, rs.getString("HIGHLIGHT_RECTS"));
    setValue(FIELD_COLOR, rs.getInt("COLOR"));
		setAuthorId(rs.getLong("AUTHOR_ID"));
		setAuthorName(rs.getString("AUTHOR_NAME"));
		setCreateDate(rs.getTimestamp("CREATE_DATE").toLocalDateTime());
		setMeetingId(rs.getString("MEETING_ID"));
		setChangeCount(rs.getInt("CHANGE_COUNT"));
    }

  /** The highlight's id, its ANNOTATION_ID (see setAnnotationId). */
  public void setHighlightId(String highlightId) {
    setAnnotationId(highlightId);
  }

  public String getPostItId() {
    return getStringValue(FIELD_POST_IT_ID);
	}

  /**
   * The area the highlight covers: the union of its HIGHLIGHT_RECTS as the rows hold them
   * ("x;y;w;h" each, HighlightRect.toString, the form AbstractHighlight.parseRects reads
   * from the same column); null without rectangles.
   */
  public org.eclipse.swt.graphics.Rectangle getBounds() {
    String rects = getStringValue(FIELD_HIGHLIGHT_RECTS);
    if (rects == null || rects.trim().isEmpty()) {
      return null;
    }
    org.eclipse.swt.graphics.Rectangle union = null;
    // Each match is one x;y;w;h group, and any text between groups is skipped, so the separator
    // between rectangles does not matter. Values are parsed as doubles and truncated to int; for
    // example, "1.9;2;3.5;4" gives Rectangle(1, 2, 3, 4).
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("(-?[\\d.]+);(-?[\\d.]+);(-?[\\d.]+);(-?[\\d.]+)").matcher(rects);
    while (m.find()) {
      org.eclipse.swt.graphics.Rectangle r = new org.eclipse.swt.graphics.Rectangle((int) Double.parseDouble(m.group(1)),
          (int) Double.parseDouble(m.group(2)), (int) Double.parseDouble(m.group(3)), (int) Double.parseDouble(m.group(4)));
      // The first rectangle seeds the union and each later one widens it; for example, 0;0;10;10
      // and 20;5;10;10 give x 0, y 0, width 30 and height 15.
      union = union == null ? r : union.union(r);
    }
    // Still null when the text held no group in the expected form.
    return union;
  }

  /** The highlight's colour from its COLOR value (a highlight colour or a markup style), as the annotation mapper reads COLOR. */
  public org.eclipse.swt.graphics.Color getColor() {
    Integer value = getInteger(FIELD_COLOR);
    return value == null ? com.tortaro.anywherepad.ui.annotation.menu.HighlightColor.GREEN.getColor()
        : com.tortaro.anywherepad.annotation.model.AnnotationMapper.colorFromValue(value).getColor();
  }
}

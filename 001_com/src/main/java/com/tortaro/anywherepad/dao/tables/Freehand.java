/*
 * Persists freehand pen strokes in the FREEHAND table as an Annotation record, adding stroke
 * columns to the annotation columns defined by the superclass. Rows are filled either field by
 * field through setters or in one pass by loadFromResultSet. The read helpers then derive drawing
 * data from the stored values: getBounds parses POINTS into a bounding rectangle, and getColor
 * maps the COLOR id to a highlight colour.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.Annotation;
import com.tortaro.anywherepad.sql.entity.TableRecord;

public class Freehand extends Annotation {
	public final static String TABLE_NAME = "FREEHAND";
	public final static String FIELD_SEQUENCE_NO = "SEQUENCE_NO";
	public final static String FIELD_COLOR = "COLOR";
	public final static String FIELD_ERASE = "ERASE";
	public final static String FIELD_POINTS = "POINTS";
	public final static String FIELD_IS_ERASED = "IS_ERASED";
	public final static String FIELD_SIZE = "SIZE";
	public final static String FIELD_OPACITY = "OPACITY";
	public final static String FIELD_ANNOT_SYS_VERSION = "ANNOT_SYS_VERSION";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		// Runs the Annotation column definitions first, so the stroke columns are added to them
		// rather than replacing them.
		super.defineFields();
		setFieldType(FIELD_SEQUENCE_NO, Types.INTEGER);
		setFieldType(FIELD_COLOR, Types.INTEGER);
		setFieldType(FIELD_ERASE, Types.INTEGER);
		setFieldType(FIELD_POINTS, Types.VARCHAR);
		setFieldType(FIELD_IS_ERASED, Types.INTEGER);
		// SIZE and OPACITY are REAL and read back as Float through getSize and getOpacity.
		setFieldType(FIELD_SIZE, Types.REAL);
		setFieldType(FIELD_OPACITY, Types.REAL);
		setFieldType(FIELD_ANNOT_SYS_VERSION, Types.VARCHAR);
	}

  /**
   * Stores the flag as TableRecord.TRUE_VALUE or FALSE_VALUE in the INTEGER column IS_ERASED.
   */
  public void setErased(boolean isEraseAllLine) {
    setValue(FIELD_IS_ERASED, isEraseAllLine ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
  }

  public Float getSize() {
    return getFloat(FIELD_SIZE);
  }

  public Float getOpacity() {
    return getFloat(FIELD_OPACITY);
  }

  public String getAnnotSysVersion() {
    return getStringValue(FIELD_ANNOT_SYS_VERSION);
  } 

  public void setAnnotSysVersion(String version) {
    setValue(FIELD_ANNOT_SYS_VERSION, version);
  }

  /**
   * Fills the record from the current row of a query over FREEHAND; the caller must position the
   * cursor first. Integer columns are read with getInt, so a SQL NULL becomes 0. SIZE and OPACITY
   * go through getObject, so a NULL there stays null. CREATE_DATE must not be NULL, because its
   * Timestamp is converted without a check.
   */
  public void loadFromResultSet(ResultSet rs) throws SQLException {
    setAnnotationId(rs.getString("ANNOTATION_ID"));
		setServerId(rs.getString("SERVER_ID"));
		setCreateBy(rs.getLong("CREATE_BY"));
		setDocumentId(rs.getString("DOCUMENT_ID"));
    setPageNo(rs.getInt("PAGE_NO"));
    setValue(FIELD_SEQUENCE_NO, rs.getInt("SEQUENCE_NO"));
    setValue(FIELD_COLOR, rs.getInt("COLOR"));
		setAnnotMode(rs.getString("ANNOT_MODE"));
    setValue(FIELD_ERASE, rs.getInt("ERASE"));
    setValue(FIELD_POINTS, rs.getString("POINTS"));
		setCreateDate(rs.getTimestamp("CREATE_DATE").toLocalDateTime());
		setAuthorId(rs.getLong("AUTHOR_ID"));
    setAuthorName(rs.getString("AUTHOR_NAME"));
    setMeetingId(rs.getString("MEETING_ID"));
    setChangeCount(rs.getInt("CHANGE_COUNT"));
    setValue(FIELD_IS_ERASED, rs.getInt("IS_ERASED"));
    setValue(FIELD_SIZE, rs.getObject("SIZE"));
    setValue(FIELD_OPACITY, rs.getObject("OPACITY"));
    setAnnotSysVersion(rs.getString("ANNOT_SYS_VERSION"));
  }
  

  /**
   * The area the stroke covers: the bounding box of its stored POINTS (read as the annotation
   * model reads them); null without points.
   */
  public java.awt.geom.Rectangle2D getBounds() {
    String text = getStringValue(FIELD_POINTS);
    if (text == null) {
      return null;
    }
    java.util.List<com.tortaro.anywherepad.annotation2.AnnotationPoint> points =
        com.tortaro.anywherepad.annotation2.AnnotationPoint.parsePointList(text);
    if (points.isEmpty()) {
      return null;
    }
    // Starting from the opposite extremes lets the first point set all four bounds. For example,
    // points (2,5) and (8,1) give x 2, y 1, width 6 and height 4, and a single point gives a
    // zero-size rectangle at that point.
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (com.tortaro.anywherepad.annotation2.AnnotationPoint point : points) {
      minX = Math.min(minX, point.getX());
      minY = Math.min(minY, point.getY());
      maxX = Math.max(maxX, point.getX());
      maxY = Math.max(maxY, point.getY());
    }
    return new java.awt.geom.Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  /** The stroke's colour: the highlight colour of its COLOR id, as the annotation mapper reads COLOR. */
  public org.eclipse.swt.graphics.Color getColor() {
    Integer id = getInteger(FIELD_COLOR);
    // With no COLOR value the stroke falls back to green.
    return id == null ? com.tortaro.anywherepad.ui.annotation.menu.HighlightColor.GREEN.getColor()
        : com.tortaro.anywherepad.ui.annotation.menu.HighlightColor.findColorById(id);
  }

  /**
   * Where the incremental drawing of the stroke resumes (FreehandRenderer.renderLastSegment keeps
   * the last drawn point there): 0 for a stroke read from the database, none of it drawn yet.
   */
  public int getStrokeWidth() {
    return 0;
  }
}

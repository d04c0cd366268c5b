/*
 * Maps one freehand stroke to and from a row of the FREEHAND table. doInsert writes every field,
 * giving the row the next sequence number after the highest one stored for the same document,
 * author and privacy flag. doUpdate writes a further row through doInsert, doDelete removes the
 * row matched by its identifying fields, and populateFields reads a result row back through a
 * FreehandAnnotationRecord.
 */
package com.tortaro.owlpad.annotations.freehand;

import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadFreehandAnnotation extends FreehandAnnotation {

	/**
	 * Logs under PadFreehandPageAnnotations' category, so these messages appear with that class's
	 * output.
	 */
	private static final Log logger = LogFactory.getLog(PadFreehandPageAnnotations.class);

	@Override
	public void doDelete(Connection conn) throws SQLException {
		// Only annotation, document, server and creator ids are set, so those four fields are what
		// delete works from.
		FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
		rec.setField("ANNOTATION_ID", getAnnotationId());
		rec.setField("DOCUMENT_ID", getDocumentId());
		rec.setField("SERVER_ID", getServerId());
		rec.setField("CREATE_BY", getCreateBy());
		rec.delete(conn);
	}

	@Override
	public void doInsert(Connection conn) throws SQLException {
		FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
		rec.setField("ANNOTATION_ID", getAnnotationId());
		rec.setField("DOCUMENT_ID", getDocumentId());
		rec.setField("SERVER_ID", getServerId());
		rec.setField("CREATE_BY", getCreateBy());
		rec.setField("MEETING_ID", getMeetingId());
		rec.setField("PAGE_NO", getPageNo());
		// The sequence number is computed on the same connection just before the save.
		rec.setField("SEQUENCE_NO", getNextSequenceNumber(conn, getAuthorName(), isPrivate()));
		// Color is stored as an integer and turned back into a color by convertIntegerToColor in
		// populateFields.
		rec.setField("COLOR", PadAnnotationColor.convertColorToInteger(getColor()));
		rec.setPrivate(isPrivate());
		// Stored as 1 or 0; populateFields treats only 1 as an eraser stroke.
		rec.setField("ERASE", isErase() ? 1 : 0);
		rec.setField("POINTS", getPoints());
		rec.setField("AUTHOR_ID", getAuthorId());
		rec.setField("AUTHOR_NAME", getAuthorName());
		rec.setField("CHANGE_COUNT", getChangeCount());
		rec.save(conn);
		PadAnnotationUtils.updateDocumentAfterAnnotation(conn, rec);
	}
	
	/**
	 * Returns MAX(SEQUENCE_NO)+1 for this document, author and privacy. With no matching rows MAX
	 * yields SQL NULL, getInt returns 0, and the result is 1; with a stored maximum of 4 it
	 * returns 5. Any exception is logged at debug level and also yields 1.
	 */
	private int getNextSequenceNumber(Connection conn, String author, boolean isPrivate) {
		try {			
			// query annotations for next position
			AzSQLiteQuery qry = new AzSQLiteQuery(conn);
			try {
				qry.add("select MAX(SEQUENCE_NO) SEQ_NO from FREEHAND where DOCUMENT_ID=? and AUTHOR_NAME=? and PRIVATE=?");
				ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
				params.add(new AzSQLiteParam(1, getDocumentId(), Types.VARCHAR));
				params.add(new AzSQLiteParam(2, getAuthorName(), Types.VARCHAR));
				// The privacy flag is bound as integer 1 or 0 to match how rows store it.
				params.add(new AzSQLiteParam(3, Integer.valueOf(isPrivate() ? 1 : 0), Types.INTEGER));
				qry.setParam(params);								
				ResultSet rs = qry.executeQuery();
				try {
					if (rs.next()) {
						return rs.getInt("SEQ_NO") + 1;
					}
				} finally {
					rs.close();
				}
			} finally {
				qry.close();
			}			
		} catch (Exception e) {
			logger.debug("error in generating next sequence number", e); //$NON-NLS-1$
		}

		return 1;
	}

	@Override
	public void retrieve(Connection conn) throws SQLException {
		
	}

	@Override
	public void doUpdate(Connection conn) throws SQLException {
		// Changes are stored by inserting another row, which also gets a new, higher sequence
		// number.
		doInsert(conn);
	}

	public void populateFields(ResultSet rs) throws Exception {
		FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
		rec.populateFields(rs);

		this.setAnnotationId(rec.getAnnotationId());
		this.setDocumentId(rec.getDocumentId());
		this.setMeetingId(rec.getMeetingId());
		this.setPageNo(rec.getPageNo());
		this.setSequenceNo(rec.getInteger("SEQUENCE_NO"));
		this.setColor(PadAnnotationColor.convertIntegerToColor(rec.getInteger("COLOR")));
		
		this.setPrivate(rec.isPrivate());
		
		// Assumes ERASE is non-null; a null value throws when unboxed.
		this.setErase(rec.getInteger("ERASE").intValue() == 1);		
		this.setPoints(rec.getString("POINTS"));
		
		this.setAuthorId(rec.getAuthorId());
		this.setAuthorName(rec.getAuthorName());
	}

}

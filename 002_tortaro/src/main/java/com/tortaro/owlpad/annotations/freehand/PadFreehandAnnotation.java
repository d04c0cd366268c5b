/*
 * Persists one freehand stroke as a row of the FREEHAND table and reads one back from a result
 * set. An insert gives the stroke the next sequence number for its document, author name and
 * private flag, then updates the document through PadAnnotationUtils. Updates are written as
 * inserts. Deletes match the row by annotation id, document, server and creator.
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

/**
 * The freehand annotation object, is a wrapper class for the Points. 
 * This class is referencing the FREEHAND table defined in the SQLite.
 */
public class PadFreehandAnnotation extends
		FreehandAnnotation 
{
	private final static Log logger = LogFactory.getLog(PadFreehandPageAnnotations.class);

    @Override
    public void retrieve(Connection conn) throws SQLException {
        
    }

    @Override
    public void doDelete(Connection conn) throws SQLException {
        FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
        rec.setField("ANNOTATION_ID",getAnnotationId());
        rec.setField("DOCUMENT_ID",getDocumentId());
        rec.setField("SERVER_ID",getServerId());
        rec.setField("CREATE_BY",getCreateBy());
        rec.delete(conn);
        
    }

    @Override
    public void doInsert(Connection conn) throws SQLException {
        FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
        rec.setField("ANNOTATION_ID",getAnnotationId());
        rec.setField("DOCUMENT_ID",getDocumentId());
        rec.setField("SERVER_ID",getServerId());
        rec.setField("CREATE_BY",getCreateBy());
        rec.setField("MEETING_ID",getMeetingId());
        rec.setField("PAGE_NO",getPageNo());
        // The sequence number is queried on the same connection just before save, so it sees rows
        // written earlier through that connection.
        rec.setField("SEQUENCE_NO",getNextSequenceNumber(conn,getAuthorName(),isPrivate()));
        // Color is stored as an integer; populateFields turns it back with convertIntegerToColor.
        rec.setField("COLOR",PadAnnotationColor.convertColorToInteger(getColor()));
        rec.setPrivate(isPrivate());
        // ERASE is stored as 1 or 0, and populateFields treats only 1 as an erase stroke.
        rec.setField("ERASE",isErase()?1:0);
        rec.setField("POINTS",getPoints());
        rec.setField("AUTHOR_ID",getAuthorId());
        rec.setField("AUTHOR_NAME",getAuthorName());
        rec.setField("CHANGE_COUNT",getChangeCount());       
        rec.setField("CREATE_DATE", getCreateDate());
        rec.save(conn);
        // Called with the saved record after its row is written.
        PadAnnotationUtils.updateDocumentAfterAnnotation(conn, rec);
    }

    @Override
    public void doUpdate(Connection conn) throws SQLException {
        doInsert(conn);
        
    }

    /**
     * Returns one more than the largest SEQUENCE_NO for this annotation's document, author name
     * and private flag; for example, a largest value of 4 gives 5. With no matching rows MAX
     * yields NULL, getInt reads it as 0, and the result is 1. Any error is logged at debug level
     * and also gives 1.
     */
    private int getNextSequenceNumber(Connection conn, String author, boolean isPrivate) {
        try {
            AzSQLiteQuery qry = new AzSQLiteQuery(conn);
            // The nested finally blocks close the result set and then the query, even when the
            // early return fires.
            try {
                qry.add("select MAX(SEQUENCE_NO) SEQ_NO from FREEHAND where DOCUMENT_ID=? and AUTHOR_NAME=? and PRIVATE=?");
                ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
                params.add(new AzSQLiteParam(1, getDocumentId(), Types.VARCHAR));
                params.add(new AzSQLiteParam(2, getAuthorName(), Types.VARCHAR));
                params.add(new AzSQLiteParam(3, isPrivate()? 1:0, Types.INTEGER));
                qry.setParam(params);
            
                ResultSet rs = qry.executeQuery();
                try {
                    if (rs.next())
                        return rs.getInt("SEQ_NO") + 1;
                }
                finally {
                    rs.close();
                }
            }
            finally {
                qry.close();
            }
        }
        catch (Exception e) {
            logger.debug("error in generating next sequence number", e);
        }
        return 1; // default value
    }
    
    /**
     * Copies a row through FreehandAnnotationRecord. Only the fields set here are restored from
     * it.
     */
    public void populateFields(ResultSet rs) throws Exception
    {
        FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
        rec.populateFields(rs);
        setAnnotationId(rec.getAnnotationId());
        setDocumentId(rec.getDocumentId());
        setMeetingId(rec.getMeetingId());
        setPageNo(rec.getPageNo());
        setSequenceNo(rec.getInteger("SEQUENCE_NO"));
        setColor(PadAnnotationColor.convertIntegerToColor(rec.getInteger("COLOR")));
        setPrivate(rec.isPrivate());
        setErase(rec.getInteger("ERASE") == 1);
        setPoints(rec.getString("POINTS"));
        setAuthorId(rec.getAuthorId());
        setAuthorName(rec.getAuthorName());
	} // populateFields()    
}

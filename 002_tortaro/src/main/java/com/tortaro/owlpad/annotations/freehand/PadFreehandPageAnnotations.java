/*
 * Manages the freehand strokes of one page. It rebuilds them from FREEHAND records, saves new
 * strokes, undoes the last stroke and deletes a page's rows. New strokes are shown at once and
 * written to the database on a separate thread with its own connection, while removals are written
 * on the calling thread. An author id of -1 in deletes means every author, the same key the shared
 * annotation list uses when sharing is off.
 */
package com.tortaro.owlpad.annotations.freehand;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPageAnnotations;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadFreehandPageAnnotations extends FreehandPageAnnotations 
{
    /**
     * Controller for this page's drawing layer; it must be set before getUndoTracker is called.
     */
    private PadPageFreehandController layer;
    private final static Log logger = LogFactory.getLog(PadFreehandPageAnnotations.class);
    
    public PadFreehandPageAnnotations(ViewerEventManager eventManager, String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) 
    {
        super(eventManager, FreehandAnnotationRecord.class, documentId, documentPageNo, viewerPageNo, isPrivate);
    }
    public void setLayer(PadPageFreehandController layer) {
        this.layer = layer;
    }
    public PadPageFreehandController getLayer() {
        return layer;
    }
    @Override
    protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
        // Clearing first makes each call replace the page's strokes rather than add to them.
        getAnnotations().clear();
        
        for (OwlpadAnnotationRecord pageRec: pageRecs) {
            // Every record must be a FreehandAnnotationRecord, or the cast fails. Converted
            // strokes with no points are dropped.
            FreehandAnnotation annotation = PadAnnotationUtils.convertDBRecordToFreehandAnnotation((FreehandAnnotationRecord)pageRec);
            if (annotation.getPoints().size() > 0)
                addAnnotation(annotation);
        }
    }
    public void saveAnnotation(final PadFreehandAnnotation annotation)
    {
        // The stroke is added in memory before the insert, so it stays visible even if the insert
        // later fails.
        annotation.setState(0);
        addAnnotation(annotation);

        // will put the database execution in a separate thread
        new Thread("ADD FREEHAND") {
            public void run() {
                try {
                    Connection conn = ConnectionManager.getConnection();

                    try
                    {
                        annotation.insert(conn);
                        conn.commit();
                    }
                    catch(Exception e)
                    {
                        logger.info("Error in "+getClass()+": ", e);
                    }
                    finally {
                        ConnectionManager.closeConnection();
                    }
                } catch (SQLException e) {
                    logger.debug("Error in "+getClass()+": ", e);
                }
            }
        }.start();
    } 
    
    public void saveTempStroke() 
    {
        // tempStroke must be a PadFreehandAnnotation, or the cast throws.
        saveAnnotation((PadFreehandAnnotation) tempStroke);
    }
    
    public void removeLastAnnotation() {
        FreehandAnnotation annotation = getLastAnnotation();
        if(annotation != null) 
		{
			// An erase stroke hid points of earlier strokes, so those points are restored before
			// the stroke itself is removed.
			if (annotation.isErase())
				restoreErasedPoints(annotation);
			
            removeAnnotation(annotation);
        }
    }
    /**
     * Deletes this page's rows in this document that have the given private flag. An author id of
     * -1 removes every author's rows; any other id removes only that author's rows.
     */
    @Override protected void deletePageAnnotationsContents(Connection conn, boolean isPrivate, long authorId) {
        FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
        AnywherePadAppUser user = AnywherePadAppUser.getInstance();
        rec.setServerId(user.getServerId());
        rec.setUserId(user.getUserId());
        rec.setPageNo(getDocumentPageNo());
        rec.setPrivate(isPrivate);
        rec.setDocumentId(getDocumentId());
        if(authorId==-1) 
            rec.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "PRIVATE");
        else {
            rec.setAuthorId(authorId);
            rec.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "PRIVATE","AUTHOR_ID");
        }
	}
	
	@Override
	protected void clearAnnotations(long authorId) {
		// Runs the base clearing and then also drops the main and thumbnail buffers.
		super.clearAnnotations(authorId);
		clearBuffers();
	}
	
	private UndoTracker getUndoTracker() 
	{
		return layer.getData().getUndoTracker();
	}
	
	public void clearBuffers() {
		setMainBuffer(null);
		setThumbBuffer(null);
	}

    @Override
    protected String getAnnotationTableName() {
        return "FREEHAND";
    }
    @Override
    protected void removeFromDB(PadAnnotation annotation) {
        // Annotations on this page must be PadFreehandAnnotation, or the cast fails.
        final PadFreehandAnnotation freehandAnnotation = (PadFreehandAnnotation) annotation;
        try {
            Connection conn = ConnectionManager.getConnection();
            try {
                // The change count is raised and written before the delete, and both are committed
                // together. On an SQLException nothing is committed and the error is logged, but
                // the connection is still closed.
                freehandAnnotation.incrementChangeCount();
                freehandAnnotation.update(conn);
                freehandAnnotation.delete(conn);
                conn.commit();
            }
            finally {
                ConnectionManager.closeConnection();
            }
        }
        catch (SQLException e) {
            logger.error("Error in "+getClass()+": ", e);
        }
    }
    @Override
    protected void addToDB(PadAnnotation annotation) {
        // no op
    }

}

/*
 * Holds the freehand, highlight and post-it annotation sets for one page. Each set is an
 * AllPageAnnotations built from the same document id, document page number and viewer page number,
 * but with its own record class and page-annotations class. Callers construct it, then call load()
 * to open a connection through ConnectionManager, or load(Connection) to reuse one they already
 * hold. The getters hand out the sets so renderers and erase code can reach their local and shared
 * parts.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.collections;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.sql.Connection;

public class AllPageAnnotationsSets
{
    
    private AllPageAnnotations freehand;
    
    private AllPageAnnotations highlight;
    
    private AllPageAnnotations postIt;
    
    public AllPageAnnotationsSets(ViewerEventManager eventManager, String documentId, int documentPageNo, int viewerPageNo)
    {
        freehand = new AllPageAnnotations(eventManager, FreehandAnnotationRecord.class, PadFreehandPageAnnotations.class, documentId, documentPageNo, viewerPageNo);
        highlight = new AllPageAnnotations(eventManager, HighlightAnnotationRecord.class, PadHighlightPageAnnotations.class, documentId, documentPageNo, viewerPageNo);
        postIt = new AllPageAnnotations(eventManager, PostItAnnotationRecord.class, PadPostItPageAnnotations.class, documentId, documentPageNo, viewerPageNo);
    }
    
    /**
     * Opens a connection, loads all three sets through load(Connection), and closes the connection
     * in finally even if loading throws. If getConnection returns null, nothing is loaded and no
     * error is raised. Any exception is rethrown wrapped in a RuntimeException.
     */
    public void load()
    {
        try
        {
            Connection conn = ConnectionManager.getConnection();
            if (conn != null)
            {
                try
                {
                    load(conn);
                }
                finally
                {
                    ConnectionManager.closeConnection();
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Loads freehand, then highlight, then post-it sets on the caller's connection, which it
     * leaves open. Returns this, so construction and loading can be chained. Checked failures
     * surface as RuntimeException.
     */
    public AllPageAnnotationsSets load(Connection conn)
    {
        try
        {
            freehand.loadAnnotations(conn);
            highlight.loadAnnotations(conn);
            postIt.loadAnnotations(conn);
            return this;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public AllPageAnnotations getFreehand()
    {
        return freehand;
    }
    
    public AllPageAnnotations getHighlight()
    {
        return highlight;
    }
    
    public AllPageAnnotations getPostIt()
    {
        return postIt;
    }
    
}

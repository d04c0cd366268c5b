/*
 * Paints post-it icons for one page, but first gives post-its without a location a place beside
 * their highlight. Annotations are grouped by point. A point with several post-its gets the
 * multiple icon, or its important variant if any post-it is important; a lone post-it gets the
 * single or important icon. Post-its stored under the null key are moved 33 px left of the page's
 * right edge, at their highlight's note Y position. The highlight set used is local for private
 * post-its and shared otherwise. All moves happen in one database transaction, on a connection
 * that is opened lazily, committed after all moves and closed in a finally block.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Image;
import java.awt.Point;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class PadPostItPageAnnotationsRenderer extends PadPageAnnotationsRenderer {

    public static final Image IMG_POST_IT_SINGLE = UiUtils.getImage("images/postit/icon_post_it.png");
    public static final Image IMG_POST_IT_MULTIPLE = UiUtils.getImage("images/postit/icon_post_it_multiple.png");
    public static final Image IMG_POST_IT_IMPORTANT = UiUtils.getImage("images/postit/icon_post_it_important.png");
    public static final Image IMG_POST_IT_MULTIPLE_IMPORTANT = UiUtils.getImage("images/postit/icon_post_it_mult_imp.png");

    private Connection conn;
    
    protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, ZoomedGraphics zg, PageView pageView) {
        ViewerData data = pageView.getData();
        int pageNo = pageView.getPageNo();
        PadPostItPageAnnotations postItPageAnnotations = 
            (PadPostItPageAnnotations)pageAnnotations;
        Map<Point, List<PadPostItAnnotation>> annotationMap = postItPageAnnotations.getPostItAnnotationMap();
        
        try {
            // Any failure, including SQLException, is rethrown unchecked and aborts this render.
            realocatePostItsWithNullLoc(data.getPageInfo(pageNo), postItPageAnnotations, annotationMap);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
       
        
        for(Point pt : annotationMap.keySet()){
            
            List<PadPostItAnnotation> annotationListInPoint = annotationMap.get(pt);

            Image postItImage;
            // For example, three post-its with one marked important draw
            // IMG_POST_IT_MULTIPLE_IMPORTANT; later entries cannot change the result back.
            if(annotationListInPoint.size() > 1){
                
                postItImage = IMG_POST_IT_MULTIPLE;
                
                for(PadPostItAnnotation postit : annotationListInPoint){                    
                    if(postit.isImportant()){
                        postItImage = IMG_POST_IT_MULTIPLE_IMPORTANT;
                    }
                }
            }else{
                // Each point's list must hold at least one post-it, because get(0) throws on an
                // empty list.
                PadPostItAnnotation postit = annotationListInPoint.get(0);
                if(postit.isImportant()){
                    postItImage = IMG_POST_IT_IMPORTANT;
                }else{
                    postItImage = IMG_POST_IT_SINGLE;
                }
            }
            
            // The icon's top-left corner is placed at the stored point.
            zg.drawImage(postItImage, pt.x, pt.y);
        }
        
        
    }

    
    private void realocatePostItsWithNullLoc(PageInfo pageInfo, 
            PadPostItPageAnnotations postItPageAnnotations, 
            Map<Point,List<PadPostItAnnotation>> annotationMap) throws SQLException{
        
        // Post-its without a location are stored under the null key; if there is no such entry,
        // there is nothing to move.
        List<PadPostItAnnotation> annotationMapInPoint = annotationMap.get(null);
        if(annotationMapInPoint == null){
            return;
        }
        
        // The size is taken up front and get(0) is read on every pass, which requires each update
        // to remove that post-it from the null-key list.
        int size = annotationMapInPoint.size();
        
        try{
            for(int ctr=0;ctr<size;ctr++){
            
                PadPostItAnnotation postItAnnotation = annotationMapInPoint.get(0);
                String highlightId = postItAnnotation.getHighlightAnnotationId();
                // The highlight set is looked up for each post-it: local annotations for private
                // post-its, shared ones otherwise.
                PadHighlightPageAnnotations highlightPageAnnotations = getHighlightPageAnnotationsFromViewer(
                        pageInfo.getPageAnnotations().getHighlight(),
                        postItPageAnnotations.isPrivate());
                PadHighlightAnnotation highlightAnnotation = highlightPageAnnotations.getAnnotation(highlightId);
                // For example, a 600-px-wide page places the post-it at x = 567, level with the
                // highlight's note Y position.
                Point newPostItLoc = new Point(pageInfo.getWidth()-33,highlightAnnotation.getNoteYPosition());
                postItPageAnnotations.updatePostItAnnotationLoc(getConnection(),postItAnnotation,newPostItLoc);
            }
            // All moves commit together after the loop. If one fails, the commit is skipped, but
            // the finally block still closes the connection.
            commitUpdates();
        }
        finally{
            closeConnection();
        }
    }
    
    /**
     * isPrivate selects the local highlight annotations; otherwise the shared ones are unwrapped
     * through getPageAnnotations.
     */
    private PadHighlightPageAnnotations getHighlightPageAnnotationsFromViewer(
        AllPageAnnotations highlightPageAnnotations,boolean isPrivate){
        return (isPrivate == true) ? 
                getLocalHighlightPageAnnotationsFromViewer(highlightPageAnnotations):
                getSharedHighlightPageAnnotationsFromViewer(highlightPageAnnotations);
    }

    private PadHighlightPageAnnotations getLocalHighlightPageAnnotationsFromViewer(
            AllPageAnnotations highlightPageAnnotations){
        return (PadHighlightPageAnnotations) highlightPageAnnotations.getLocalPadPageAnnotations();
    }

    private PadHighlightPageAnnotations getSharedHighlightPageAnnotationsFromViewer(
            AllPageAnnotations highlightPageAnnotations){
        return (PadHighlightPageAnnotations) highlightPageAnnotations.getSharedPadPageAnnotations().getPageAnnotations();
    }
    
    /**
     * Opens the connection once and reuses it for every update in a relocation pass.
     */
    private Connection getConnection() throws SQLException{
        if(conn == null){
            conn = ConnectionManager.getConnection();                
        }
        
        return conn;
    }
    
    /**
     * Does nothing when no update opened a connection, for example when the null-key list was
     * empty.
     */
    private void commitUpdates() throws SQLException{
        if(conn != null){
            conn.commit();
        }
    }
    
    /**
     * Closing goes through ConnectionManager, and clearing conn makes the next pass open a fresh
     * connection.
     */
    private void closeConnection() throws SQLException{
        if(conn != null){
            ConnectionManager.closeConnection();
            conn = null;
        }
        
    }
}

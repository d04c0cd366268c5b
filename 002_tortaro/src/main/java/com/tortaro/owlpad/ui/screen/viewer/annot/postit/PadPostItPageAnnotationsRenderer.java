/*
 * Draws a page's post-its as icons centred on their locations. It picks a single, stacked or
 * important variant, each with a gray version. Before drawing, post-its with no location, stored
 * under a null map key, are placed beside the note position of their highlight. These placements
 * are saved through a connection that is opened lazily, then committed and closed in each pass.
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
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadPostItPageAnnotationsRenderer extends PadPageAnnotationsRenderer {
	
	/**
	 * Icons are loaded once when the class is initialised.
	 */
	public static final Image IMG_POST_IT_SINGLE = UiUtils.getImage("images/postit/icon_post_it.png");
	public static final Image IMG_POST_IT_MULTIPLE = UiUtils.getImage("images/postit/icon_post_it_multiple.png");
	public static final Image IMG_POST_IT_IMPORTANT = UiUtils.getImage("images/postit/icon_post_it_important.png");
	public static final Image IMG_POST_IT_MULTIPLE_IMPORTANT = UiUtils.getImage("images/postit/icon_post_it_mult_imp.png");
	
	/**
	 * The cast requires UiUtils.getImage to return a BufferedImage; otherwise class initialisation
	 * fails.
	 */
	public static final Image IMG_POST_IT_SINGLE_GRAY = UiUtils.convertToGrayScale((BufferedImage) IMG_POST_IT_SINGLE);
	public static final Image IMG_POST_IT_MULTIPLE_GRAY = UiUtils.convertToGrayScale((BufferedImage) IMG_POST_IT_MULTIPLE);
	public static final Image IMG_POST_IT_IMPORTANT_GRAY = UiUtils.convertToGrayScale((BufferedImage) IMG_POST_IT_IMPORTANT);
	public static final Image IMG_POST_IT_MULTIPLE_IMPORTANT_GRAY = UiUtils.convertToGrayScale((BufferedImage) IMG_POST_IT_MULTIPLE_IMPORTANT);
	
	private final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Opened lazily by getConnection, and reset to null by closeConnection at the end of each
	 * relocation pass.
	 */
	private Connection conn;
	
	@Override
	protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, ZoomedGraphics zg, PageView pageView, boolean isShared) {
		ViewerData data = pageView.getData();
		int pageNo  = pageView.getPageNo();
		PadPostItPageAnnotations postItPageAnnotations = (PadPostItPageAnnotations) pageAnnotations;
		Map<Point, List<PadPostItAnnotation>> annotationMap = postItPageAnnotations.getPostItAnnotationMap();
		
		// The checked SQLException is wrapped, so a failed commit or close aborts this render.
		try {
			realocatePostItsWithNullLoc(data.getPageInfo(pageNo), postItPageAnnotations, annotationMap);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		for (Point pt : annotationMap.keySet()) {
			// Post-its that still have no location stay under the null key and are not drawn.
			if (pt == null) {
				continue;
			}
			List<PadPostItAnnotation> annotationListInPoint = annotationMap.get(pt);
			Image postItImage;
			boolean isGrayedOut = false;

			// Stacked icon: the gray state starts from the last post-it, and any important post-it
			// switches to the important stacked icon, taking that post-it's gray state. Example:
			// three post-its with only the second important give the stacked important icon, gray
			// if the second is grayed out.
			if (annotationListInPoint.size() > 1) {
				isGrayedOut = data.isAnnotationGrayedOut(annotationListInPoint.get(annotationListInPoint.size() - 1));
				postItImage = (isGrayedOut) ? IMG_POST_IT_MULTIPLE_GRAY : IMG_POST_IT_MULTIPLE;
				for (PadPostItAnnotation postit : annotationListInPoint) {
					isGrayedOut = data.isAnnotationGrayedOut(postit);
					if (postit.isImportant()) {
						postItImage = (isGrayedOut) ? IMG_POST_IT_MULTIPLE_IMPORTANT_GRAY : IMG_POST_IT_MULTIPLE_IMPORTANT;
					}
				}
			} else {
				PadPostItAnnotation postit = annotationListInPoint.get(0);
				isGrayedOut = data.isAnnotationGrayedOut(postit);
				if (postit.isImportant()) {
					postItImage = (isGrayedOut) ? IMG_POST_IT_IMPORTANT_GRAY : IMG_POST_IT_IMPORTANT;
				} else {
					postItImage = (isGrayedOut) ? IMG_POST_IT_SINGLE_GRAY : IMG_POST_IT_SINGLE;
				}
			}

			
			
			// Centres the icon on its point: a 32-pixel-wide icon at x=100 is drawn from x=84.
			int finalX = pt.x - postItImage.getWidth(null) / 2;
			int finalY = pt.y - postItImage.getHeight(null) / 2;
			zg.drawImage(postItImage, finalX, finalY);
			

			if (isShared) {
				// The shared badge is placed relative to the drawn icon by the inherited
				// getSharedX and getSharedY.
				zg.drawImage(IMG_SHARED_ICON,getSharedX(postItImage, finalX),getSharedY(postItImage, finalY));
				
			} 
		}
	}
	
	/**
	 * Gives each located-less post-it the position of its highlight's note and saves it; after the
	 * pass the null list holds only the post-its that failed.
	 */
	private void realocatePostItsWithNullLoc(PageInfo pageInfo, PadPostItPageAnnotations postItPageAnnotations,
			Map<Point, List<PadPostItAnnotation>> annotationMap) throws SQLException {
		List<PadPostItAnnotation> annotationMapInPoint = annotationMap.get(null);
		if(annotationMapInPoint == null) {
			return;
		} 
		int size = annotationMapInPoint.size();
		int failed = 0;
		try {
			for(int ctr = 0; ctr < size; ctr++) {
				try {
					// Index of the first post-it not yet tried: each update moves that post-it out of
					// the null list, so the next one shifts up; size was read beforehand for this reason.
					PadPostItAnnotation postItAnnotation = annotationMapInPoint.get(failed);
					String highlightId = postItAnnotation.getHighlightAnnotationId();
					PadHighlightPageAnnotations highlightPageAnnotations = getHighlightPageAnnotationsFromViewer(pageInfo.getPageAnnotations().getHighlight(), postItPageAnnotations.isPrivate(), postItAnnotation.getAuthorId());
					PadHighlightAnnotation highlightAnnotation = highlightPageAnnotations.getAnnotation(highlightId);
					// Places the post-it 33 units in from the page's right edge, at the note's
					// height: with a page width of 800 and note y 150, it goes to (767, 150).
					Point newPostItLoc = new Point(pageInfo.getWidth() - 33, highlightAnnotation.getNoteYPosition());
					
					postItPageAnnotations.updatePostItAnnotationLoc(getConnection(), postItAnnotation, newPostItLoc);
				} catch (Exception e) {
					failed++;
					logger.error("Error on allocating null location ", e); 
				}
			}
			// One commit covers every update in the pass; the finally block closes the connection
			// even if the commit throws.
			commitUpdates();
		} finally {
			closeConnection();
		}
	}
	
	/**
	 * Private post-its look up the local highlights; shared ones look up the highlights of the
	 * post-it's author.
	 */
	private PadHighlightPageAnnotations getHighlightPageAnnotationsFromViewer(AllPageAnnotations highlightPageAnnotations, boolean isPrivate, long authorId){
		return (isPrivate) ? 
				getLocalHighlightPageAnnotationsFromViewer(highlightPageAnnotations)
				: getSharedHighlightPageAnnotationsFromViewer(highlightPageAnnotations, authorId);
	}
	
	private PadHighlightPageAnnotations getLocalHighlightPageAnnotationsFromViewer(AllPageAnnotations highlightPageAnnotations){
		return (PadHighlightPageAnnotations) highlightPageAnnotations.getLocalPadPageAnnotations();
	}
	
	private PadHighlightPageAnnotations getSharedHighlightPageAnnotationsFromViewer(AllPageAnnotations highlightPageAnnotations, long authorId){
		return (PadHighlightPageAnnotations) highlightPageAnnotations.getSharedAllPadPageAnnotations().getByAuthorId(authorId);
	}
	
	/**
	 * Reuses one connection for the whole relocation pass.
	 */
	private Connection getConnection() throws SQLException {
		if(conn == null) {
			conn = ConnectionManager.getConnection();
		}
		return conn;
	}
	
	/**
	 * Nothing was updated if no connection was ever opened, so there is nothing to commit.
	 */
	private void commitUpdates() throws SQLException {
		if(conn != null) {
			conn.commit();
		}
	}
	
	/**
	 * Releases the connection through ConnectionManager and clears the field, so the next pass
	 * opens a new one.
	 */
	private void closeConnection() throws SQLException {
		if(conn != null) {
			ConnectionManager.closeConnection(); 
			conn = null;
		}
	}
	
}

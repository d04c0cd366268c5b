package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationControllers;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PadPagePostItController;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class deals with erasing of all annotations.
 */
public class PadPageEraseController {
	
	/** The dialog title delete all. */
	private static final String DIALOG_TITLE_DELETE_ALL = "viewer.annotation.eraser.dialog.title.delete_all";
	
	/** The dialog title delete highlight. */
	private static final String DIALOG_TITLE_DELETE_HIGHLIGHT = "viewer.annotation.eraser.dialog.title.delete_highlight";
	
	/** The delete highlight. */
	private static final String DELETE_HIGHLIGHT = "viewer.annotation.eraser.dialog.delete_highlight";
	
	/** The delete all. */
	private static final String DELETE_ALL = "viewer.annotation.eraser.dialog.delete_all";

	/** The broadcaster. */
	private EraseAllBroadcaster broadcaster;
	
	/** The erase all response listener. */
	private EraseAllResponseListener eraseAllResponseListener;
	
	/** The highlight controller. */
	private PadPageHighlightController highlightController;
	
	/** The freehand controller. */
	private PadPageFreehandController freehandController;
	
	/** The post it controller. */
	private PadPagePostItController postItController;
	
	/** The cover layer. */
	private PadPageCoverLayer coverLayer;
	
	/** The data. */
	private ViewerData data;

	/**
	 * Instantiates a new pad page erase controller.
	 *
	 * @param annotationControllers the annotation controllers
	 * @param coverLayer the cover layer
	 */
	public PadPageEraseController(AnnotationControllers annotationControllers,
			PadPageCoverLayer coverLayer) {
		// The three annotation controllers are taken from one shared collection, so erasing here
		// acts on the same instances the viewer paints with.
		this.highlightController = annotationControllers.getHighlightController();
		this.freehandController = annotationControllers.getFreehandController();
		this.postItController = annotationControllers.getPostItController();
		this.data = coverLayer.getData();
		// The broadcaster gets this controller, so it should only be used once the fields above
		// are set.
		this.broadcaster = new EraseAllBroadcaster(this);
		this.coverLayer = coverLayer;
		
		// Registers a listener on the client connection that outlives this object; dispose must be
		// called to remove it.
		addListeners(coverLayer);
	}
	
	/**
	 * Adds the listeners.
	 *
	 * @param coverLayer the cover layer
	 */
	private void addListeners(PadPageCoverLayer coverLayer) {
		coverLayer.addMouseListener(new EraseMouseListener(this, freehandController));
		this.eraseAllResponseListener = new EraseAllResponseListener(this);
		// The listener is kept in a field because dispose needs the same instance to unregister
		// it.
		OutgoingClientConnection.getClient().addResponseEventListener(eraseAllResponseListener);
	}
	
	/**
	 * Confirm delete.
	 *
	 * @return true, if successful
	 */
	public boolean confirmDelete(){
		return getYesNoOption(DELETE_HIGHLIGHT, DIALOG_TITLE_DELETE_HIGHLIGHT);
	}
	
	/**
	 * Confirm erase all.
	 *
	 * @return true, if successful
	 */
	public boolean confirmEraseAll() {
		return getYesNoOption(DELETE_ALL, DIALOG_TITLE_DELETE_ALL);
	}

	/**
	 * Gets the yes no option.
	 *
	 * @param message the message
	 * @param header the header
	 * @return the yes no option
	 */
	private boolean getYesNoOption(String message, String header) {
		// Only a result of 0 counts as confirmation; any other value, including a closed dialog,
		// is treated as no.
		return SWTUtils.confirmSWT(message, header) == 0;
	}
	
	/**
	 * Broadcast erase all.
	 */
	public void broadcastEraseAll() {
		broadcaster.broadcast();
	}
	
	/**
	 * Do erase all
	 * @param broadcasted
	 * 			true if the erase all operation was initiated remotely.
	 * @param authorId
	 */
	public void doEraseAll(boolean broadcasted, long authorId) {
		// A single-argument erase targets the speaker's page, not necessarily the page this viewer
		// shows.
		int currentPageDisplayed = getData().getSpeakerPageNo();
		doEraseAll(broadcasted, authorId, currentPageDisplayed);
	}
	
	/**
	 * Do erase all.
	 *
	 * @param broadcasted the broadcasted
	 * @param authorId the author id
	 * @param currentPageDisplayed the current page displayed
	 */
	public void doEraseAll(boolean broadcasted, long authorId,
			int currentPageDisplayed) {

		try {
			// All three erases share one connection and one commit, so a failure in any of them
			// leaves none of them committed here.
			Connection connection = ConnectionManager.getConnection();
			try {
				// Order is freehand, then highlight, then post-it; each receives the same page,
				// author and broadcast flag.
				freehandController.eraseAllAnnotations(
						connection, broadcasted, currentPageDisplayed, authorId);
				highlightController.eraseAllAnnotations(
						connection, broadcasted, currentPageDisplayed, authorId);
				postItController.eraseAllAnnotations(
						connection, broadcasted, currentPageDisplayed, authorId);
				
				// Commit happens only after all three erases return without throwing.
				connection.commit();
			} finally {
				// The connection is closed through the manager even when an erase throws, so the
				// next getConnection starts fresh.
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			// A database failure surfaces as an unchecked exception and the repaint below is
			// skipped.
			throw new RuntimeException(e);
		}
		
		// Repaint the page of the current page viewer; private annotations only for a local erase.
		repaint(getPageNo(), broadcasted == false);
	}
	
	/**
	 * Dispose.
	 */
	public void dispose() {
		OutgoingClientConnection.getClient().removeResponseEventListener(eraseAllResponseListener);
	}
	
	/**
	 * Repaint.
	 *
	 * @param pageNo the page no
	 * @param erasedStatus whether private annotations are painted
	 */
	public void repaint(int pageNo, boolean erasedStatus) {
		// Only the highlight controller is asked to repaint.
		highlightController.repaint(pageNo, erasedStatus);
	}

	/**
	 * Gets the page no.
	 *
	 * @return the page no
	 */
	public int getPageNo() {
		// This is the page of the attached page viewer, which can differ from the speaker page
		// used by doEraseAll.
		return coverLayer.getPageViewer().getPageNo();
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public ViewerData getData() {
		return data;
	}
	
	/**
	 * Gets the post it page annotations.
	 *
	 * @param highlightPageAnnotations the highlight page annotations
	 * @return the post it page annotations
	 */
	public PadPostItPageAnnotations getPostItPageAnnotations(
			PadHighlightPageAnnotations highlightPageAnnotations) {

		// The -1 passed as the author ID is fixed here; callers cannot choose an author.
		return highlightController.getPostItPageAnnotations(
				highlightPageAnnotations, -1L);
	}

	/**
	 * Track delete.
	 *
	 * @param highlightPageAnnotations the highlight page annotations
	 * @param ha the ha
	 * @param annotation the annotation
	 */
	public void trackRemoveForUndo(PadHighlightPageAnnotations highlightPageAnnotations,
			HighlightAnnotation ha, PadPostItAnnotation annotation) {
		highlightController.trackRemoveForUndo(highlightPageAnnotations, ha, annotation);
	}
	
	/**
	 * Gets the highlight controller.
	 *
	 * @return the highlight controller
	 */
	public final PadPageHighlightController getHighlightController() {
		return highlightController;
	}

	/**
	 * Gets the freehand controller.
	 *
	 * @return the freehand controller
	 */
	public final PadPageFreehandController getFreehandController() {
		return freehandController;
	}

	/**
	 * Gets the post it controller.
	 *
	 * @return the post it controller
	 */
	public final PadPagePostItController getPostItController() {
		return postItController;
	}
	
}

/*
 * Erases annotations on a viewer page. It collects the freehand, highlight and post-it controllers
 * plus the cover layer's ViewerData, registers an erase mouse listener on the cover layer, and
 * registers a response listener on the process-wide outgoing client. Yes/no prompts go through
 * SWT. An erase-all wipes the three annotation kinds inside one database transaction and then
 * repaints through the highlight controller. Call dispose when the controller is discarded;
 * otherwise the response listener stays registered on the client.
 */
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

public class PadPageEraseController {

private static final String DIALOG_TITLE_DELETE_ALL = "viewer.annotation.eraser.dialog.title.delete_all";
private static final String DIALOG_TITLE_DELETE_HIGHLIGHT = "viewer.annotation.eraser.dialog.title.delete_highlight";
private static final String DELETE_HIGHLIGHT = "viewer.annotation.eraser.dialog.delete_highlight";
private static final String DELETE_ALL = "viewer.annotation.eraser.dialog.delete_all";

private EraseAllBroadcaster broadcaster;
private EraseAllResponseListener eraseAllResponseListener;
private PadPageHighlightController highlightController;
private PadPageFreehandController freehandController;
private PadPagePostItController postItController;
private PadPageCoverLayer coverLayer;
private ViewerData data;

/**
 * The fields are assigned before addListeners runs, because the new listeners receive this
 * controller and the freehand controller and may read them.
 */
public PadPageEraseController(AnnotationControllers annotationControllers, PadPageCoverLayer coverLayer){
	this.highlightController = annotationControllers.getHighlightController();
	this.freehandController = annotationControllers.getFreehandController();
	this.postItController = annotationControllers.getPostItController();
	this.data = coverLayer.getData();
	this.broadcaster = new EraseAllBroadcaster(this);
	this.coverLayer = coverLayer;
	addListeners(coverLayer);
}

private void addListeners(PadPageCoverLayer coverLayer) {
	coverLayer.addMouseListener(new EraseMouseListener(this, freehandController));
	this.eraseAllResponseListener = new EraseAllResponseListener(this);
	// The client is shared by the whole application, not by this page, so the listener stays
	// attached until dispose removes it.
	OutgoingClientConnection.getClient().addResponseEventListener(eraseAllResponseListener);
	
}

public boolean confirmDelete(){
	return getYesNoOption(DELETE_HIGHLIGHT, DIALOG_TITLE_DELETE_HIGHLIGHT);
}
public boolean confirmEraseAll(){
	return getYesNoOption(DELETE_ALL, DIALOG_TITLE_DELETE_ALL);
}

/**
 * Only a return value of 0 from confirmSWT counts as yes; every other value, including a closed
 * dialog, counts as no.
 */
private boolean getYesNoOption(String messageKey, String titleKey) {
	if(SWTUtils.confirmSWT(messageKey, titleKey) == 0){
		return true;
	}
	return false;
}

public void broadcastEraseAll() {
	broadcaster.broadcast();
}

/**
 * The freehand, highlight and post-it erases all use one connection and a single commit. If any of
 * them throws SQLException, the commit is skipped and the finally block still closes the
 * connection. The exception is rethrown unchecked, so the repaint is never reached.
 */
public void doEraseAll(final boolean isFromNetwork) {
	try {
		Connection conn = ConnectionManager.getConnection();
		try {
			freehandController.eraseAllAnnotations(conn, isFromNetwork);
			highlightController.eraseAllAnnotations(conn, isFromNetwork);
			postItController.eraseAllAnnotations(conn, isFromNetwork);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	} catch (SQLException e) {
		throw new RuntimeException(e);
	}

	// A local erase (isFromNetwork false) repaints with private painting on, and an erase received
	// from the network repaints with it off.
	repaint(getPageNo(), !isFromNetwork);
}

public void dispose() {
	OutgoingClientConnection.getClient().removeResponseEventListener(eraseAllResponseListener);	
}

/**
 * Only the highlight controller is asked to repaint; the other controllers are not called here.
 */
public void repaint(int pageNo, boolean willPaintPrivate) {
	highlightController.repaint(pageNo, willPaintPrivate);
	
}

/**
 * In shared mode a listener who is not the speaker follows the speaker's page. Otherwise the page
 * currently shown in the local page viewer is used.
 */
public int getPageNo() {
	if(getData().isSharedMode() && !getData().isSpeaker()){
		return getData().getSpeakerPageNo();
	}
	return coverLayer.getPageViewer().getPageNo();
}

public  ViewerData getData() {
	return data;
}

public PadPostItPageAnnotations getPostItPageAnnotations(PadHighlightPageAnnotations highlightPageAnnotations) {
	return highlightController.getPostItPageAnnotations(highlightPageAnnotations);
}

public void trackRemoveForUndo(PadHighlightPageAnnotations highlightPageAnnotations,
		HighlightAnnotation annotationToBeRemoved,
		PadPostItAnnotation selectedPostItAnnot) {
	highlightController.trackRemoveForUndo(highlightPageAnnotations, annotationToBeRemoved, selectedPostItAnnot);
	
}

public final PadPageHighlightController getHighlightController() {
	return highlightController;
}

public final PadPageFreehandController getFreehandController() {
	return freehandController;
}

public final PadPagePostItController getPostItController() {
	return postItController;
}

}

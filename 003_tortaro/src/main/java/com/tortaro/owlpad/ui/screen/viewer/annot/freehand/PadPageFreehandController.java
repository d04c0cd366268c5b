/*
 * Controls pen (freehand) annotations on a page, using the generic PadPageController typed to
 * PadFreehandPageAnnotations. The constructor builds a renderer and a mouse listener that shares
 * it, then registers response listeners for strokes, temporary strokes, eraser strokes and undo,
 * so network messages of those kinds reach this controller. The accessors return the displayed
 * page, the current shared page or a numbered shared page through the base class. Erase-all is
 * carried out per page by doEraseAllAnnotations.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageController;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.event.PadFreehandMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.EraserStrokeResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.FreehandStrokeResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.FreehandTempResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.UndoResponseListener;

import java.sql.Connection;

public class PadPageFreehandController extends PadPageController<PadFreehandPageAnnotations> {

	private static final long serialVersionUID = 3444495563307634514L;
	
	private PadFreehandPageAnnotationsRenderer renderer;
	private PadFreehandMouseListener mouseListener;
	
	/**
	 * The renderer must exist before the mouse listener, because the listener is given it and
	 * draws through it.
	 */
	public PadPageFreehandController(PadPageCoverLayer coverLayer) {
		super(coverLayer, PadFreehandPageAnnotations.class);
		this.renderer = new PadFreehandPageAnnotationsRenderer();
		this.mouseListener = new PadFreehandMouseListener(this, renderer);
		this.addMouseListener(mouseListener);
		addResponseEventListeners();
	}
	
	private void addResponseEventListeners(){
		addResponseEventListener(new FreehandStrokeResponseListener(this));
		addResponseEventListener(new FreehandTempResponseListener(this));
		addResponseEventListener(new EraserStrokeResponseListener(this));
		addResponseEventListener(new UndoResponseListener(this));
	}
	
	public PadFreehandPageAnnotations getFreehandPageAnnotations() {
		return getCurrentDisplayedPageAnnotations();
	}
	
	public PadFreehandPageAnnotations getSharedFreehandPageAnnotations() {
		return getCurrentSharedPageAnnotations();
	}
	
	public PadFreehandPageAnnotations getSharedFreehandPageAnnotations(int pageNo) {
		return getSharedPageAnnotations(pageNo);
	}
	
	@Override
	public PadPageAnnotationsRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Left empty, so selecting a page does nothing extra for freehand annotations.
	 */
	@Override
	public void onPageSelect() {
		
	}

	/**
	 * The cast assumes the base class only passes freehand page annotations. After the stored
	 * annotations are removed, the queue count, buffers and last state are reset to 0, so the
	 * in-memory page state matches the emptied storage.
	 */
	@Override
	public void doEraseAllAnnotations(Connection conn, boolean isPrivate, PadPageAnnotations pageAnnotations) {
		PadFreehandPageAnnotations freehandPageAnnotations = (PadFreehandPageAnnotations)pageAnnotations;
		freehandPageAnnotations.removeAllAnnotations(conn, isPrivate);
		freehandPageAnnotations.resetQueueCount();
		freehandPageAnnotations.clearBuffers();
		freehandPageAnnotations.setLastState(0);
		
	}
	
}

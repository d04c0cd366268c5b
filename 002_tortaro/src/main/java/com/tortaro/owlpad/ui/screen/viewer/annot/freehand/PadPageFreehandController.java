package com.tortaro.owlpad.ui.screen.viewer.annot.freehand;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageController;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.event.PadFreehandMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.EraserStrokeResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.FreehandRemoveResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.FreehandStrokeResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.FreehandTempResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response.UndoResponseListener;

import java.sql.Connection;

/**
 * Controller for freehand annotations.
 */
public class PadPageFreehandController extends PadPageController<PadFreehandPageAnnotations> {

	/**
	 * Fixed serial ID so that the serialized form stays the same when the class changes.
	 */
	private static final long serialVersionUID = 3444495563307634514L;

	/** The renderer. */
	private PadFreehandPageAnnotationsRenderer renderer;
	
	/** The mouse listener. */
	private PadFreehandMouseListener mouseListener;

	/**
	 * Instantiates a new pad page freehand controller.
	 *
	 * @param coverLayer the cover layer
	 */
	public PadPageFreehandController(PadPageCoverLayer coverLayer) {
		// The annotations class passed here lets the base controller create and look up freehand
		// page annotations.
		super(coverLayer, PadFreehandPageAnnotations.class);
		renderer = new PadFreehandPageAnnotationsRenderer();
		// The mouse listener shares this renderer so strokes drawn live and strokes repainted use
		// the same renderer.
		mouseListener = new PadFreehandMouseListener(this, renderer);
		addMouseListener(mouseListener);
		
		// Remote stroke, temporary stroke, removal, eraser and undo events are all handled through
		// listeners registered here.
		addResponseEventListeners();
	}
	
	/**
	 * Adds the response event listeners.
	 */
	private void addResponseEventListeners() {
		addResponseEventListener(new FreehandStrokeResponseListener(this));
		addResponseEventListener(new FreehandTempResponseListener(this));
		addResponseEventListener(new FreehandRemoveResponseListener(this));
		addResponseEventListener(new EraserStrokeResponseListener(this));
		addResponseEventListener(new UndoResponseListener(this));
	}
	
	/**
	 * Gets the freehand page annotations of the currently displayed page.
	 *
	 * @param authorId author ID associated with the page
	 * @return the freehand page annotations
	 */
	public PadFreehandPageAnnotations getFreehandPageAnnotations(long authorId) {
		return getCurrentDisplayedPageAnnotations(authorId);
	}
	
	/**
	 * Gets the shared freehand page annotations of current page
	 *
	 * @param authorId author ID associated with the page
	 * @return the shared freehand page annotations
	 */
	public PadFreehandPageAnnotations getSharedFreehandPageAnnotations(long authorId) {
	    return getCurrentSharedPageAnnotations(authorId);
	}
	
	/**
	 * Gets the shared freehand page annotations for a particular page number.
	 *
	 * @param authorId author ID associated with the page
	 * @param pageNo page number
	 * @return the shared freehand page annotations
	 */
    public PadFreehandPageAnnotations getSharedFreehandPageAnnotations(int pageNo, long authorId) {
        return getSharedPageAnnotations(pageNo, authorId);
    }
	
	/** {@inheritDoc} */
	@Override
	public PadPageAnnotationsRenderer getRenderer() {
		return renderer;
	}

	/** {@inheritDoc} */
	@Override
	public void onPageSelect() {
	}

	/** {@inheritDoc} */
	@Override
	public void doEraseAllAnnotations(Connection connection,
			boolean eraseAllNetworkRequest, PadPageAnnotations pageAnnotationsType,
			long authorId) {

		// The base controller passes annotations built from the class given to super, so this cast
		// expects freehand annotations.
		PadFreehandPageAnnotations freehandPageAnnotations = 
				(PadFreehandPageAnnotations) pageAnnotationsType;
		
		// Stored strokes are removed first, then the in-memory queue, buffers and state are reset
		// so nothing stale is painted or replayed.
		freehandPageAnnotations.removeAllAnnotations(
				connection, eraseAllNetworkRequest, authorId);

		freehandPageAnnotations.resetQueueCount();
		freehandPageAnnotations.clearBuffers();
		// State 0 marks the page as having no drawn strokes after the erase.
		freehandPageAnnotations.setLastState(FreehandAnnotation.STATE_NONE);
	}
	
	/**
	 * Do mouse released.
	 */
	public void doMouseReleased() {
		// A null event is passed, so the listener's release handling must not read the event.
		mouseListener.mouseReleased(null);
	}

}

/*
 * Post-it layer for a viewer page: it pairs the post-it renderer with the listener that shows
 * post-its received from the network. The constructor hands this controller's ViewerData to the
 * static PostItSynchRequestHandler. Erasing all post-its delegates to the page's post-it
 * annotations.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageController;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.response.PostItShowResponseListener;

import java.sql.Connection;

public class PadPagePostItController extends PadPageController<PadPostItPageAnnotations> {
	
	private static final long serialVersionUID = 3444495563307634514L;

	private PadPostItPageAnnotationsRenderer renderer = new PadPostItPageAnnotationsRenderer();
	
	public PadPagePostItController(PadPageCoverLayer cover) {
		super(cover, PadPostItPageAnnotations.class);
		initializeListeners();
		// The handler keeps this in a static field, so the most recently constructed controller's
		// data replaces any earlier value.
		PostItSynchRequestHandler.setData(getData());
	}

	private void initializeListeners() {
		addResponseListeners();
	}
	
	private void addResponseListeners() {
		addResponseEventListener(new PostItShowResponseListener(this));
	}

	@Override
	public PadPageAnnotationsRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void onPageSelect() {
		// Do nothing

	}

	/**
	 * The cast relies on the page annotations being the post-it type this controller is declared
	 * for.
	 */
	@Override
	public void doEraseAllAnnotations(Connection conn, boolean isPrivate, PadPageAnnotations pageAnnotations, long authorId) {
		((PadPostItPageAnnotations) pageAnnotations).removeAllAnnotations(conn, isPrivate, authorId);
	}

}

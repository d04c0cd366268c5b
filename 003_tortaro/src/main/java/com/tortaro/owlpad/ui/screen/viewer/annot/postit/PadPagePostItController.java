/*
 * Controller for a page's post-it annotation layer. It is built over a cover layer for
 * PadPostItPageAnnotations and registers a PostItShowResponseListener on itself. It hands its
 * ViewerData to PostItSynchRequestHandler and paints through one PadPostItPageAnnotationsRenderer.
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

    /**
     * getRenderer returns this same instance every time.
     */
    private PadPostItPageAnnotationsRenderer renderer = new PadPostItPageAnnotationsRenderer();

    public PadPagePostItController(PadPageCoverLayer cover) {
        super(cover, PadPostItPageAnnotations.class);
        initializeListeners();

    	// Runs after the listeners are registered and passes this controller's viewer data to the
    	// static handler.
    	PostItSynchRequestHandler.setData(getData());        
    }

    private void initializeListeners() {
        addResponseListeners();
    }

    private void addResponseListeners() {
        addResponseEventListener(new PostItShowResponseListener(this));
    }

    public PadPageAnnotationsRenderer getRenderer() {
        return renderer;
    }

    /**
     * Selecting a page needs no post-it work.
     */
    public void onPageSelect() {
    }

    /**
     * Erasing delegates to the annotations, which must be post-it annotations, or the cast throws
     * ClassCastException.
     */
    public void doEraseAllAnnotations(Connection conn, boolean isPrivate, PadPageAnnotations pageAnnotations) {
        ((PadPostItPageAnnotations)pageAnnotations).removeAllAnnotations(conn, isPrivate);
    
    }

}

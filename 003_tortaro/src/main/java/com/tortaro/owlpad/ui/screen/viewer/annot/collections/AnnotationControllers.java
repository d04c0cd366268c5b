/*
 * Builds and owns the five per-page tool controllers (highlight, freehand, post-it, laser pointer
 * and eraser), all on the same cover layer. The eraser receives this collection itself, so it is
 * created after the other four fields are set and can reach them through the getters. Creating the
 * collection also registers its post-it controller with PostItModalHandler. AnnotationRenderers
 * reads each controller's renderer from here, and dispose() tears every controller down.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.collections;

import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.erase.PadPageEraseController;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PadPagePostItController;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;

public class AnnotationControllers
{
    
    private PadPageHighlightController highlightController;
    
    private PadPageFreehandController freehandController;
    
    private PadPagePostItController postItController;
    
    private PadPageLaserPointerController laserPointerController;
    
    private PadPageEraseController eraseController;
    
    public AnnotationControllers(PadPageCoverLayer coverLayer)
    {
        highlightController = new PadPageHighlightController(coverLayer);
        freehandController = new PadPageFreehandController(coverLayer);
        postItController = new PadPagePostItController(coverLayer);
        laserPointerController = new PadPageLaserPointerController(coverLayer);
        // Must stay after the other four assignments, because the eraser is handed this object
        // while it is still being constructed.
        eraseController = new PadPageEraseController(this, coverLayer);
        // Runs on every construction, so each new collection registers its own post-it controller.
        PostItModalHandler.createPostItModalHandler(postItController);
    }
    
    public PadPageHighlightController getHighlightController()
    {
        return highlightController;
    }
    
    public PadPageFreehandController getFreehandController()
    {
        return freehandController;
    }
    
    public PadPagePostItController getPostItController()
    {
        return postItController;
    }
    
    public PadPageLaserPointerController getLaserPointerController()
    {
        return laserPointerController;
    }
    
    public PadPageEraseController getEraseController()
    {
        return eraseController;
    }
    
    /**
     * Covers all five controllers made in the constructor, starting with the eraser.
     */
    public void dispose()
    {
        getEraseController().dispose();
        getFreehandController().dispose();
        getHighlightController().dispose();
        getPostItController().dispose();
        getLaserPointerController().dispose();
    }
}

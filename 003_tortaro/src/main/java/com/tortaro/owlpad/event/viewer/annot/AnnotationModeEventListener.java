package com.tortaro.owlpad.event.viewer.annot;

import com.tortaro.owlpad.event.viewer.ViewerEventListener;

/**
 * Listener for annotation mode changes on the viewer.
 */
public interface AnnotationModeEventListener extends ViewerEventListener {

    /**
     * callback method to interface.
     * <P>
     * Called when the annotation mode changes.
     * @param e The annotation mode event.
     */
    public void onAnnotationModeChange(AnnotationModeEvent e);

}

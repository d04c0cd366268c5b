/*
 * Handles an undo response. It removes the last annotation from the page annotations fetched with
 * author id -1, resets their last state to none, clears their buffers and repaints the page.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

public class UndoResponseListener extends FreehandResponseListener {

    public UndoResponseListener(final PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processUndo(final OutgoingClientConnection client, final int pageNo) {
        final boolean isSharedAnnotationEnabled = getData().isSharedAnnotationEnabled();
        // Undo responses change nothing while shared annotation is enabled in the viewer data.
        if(isSharedAnnotationEnabled) {
            return;
        }

        final PadFreehandPageAnnotations freehandPageAnnots = getLayerAnnotations(pageNo, -1);
        // Without annotations for the page, the undo is dropped and no repaint happens.
        if (freehandPageAnnots == null) {
            return;
        }

        freehandPageAnnots.removeLastAnnotation();
        freehandPageAnnots.setLastState(FreehandAnnotation.STATE_NONE);
        freehandPageAnnots.clearBuffers();
        repaintLayer(pageNo);
    }

}

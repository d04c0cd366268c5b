/*
 * Handles an undo message by removing the page's last annotation and setting lastState to 0, so no
 * temp stroke is drawn. The page's buffers are then cleared and the page repainted.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

public class UndoResponseListener extends FreehandResponseListener {

    public UndoResponseListener(PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processUndo(OutgoingClientConnection client, int pageNo) {
		PadFreehandPageAnnotations freehandPageAnnots = 
		    getLayerAnnotations(pageNo);
		if (freehandPageAnnots == null) {
            return;
        }
		
		freehandPageAnnots.removeLastAnnotation();
		freehandPageAnnots.setLastState(0);
		// Clearing is needed because the renderer only adds strokes to a cached buffer, so the
		// removed stroke's pixels would otherwise stay visible.
		freehandPageAnnots.clearBuffers();
		
		repaintLayer(pageNo);
    }

}

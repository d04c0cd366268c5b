/*
 * Handles an erase message from the network by building an eraser annotation from the mask points
 * on the document page that the viewer page maps to. The annotation becomes both the page's temp
 * stroke and a saved annotation, and is recorded in the shared-mode undo tracker. Setting
 * lastState to 3 with an eraser temp stroke makes the renderer draw it into the buffer. Its state
 * of 0 selects full-stroke erasing.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.util.ArrayList;

public class EraserStrokeResponseListener extends FreehandResponseListener {

    public EraserStrokeResponseListener(PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processEraser(OutgoingClientConnection client, String freehandID, 
            ArrayList<String> maskPoints, int viewerPageNo, String author,
            Long authorId, String meetingId, String relationId, String documentId) {
    	PageInfo pageInfo = getData().getPageInfo(viewerPageNo);
    	int documentPageNo = pageInfo.getDocumentPageNo();
    	PadFreehandAnnotation eraserStroke = createAnnotation(documentPageNo);
    	eraserStroke.setAuthorId(authorId);
    	eraserStroke.setAnnotationId(freehandID);
        eraserStroke.setErase(true);
        eraserStroke.setPoints(maskPoints);
        eraserStroke.setState(0);
        // The meeting id comes from the current client connection's meeting info, not from the
        // meetingId argument.
        eraserStroke.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        eraserStroke.setDocumentId(documentId);
		PadFreehandPageAnnotations freehandPageAnnots = 
		    getLayerAnnotations(viewerPageNo);
		// The annotation has already been built by this point. If the page has no freehand
		// annotations, nothing is stored and nothing is repainted.
		if (freehandPageAnnots == null) {
            return;
        }
        freehandPageAnnots.setTempStroke(eraserStroke);
        freehandPageAnnots.saveAnnotation(eraserStroke);
        getLayer().getData().
                getUndoTracker(ViewerMode.SHARED).addFreehandEvent(
                    freehandPageAnnots, eraserStroke, viewerPageNo);
        freehandPageAnnots.setLastState(3);
        //repaint the page for eraser
        if(getLayer().getData().isSharedMode()){
        	repaintLayer(viewerPageNo);
        }else{
        	freehandPageAnnots.addQueueCount();
        }
        repaintLayer(viewerPageNo);
	}

}

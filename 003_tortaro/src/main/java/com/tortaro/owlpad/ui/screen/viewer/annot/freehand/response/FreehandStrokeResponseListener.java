/*
 * Handles a finished freehand stroke sent over the network. It builds an annotation with the
 * sender's id, colour and points, marks it state 3 and as not an eraser, and saves it to the
 * page's shared annotations. It also records the stroke in the default undo tracker. It does not
 * set the temp stroke. It sets lastState to 3, so the renderer draws the new stroke into the
 * buffer incrementally and skips any pen temp stroke. The repaint pattern matches the eraser
 * listener: shared mode repaints an extra time, and other modes increase the queue count.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.util.ArrayList;

public class FreehandStrokeResponseListener extends FreehandResponseListener {

    public FreehandStrokeResponseListener(PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processFreehand(OutgoingClientConnection client, String freehandID, 
            ArrayList<String> points, int color, int viewerPageNo,
            String author, Long authorId, String meetingId, String relationId,
            String documentId) {
    	PageInfo pageInfo = getData().getPageInfo(viewerPageNo);
    	int documentPageNo = pageInfo.getDocumentPageNo();
    	PadFreehandAnnotation freehandStroke = createAnnotation(documentPageNo);
    	freehandStroke.setAnnotationId(freehandID);
    	freehandStroke.setAuthorId(authorId);
    	//the freehand color arrives as an integer,
    	//so convert it to java.awt.Color.
    	freehandStroke.setColor(PadAnnotationColor.convertIntegerToColor(color));
    	freehandStroke.setErase(false);
    	freehandStroke.setPoints(points);
    	freehandStroke.setState(3);
    	freehandStroke.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
    	freehandStroke.setDocumentId(documentId);
		PadFreehandPageAnnotations freehandPageAnnots = 
		    getLayerAnnotations(viewerPageNo);
		// If the page has no freehand annotations, the stroke is dropped without being saved or
		// repainted.
		if (freehandPageAnnots == null) {
            return;
        }
		
        freehandPageAnnots.saveAnnotation(freehandStroke);
        getLayer().getData().
        getUndoTracker().addFreehandEvent(
                freehandPageAnnots, freehandStroke, viewerPageNo);
        freehandPageAnnots.setLastState(3);
        if(getLayer().getData().isSharedMode()){
        	repaintLayer(viewerPageNo);
        }else{
        	freehandPageAnnots.addQueueCount();
        }
		//repaint the page for the stroke
		repaintLayer(viewerPageNo);
    }
}

/*
 * Handles the points that arrive while someone is still drawing, building up the page's temp
 * stroke. State 1 starts a new temp stroke from the first point. State 2 appends a point and sets
 * the stroke's colour to the viewer data's colour. State 3 only sets lastState, and any other
 * state changes nothing. The page is repainted after every message, so the renderer shows the
 * stroke as it grows.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

/**
 * This listener responds to freehand response messages containing temporary
 * freehand points (i.e. points while drawing takes place)
 * 
 */
public class FreehandTempResponseListener extends FreehandResponseListener {
    
    public FreehandTempResponseListener(PadPageFreehandController layer) {
        super(layer);
    }
    
    @Override
    public void processFreehandTemp(OutgoingClientConnection client, String pointStr, 
            int state, int viewerPageNo) {
    	PageInfo pageInfo = getData().getPageInfo(viewerPageNo);
    	String documentId = pageInfo.getDocumentId();
    	int documentPageNo = pageInfo.getDocumentPageNo();
        PadFreehandPageAnnotations freehandPageAnnots = 
            getLayerAnnotations(viewerPageNo);
        if (freehandPageAnnots == null) {
            return;
        }
        // The point is parsed from the message text before the switch, even for states that do not
        // use it.
        FreehandPoint point = new FreehandPoint(pointStr);
        switch (state) {
        case 1:
            FreehandAnnotation tempStroke = createAnnotation(documentPageNo);
            tempStroke.setErase(false);
            tempStroke.setDocumentId(documentId);
            tempStroke.addPoint(point);
            tempStroke.setState(state);
            freehandPageAnnots.setTempStroke(tempStroke);
            freehandPageAnnots.setLastState(1);
            break;
        case 2:
            freehandPageAnnots.getTempStroke().setColor(getLayer().getData().getColor());
            freehandPageAnnots.addTempStrokePoint(point);
            freehandPageAnnots.setLastState(2);
            freehandPageAnnots.getTempStroke().setState(state);
            break;
        // The finished stroke itself arrives separately through the stroke listener. Here, state 3
        // only stops the renderer from drawing the pen temp stroke.
        case 3:
            freehandPageAnnots.setLastState(3);
            break;
        default:
            break;
        }
        getLayer().repaint(viewerPageNo, false);
    }
}

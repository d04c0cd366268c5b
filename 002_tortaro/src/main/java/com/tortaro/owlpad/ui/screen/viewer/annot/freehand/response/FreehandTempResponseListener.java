/*
 * Builds a live preview stroke from point updates that arrive one at a time. A BEGAN state starts
 * a new temp stroke holding the first point. CHANGED appends a point and refreshes the stroke's
 * color, and END only records the last state. Each update repaints the page. Every update works on
 * the page annotations fetched with author id -1, the set whose temp stroke the finished stroke
 * response later clears.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

public class FreehandTempResponseListener extends FreehandResponseListener {

    public FreehandTempResponseListener(final PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processFreehandTemp(final OutgoingClientConnection client,
            final String pointStr, final int state, final int viewerPageNo) {

        PageInfo pageInfo = getData().getPageInfo(viewerPageNo);
        String documentId = pageInfo.getDocumentId();
        final int documentPageNo = pageInfo.getDocumentPageNo();

        final PadFreehandPageAnnotations freehandPageAnnots = getLayerAnnotations(viewerPageNo, -1);
        if (freehandPageAnnots == null) {
            return;
        }

        // The point is parsed from the response string before the state is checked, so an END
        // update parses it too without using it.
        FreehandPoint point = new FreehandPoint(pointStr);

        switch (state) {
        case FreehandAnnotation.STATE_BEGAN:
            FreehandAnnotation tempStroke = createAnnotation(documentPageNo);
            tempStroke.setErase(false);

            tempStroke.setDocumentId(documentId);

            tempStroke.addPoint(point);
            tempStroke.setState(state);

            freehandPageAnnots.setTempStroke(tempStroke);
            freehandPageAnnots.setLastState(FreehandAnnotation.STATE_BEGAN);
            break;

        case FreehandAnnotation.STATE_CHANGED:
            // A CHANGED update needs an earlier BEGAN on this page to have set the temp stroke;
            // the color is taken again from the viewer's current color on each update.
            freehandPageAnnots.getTempStroke().setColor(
                    getLayer().getData().getColor());
            freehandPageAnnots.addTempStrokePoint(point);
            freehandPageAnnots
                    .setLastState(FreehandAnnotation.STATE_CHANGED);
            freehandPageAnnots.getTempStroke().setState(state);
            break;

        // END keeps the points gathered so far; the temp stroke stays until a finished stroke or
        // eraser response clears it.
        case FreehandAnnotation.STATE_END:
            freehandPageAnnots.setLastState(FreehandAnnotation.STATE_END);
            break;
        }

        // The page is repainted after every state, including any state value none of the cases
        // match.
        getLayer().repaint(viewerPageNo, false);

    }
}

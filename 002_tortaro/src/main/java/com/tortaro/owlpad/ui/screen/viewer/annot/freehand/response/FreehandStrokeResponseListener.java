/*
 * Turns a finished freehand stroke response into a saved ink annotation. As in the eraser
 * listener, the viewer page is mapped to its document page, and a base-class annotation is filled
 * from the response and saved in the author's page annotations. When shared annotation is enabled,
 * it also clears the temp stroke held in the set fetched with author id -1.
 * FreehandTempResponseListener builds that temp stroke from live point updates.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.util.ArrayList;
import java.util.Date;

public class FreehandStrokeResponseListener extends FreehandResponseListener {

    public FreehandStrokeResponseListener(final PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processFreehand(final OutgoingClientConnection client,
            final String freehandID, final ArrayList<String> points,
            final int color, final int viewerPageNo, final String author,
            final Long authorId, String meetingId, String relationId,
            String documentId, Date createDate) {

        PageInfo pageInfo = getData().getPageInfo(viewerPageNo);
        final int documentPageNo = pageInfo.getDocumentPageNo();

        PadFreehandAnnotation freehandStroke = createAnnotation(documentPageNo);
        freehandStroke.setAnnotationId(freehandID);
        freehandStroke.setAuthorId(authorId);
        // The response sends the color as an int, which replaces the viewer color set by
        // createAnnotation.
        freehandStroke.setColor(PadAnnotationColor.convertIntegerToColor(color));
        freehandStroke.setErase(false);
        freehandStroke.setPoints(points);
        freehandStroke.setState(3);
        freehandStroke.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        freehandStroke.setDocumentId(documentId);
        // The author name from the response replaces the speaker or local user name that
        // createAnnotation filled in.
        freehandStroke.setAuthorName(author);
        freehandStroke.setCreateDate(createDate);

        PadFreehandPageAnnotations freehandPageAnnots = getLayerAnnotations(viewerPageNo, authorId);
        // With no page annotations for this author, the stroke is dropped and nothing is
        // repainted.
        if (freehandPageAnnots == null) {
            return;
        }
        freehandPageAnnots.saveAnnotation(freehandStroke);
        getData().isSharedAnnotationEnabled();
        freehandPageAnnots.setLastState(FreehandAnnotation.STATE_END);

        if (getData().isSharedAnnotationEnabled()) {
            // Clear temp stroke also at client
            final PadFreehandPageAnnotations freehandTemp = getLayerAnnotations(viewerPageNo, -1);
            freehandTemp.clearTempStroke();
        }
        if (getLayer().getData().isSharedMode()) {
            repaintLayer(viewerPageNo);
        } else {
            // Outside shared mode, the queue count is incremented; the repaint after this block
            // runs in either mode.
            freehandPageAnnots.addQueueCount();
        }
        repaintLayer(viewerPageNo);
    }
}

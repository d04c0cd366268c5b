/*
 * Turns an eraser-stroke response into a saved erase annotation on the page it targets. The viewer
 * page number is mapped to a document page through the viewer data. A new annotation is seeded by
 * the base class and then filled from the response. It is stored in the author's freehand
 * annotations for that page, and the page is then repainted.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.util.ArrayList;
import java.util.Date;

public class EraserStrokeResponseListener extends FreehandResponseListener {

    public EraserStrokeResponseListener(final PadPageFreehandController layer) {
        super(layer);
    }

    @Override
    public void processEraser(final OutgoingClientConnection client, final String freehandID,
            final ArrayList<String> maskPoints, final int viewerPageNo,
            final String author, final Long authorId, String meetingId, String relationId,
            String documentId, Date createDate) {

        // The response carries a viewer page number, but the annotation records the document page
        // number that this viewer page shows.
        PageInfo pageInfo = getData().getPageInfo(viewerPageNo);
        final int documentPageNo = pageInfo.getDocumentPageNo();
        PadFreehandAnnotation eraserStroke = createAnnotation(documentPageNo);

        eraserStroke.setAuthorId(authorId);
        eraserStroke.setAuthorName(author);
        eraserStroke.setAnnotationId(freehandID);
        // Marks the stroke as an erase mask rather than ink, so its points are the mask points
        // sent in the response.
        eraserStroke.setErase(true);
        eraserStroke.setPoints(maskPoints);
        eraserStroke.setState(0);
        // The meeting id comes from the current client connection's meeting info, not from the
        // meetingId argument.
        eraserStroke.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        eraserStroke.setDocumentId(documentId);
        eraserStroke.setCreateDate(createDate);

        PadFreehandPageAnnotations freehandPageAnnots = getLayerAnnotations(viewerPageNo, authorId);

        // When the controller has no annotations for this page and author, the response is dropped
        // and no repaint happens.
        if (freehandPageAnnots == null) {
            return;
        }

        // Drops the in-progress temp stroke before the finished erase stroke is saved.
        freehandPageAnnots.clearTempStroke();
        freehandPageAnnots.saveAnnotation(eraserStroke);
        getData().isSharedAnnotationEnabled();

        freehandPageAnnots.setLastState(FreehandAnnotation.STATE_END);

        if (getLayer().getData().isSharedMode()) {
            repaintLayer(viewerPageNo);
        } else {
            // Outside shared mode, the queue count of the page annotations is incremented; the
            // repaint below runs in both modes.
            freehandPageAnnots.addQueueCount();
        }
        repaintLayer(viewerPageNo);
    }
}

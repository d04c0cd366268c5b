/*
 * Handles a remote request to delete one freehand annotation by id, but only while shared
 * annotation is enabled in the engine. It first searches the shared annotations of the page now
 * shown, which is the speaker's local page or else the controller's viewer page. If nothing
 * matched, it looks up the annotation's stored record in the database and maps that record's
 * document and page to a viewer page number, then searches there. The database connection comes
 * from ConnectionManager and is closed in a finally block once the lookup ends.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.response;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.sql.Connection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FreehandRemoveResponseListener extends ResponseEventAdapter {

    /**
     * Controller whose shared page annotations are searched and whose viewer data turns document
     * pages into viewer page numbers.
     */
    private PadPageFreehandController layer;

    public FreehandRemoveResponseListener(final PadPageFreehandController layer) {
        this.layer = layer;
    }

    /**
     * Removes the freehand annotation with the given id, first from the current
     * page and otherwise from the page stored for it in the database.
     */
    @Override
    public void processFreehandRemove(final OutgoingClientConnection client,
            final String annotationId, String meetingId) {
        if (!AnywherePadEngine.isSharedAnnotationEnabled()) {
            return;
        }

        // A speaker is placed on its local page number; every other participant uses the
        // controller's viewer page number.
        int pageNo = (layer.getData().isSpeaker()) ? layer.getData()
                .getLocalPageNo() : layer.getViewerPageNo();
        boolean isDeleted = removeFreehand(pageNo, annotationId);

        if (!isDeleted) {
            // retrieve annotation to get page info
            try {
                Connection conn = ConnectionManager.getConnection();
                // Stays 0 when there is no connection or no matching record, so the second removal
                // attempt then searches viewer page 0.
                int viewerPageNo = 0;
                if (conn != null) {
                    try {
                        AnywherePadAppUser appUser = AnywherePadAppUser
                                .getInstance();
                        // Record used as the query template: its field values are what
                        // retrieveAnnotationListInPage passes on to the database lookup.
                        OwlpadAnnotationRecord rec = new FreehandAnnotationRecord();

                        rec.setField("ANNOTATION_ID", annotationId);
                        rec.setField("SERVER_ID", appUser.getServerId());
                        rec.setField("MEETING_ID", meetingId);

                        // remove page needs to get pageNo of this freehand
                        List<OwlpadAnnotationRecord> pageRecs = retrieveAnnotationListInPage(
                                conn, rec);
                        for (OwlpadAnnotationRecord record : pageRecs) {
                            // Maps the record's document id and stored page number back to the
                            // page number the viewer uses.
                            viewerPageNo = layer.getData().getViewerPageNo(
                                    record.getDocumentId(),
                                    record.getPageNo());
                            break; // Only allow the first record
                        }
                    } finally {
                        ConnectionManager.closeConnection();
                    }
                }
                // The result is not checked; if the annotation is not on that page either, the
                // request ends without further effect.
                removeFreehand(viewerPageNo, annotationId);
            } catch (Exception e) {
                // Any exception from the lookup or the removal is printed and not propagated to
                // the caller of the response handler.
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks every shared annotation set on the page and removes the first annotation whose id
     * equals the given one, then clears that set's buffers. Returning right after the removal ends
     * the iteration at once; false means no set on the page held the id.
     */
    private boolean removeFreehand(int pageNo, String annotationId) {
        SharedPadPageAnnotationList sharedFreehand = layer
                .getAllSharedPageAnnotations(pageNo);
        for (SharedPadPageAnnotations shared : sharedFreehand.values()) {
            PadFreehandPageAnnotations freehands = (PadFreehandPageAnnotations) shared
                    .getPageAnnotations();
            for (FreehandAnnotation fh : freehands.getAnnotations()) {
                if (fh.getAnnotationId().equals(annotationId)) {
                    freehands.removeAnnotation(fh);
                    freehands.clearBuffers();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the records that match rec on the ANNOTATION_ID and MEETING_ID field names; the
     * SERVER_ID value also set on rec is not among the fields passed.
     */
    private List<OwlpadAnnotationRecord> retrieveAnnotationListInPage(
            Connection conn, OwlpadAnnotationRecord rec) {
        List<String> retrieveFields = new LinkedList<String>();
        retrieveFields.add("ANNOTATION_ID");
        retrieveFields.add("MEETING_ID");
        return ActiveSQLiteRecord.retrieveListByFields(conn, rec,
                retrieveFields);
    }
}

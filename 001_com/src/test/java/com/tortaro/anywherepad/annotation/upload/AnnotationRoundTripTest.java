package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.upload.sync.AnnotationUploader;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: a stored pen stroke queued for upload is sent by the annotation upload as the upload
 * thread runs it (AnnotationUploader: annotUpload) and comes back from the next annotation download of its document
 * (DocumentAnnotations.createDocumentKey: annotDownload, DocumentDigester) as the same stroke.
 */
public class AnnotationRoundTripTest {

    @After
    public void cleanUp() throws Exception {
        StandInDms.stop();
        TestDevice.deleteRows("ANNOTATION_ID = ?", "G-RT1", "FREEHAND", "UPLOAD_DOCUMENT_ANNOTATION");
    }

    @Test
    public void anUploadedStrokeComesBackInTheNextDownload() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        AppContext.applyLocale(LocaleManager.getCurrent());
        // a stroke drawn by Alice on page 0 of the stand-in's document D-2002, stored and queued as the program leaves it
        try (Connection conn = Database.getConnection(false);
                PreparedStatement stroke = conn.prepareStatement("insert into FREEHAND (ANNOTATION_ID, PAGE_NO, PRIVATE, AUTHOR_ID, "
                        + "AUTHOR_NAME, DOCUMENT_ID, SERVER_ID, CREATE_BY, CHANGE_COUNT, ANNOT_MODE, SEQUENCE_NO, COLOR, ERASE, POINTS, "
                        + "IS_ERASED, SIZE, OPACITY) values ('G-RT1', 0, 0, 1001, 'Alice Tan', 'D-2002', 'S-STANDIN-01', 1001, 1, "
                        + "'S', 1, 3, 0, '\"{10, 20}\" \"{40, 30}\"', 0, 1.5, 1)");
                PreparedStatement queued = conn.prepareStatement("insert into UPLOAD_DOCUMENT_ANNOTATION (ANNOTATION_ID, DOCUMENT_ID, "
                        + "SERVER_ID, CREATE_BY, ANNOTATION_TYPE, LAST_ACTION, PAGE_NO, CHANGE_COUNT, AUTHOR_ID, AUTHOR_NAME) "
                        + "values ('G-RT1', 'D-2002', 'S-STANDIN-01', 1001, 'F', 'I', 0, 1, 1001, 'Alice Tan')")) {
            stroke.executeUpdate();
            queued.executeUpdate();
            conn.commit();
        }

        assertTrue(new AnnotationUploader().isReady());
        Document2 back = DocumentAnnotations.createDocumentKey("D-2002", null);

        FreeHandStroke stroke = back.getPages().get(0).getFreeHandStrokes().get(0);
        assertEquals("G-RT1", stroke.getGuid());
        assertEquals(3, stroke.getColor());
        assertEquals(2, stroke.getPoints().size());
        assertEquals(30.0, stroke.getPoints().get(1).getY(), 0.0);
    }
}

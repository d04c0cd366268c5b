package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.constants.ViewerDefaults;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * A post-it edited after its upload is queued again, with its highlight, as their update: PostItModalHandler's
 * updateAnnotation saves the edit with markDirty and saveDetails, so the next upload sends the new text to the DMS and
 * the other members.
 */
public class EditedPostItQueueTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4E", "HIGHLIGHT", "POST_IT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void anEditedPostItIsQueuedAsItsUpdate() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabase();
        TestDevice.signIn("7", "S-V4E");
        SessionInfo.create("Ann", 7L, "S-V4E", false, null);
        HighlightAnnotation highlight = new HighlightAnnotation(ViewerDefaults.getRedColorItem());
        StickyNote note = new StickyNote();
        for (Annotation a : List.of(highlight, note)) {
            a.setDocumentId("D-V4E");
            a.setServerId("S-V4E");
            a.setAuthorId(7L);
            a.setCreatedAt(7L);
            a.setVisibility(AnnotationVisibility.SHARED);
        }
        highlight.setId("H-V4E");
        highlight.setPostItId("P-V4E");
        note.setId("P-V4E");
        note.setHighlightId("H-V4E");
        note.setLocation(new Point(50, 60));
        note.setText("A note");
        Database.run((SqlAction) conn -> {
            highlight.insert(conn);
            note.insert(conn);
        });
        // uploaded: their queued rows are gone
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4E", "UPLOAD_DOCUMENT_ANNOTATION");

        // as updateAnnotation saves the edit of a note on a highlight
        note.setText("A note edited");
        highlight.markDirty();
        Database.run((SqlAction) conn -> {
            highlight.saveDetails(conn);
            note.saveDetails(conn);
        });

        List<String> queued = new ArrayList<>();
        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement(
                        "select ANNOTATION_TYPE || LAST_ACTION from UPLOAD_DOCUMENT_ANNOTATION where DOCUMENT_ID = 'D-V4E' order by 1");
                ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                queued.add(rs.getString(1));
            }
        }
        assertEquals("the highlight and its note queued as updates", List.of("HU", "PU"), queued);
    }
}

package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * A pen stroke drawn in a meeting and undone before the upload leaves one queued upload row, its deletion: each
 * save of the stroke finds its queued row (the row is kept under the session's server), so the upload no longer
 * re-reads the deleted stroke from its earlier rows ("Record not found").
 */
public class DeletedStrokeQueueTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-V3Q", "FREEHAND", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void anUndoneStrokeIsQueuedOnceAsItsDeletion() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabase();
        TestDevice.signIn("7", "S-V3Q");
        SessionInfo.create("Ann", 7L, "S-V3Q", false, null);
        // as AnnotationFactory makes an own stroke in a meeting's viewer: the meeting's id beside the server's
        FreehandRecord stroke = new FreehandRecord() {
            @Override
            public void recalculateBounds(boolean recalculateAll) {
            }
        };
        stroke.setName("G-V3Q");
        stroke.setDocumentId("D-V3Q");
        stroke.setServerId("S-V3Q");
        stroke.setMeetingId("M-V3Q");
        stroke.setCreatedAt(7L);
        stroke.setAuthorId(7L);
        stroke.setPageNo(0);
        stroke.setVisibility(AnnotationVisibility.SHARED);
        stroke.addPoint(new AnnotationPoint(10, 10));
        stroke.addPoint(new AnnotationPoint(40, 30));

        Database.run((SqlAction) conn -> {
            stroke.insert(conn);
            stroke.delete(conn);
        });

        List<String> queued = new ArrayList<>();
        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement(
                        "select LAST_ACTION from UPLOAD_DOCUMENT_ANNOTATION where DOCUMENT_ID = 'D-V3Q'");
                ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                queued.add(rs.getString(1));
            }
        }
        assertEquals(List.of("D"), queued);
    }
}

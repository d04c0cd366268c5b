package com.tortaro.annotation.sync;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * In a meeting, another member's pen stroke comes in as an annotation delta (insert) and then its deletion (delete):
 * the viewer's sync listener (setPayload) takes the stroke off the page's stroke store as it deletes its row, so the
 * page no longer shows it.
 */
public class ReceivedStrokeDeleteTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V3R", "FREEHAND", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.deleteRows("MEETING_ID LIKE ?", "M-V3R%", "MEETING");
        TestDevice.signOut();
    }

    @Test
    public void aDeletedStrokeLeavesThePage() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a meeting's file, on its first page
        TestDevice.startSignedIn("S-V3R");
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V3R", "D-V3R", 1);
        viewer.setCurrentPage(viewer.getPageNumberInDocument("D-V3R", 0));
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        // the page's stored strokes loaded, as the page's first paint asks for them
        FreehandTable strokes = (FreehandTable) tools.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();
        AnnotationSyncListener sync = SwtUtils.getCurrentViewer().getViewerController().getConnection();

        // Bob's stroke on the file's first page, then its deletion, as the meeting server hands the deltas on
        Map<String, Object> drawn = stroke("I");
        Map<String, Object> points = new HashMap<>();
        points.put("FHPointsColor", 1);
        points.put("FHPointsPoints", new ArrayList<>(List.of("{10,10}", "{40,30}")));
        drawn.put("FHUUID", "G-V3R");
        drawn.put("FHAuthor", "Bob");
        drawn.put("FHPoints", points);
        sync.setPayload(viewer.getConnection(), batch(1, drawn));
        TestDevice.runQueued();
        assertEquals("the stroke is shown", 1, strokes.copyItems().size());

        Map<String, Object> deleted = stroke("D");
        deleted.put("annotId", "G-V3R");
        sync.setPayload(viewer.getConnection(), batch(2, deleted));
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();

        assertEquals("the page's store holds no stroke", 0, strokes.copyItems().size());
        int drawnInGroups = 0;
        for (AnnotationCollection<?> group : strokes.getCollections()) {
            drawnInGroups += group.snapshot().size();
        }
        assertEquals("no stroke is drawn", 0, drawnInGroups);
        assertEquals("its row is gone", 0, storedStrokes());
    }

    private static Map<String, Object> stroke(String action) {
        Map<String, Object> delta = new HashMap<>();
        delta.put("annotType", "F");
        delta.put("annotAction", action);
        delta.put("FHPageDocId", "D-V3R");
        delta.put("pageFilePageId", 1);
        delta.put("FHAuthorId", "8");
        return delta;
    }

    private static Map<String, Object> batch(int version, Map<String, Object> delta) {
        Map<String, Object> message = new HashMap<>();
        message.put("annotLatestVersion", version);
        message.put("annotChanges", new ArrayList<>(List.of(delta)));
        return message;
    }

    private static int storedStrokes() throws Exception {
        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement(
                        "select count(*) from FREEHAND where DOCUMENT_ID = 'D-V3R'");
                ResultSet rs = st.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }
}

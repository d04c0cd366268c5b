package com.tortaro.anywherepad.ui.erase;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * In a live meeting, erasing the drawings alone (EraserController.eraseAll with DRAWINGS, which reaches the page's
 * FreehandTable through HighlightController) sends the meeting the removal of each shared stroke of the page
 * (message 622 with the stroke's id under FHUUID and the meeting's id), not the stroke again. Erasing the drawings
 * and highlights together deletes the page's stored strokes, so they do not come back when the page loads again.
 */
public class EraseSharedDrawingsTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2E", "FREEHAND", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void erasingTheDrawingsSendsEachSharedStrokesRemoval() throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-V2E");
        storeStroke();
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V2E", TestDevice.file("D-V2E", 1));
        // the meeting's connection (a joined meeting's socket connection is in screen-share mode); what it hands to
        // its sender is kept
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        // the viewer opened on it as MeetingManager opens a meeting, on the document's first page
        DocumentViewerData viewer = TestDevice.openViewer(meeting, TestDevice.joinedConnection(sent));
        showStoredStroke(viewer);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        sent.clear();

        AnnotationTypeSet drawings = new AnnotationTypeSet();
        drawings.add(AnnotationType.DRAWINGS);
        tools.getRender().eraseAll(drawings);

        dispatchUntil(() -> !sent.isEmpty());
        TestDevice.runQueued();
        assertEquals("one message to the meeting", 1, sent.size());
        assertEquals("the stroke's removal", 622, sent.get(0).getCode());
        Map<?, ?> payload = (Map<?, ?>) sent.get(0).getPayload();
        assertEquals("G-V2E", payload.get("FHUUID"));
        assertEquals("M-V2E", payload.get("meetingId"));
    }

    @Test
    public void erasingDrawingsAndHighlightsDeletesThePagesStoredStrokes() throws Exception {
        TestDevice.startSignedIn("S-V2E");
        storeStroke();
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V2E", "D-V2E", 1);
        FreehandTable strokes = showStoredStroke(viewer);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();

        AnnotationTypeSet all = new AnnotationTypeSet();
        all.add(AnnotationType.DRAWINGS);
        all.add(AnnotationType.HIGHLIGHTS);
        tools.getRender().eraseAll(all);

        dispatchUntil(() -> strokes.copyItems().isEmpty());
        TestDevice.runQueued();
        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement("select count(*) from FREEHAND where SERVER_ID = 'S-V2E'");
                ResultSet rs = st.executeQuery()) {
            rs.next();
            assertEquals("the page's stored stroke is deleted", 0, rs.getInt(1));
        }
    }

    /** Shows the document's first page and waits until the stored stroke is on it. */
    private static FreehandTable showStoredStroke(DocumentViewerData viewer) throws InterruptedException {
        viewer.setCurrentPage(viewer.getPageNumberInDocument("D-V2E", 0));
        FreehandTable strokes = (FreehandTable) SwtUtils.getCurrentViewer().getController().getPanel().getMenu().getCurrentItem();
        dispatchUntil(() -> !strokes.copyItems().isEmpty());
        assertEquals("the stored stroke is on the page", 1, strokes.copyItems().size());
        return strokes;
    }

    /** Runs the display's events until done holds, for ten seconds at the most. */
    private static void dispatchUntil(BooleanSupplier done) throws InterruptedException {
        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
    }

    /** A shared pen stroke of the user (Ann, user 7) stored for the document's first page. */
    private static void storeStroke() throws Exception {
        try (Connection conn = Database.getConnection(false);
                PreparedStatement stroke = conn.prepareStatement("insert into FREEHAND (ANNOTATION_ID, PAGE_NO, PRIVATE, AUTHOR_ID, "
                        + "AUTHOR_NAME, DOCUMENT_ID, SERVER_ID, CREATE_BY, CHANGE_COUNT, ANNOT_MODE, SEQUENCE_NO, COLOR, ERASE, POINTS, "
                        + "IS_ERASED, SIZE, OPACITY, ANNOT_SYS_VERSION) values ('G-V2E', 0, 0, 7, 'Ann', 'D-V2E', 'S-V2E', 7, 1, 'S', 1, "
                        + "2, 0, '\"{10, 20}\" \"{40, 30}\"', 0, 1.5, 1, '')")) {
            stroke.executeUpdate();
            conn.commit();
        }
    }
}

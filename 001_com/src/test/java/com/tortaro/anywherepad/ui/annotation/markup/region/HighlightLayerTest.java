package com.tortaro.anywherepad.ui.annotation.markup.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.retention.RetentionPurger;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * A text highlight takes the viewer's layer when it is made. Drawn with the highlight tool (a press, drag and
 * release on the page's words) while the toolbar's AnnotationStateToggle is on Private, it is stored private (ANNOT_MODE
 * P), and the page deletion that "delete private" runs removes it; drawn after the user picks Shared, it is stored
 * shared (S) and that deletion keeps it. Each is stored, and queued for upload, with the meeting it is made in.
 */
public class HighlightLayerTest {

    private final String home = System.getProperty("user.home");
    private final Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2H", "HIGHLIGHT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aHighlightTakesTheTogglesLayerAndDeletePrivateRemovesThePrivateOne() throws Exception {
        // as AnywherePadMain starts, the main window at its size
        TestDevice.startInFullWindow("S-V2H");
        // a meeting's file whose page holds a line of text
        MeetingFile file = TestDevice.textFile("D-V2H");
        // the viewer opened on it as MeetingManager opens a meeting, on the file's page, the highlight tool picked
        DocumentViewerData viewer = TestDevice.openViewer(TestDevice.boardMeeting("M-V2H", file));
        TestDevice.runQueued();
        viewer.setCurrentPage(viewer.getPageNumberInDocument("D-V2H", 0));
        TestDevice.runQueued();
        ToolType tool = viewer.getActiveTool();
        viewer.setActiveTool(ToolType.HIGHLIGHT);
        ResolutionDisplayer page = SwtUtils.getViewer().getScreen().getMainViewerController()
                .getPage(viewer.getCurrentPageIndex());
        HighlightStore store = SwtUtils.getCurrentViewer().getController().getPanel().getToolbar().getCurrentStore();
        // the page's stored highlights loaded; the pointer enters the page (its tools take the page's store, whose words
        // are found in the background)
        TestDevice.awaitDatabaseQueue();
        page.handleMouseEntered(TestDevice.pageViewMouse(page, 70, 136));
        long end = System.currentTimeMillis() + 10000;
        while (store.getAccess() == null && System.currentTimeMillis() < end) {
            if (!SwtUtils.getDisplay().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertNotNull("the page's words are found", store.getAccess());
        AnnotationStateToggle toggle = TestDevice.find(SwtUtils.mainComposite, AnnotationStateToggle.class).get(0);

        // on Private, the first two words; then on Shared, the last two
        toggle.selectOrder(AnnotationVisibility.PRIVATE.getOrder());
        String onPrivate = drag(page, store, 70, 190);
        toggle.selectOrder(AnnotationVisibility.SHARED.getOrder());
        String onShared = drag(page, store, 240, 335);
        viewer.setActiveTool(tool);

        assertEquals("stored private, in the meeting", "P 1 M-V2H", row(onPrivate));
        assertEquals("stored shared, in the meeting", "S 0 M-V2H", row(onShared));
        assertEquals("its upload row names the meeting", "M-V2H", uploadMeeting(onShared));

        // delete private, for the page (DeleteAnnotationsThread at PAGE_LVL)
        Page shown = viewer.getPageInfo(viewer.getCurrentPageIndex());
        try (Connection conn = Database.openConnection(false)) {
            RetentionPurger.deleteAnnotations(conn, "PAGE_LVL", shown.getPageType(), true, shown.getPageNumber(), true);
            conn.commit();
        }
        assertEquals("the private highlight is deleted", null, row(onPrivate));
        assertEquals("the shared one stays", "S 0 M-V2H", row(onShared));
    }

    /** The highlight tool's drag along the line of text from x to x2 (the forwarders hand the page its mouse); the new highlight's id. */
    private static String drag(ResolutionDisplayer page, HighlightStore store, int x, int x2) throws Exception {
        List<String> before = ids(store);
        page.handleMousePressed(TestDevice.pageViewMouse(page, x, 136));
        page.handleMouseDragged(TestDevice.pageViewMouse(page, (x + x2) / 2, 136));
        page.handleMouseDragged(TestDevice.pageViewMouse(page, x2, 136));
        page.handleMouseReleased(TestDevice.pageViewMouse(page, x2, 136));
        TestDevice.runQueued();
        List<String> made = ids(store);
        made.removeAll(before);
        assertEquals("one highlight made", 1, made.size());
        return made.get(0);
    }

    private static List<String> ids(HighlightStore store) {
        List<String> ids = new ArrayList<>();
        for (HighlightAnnotation highlight : store.getAnnotations()) {
            ids.add(highlight.getId());
        }
        return ids;
    }

    /** The highlight's stored mode, private flag and meeting, or null when it has no row. */
    private static String row(String id) throws Exception {
        return firstRow("select ANNOT_MODE, PRIVATE, MEETING_ID from HIGHLIGHT where ANNOTATION_ID = ? and SERVER_ID = 'S-V2H'", id);
    }

    /** The meeting of the highlight's first upload row. */
    private static String uploadMeeting(String id) throws Exception {
        return firstRow("select MEETING_ID from UPLOAD_DOCUMENT_ANNOTATION where ANNOTATION_ID = ? and SERVER_ID = 'S-V2H'", id);
    }

    /** The first row's columns, joined by spaces, or null when there is none. */
    private static String firstRow(String sql, String id) throws Exception {
        try (Connection conn = Database.getConnection(false); PreparedStatement st = conn.prepareStatement(sql)) {
            st.setString(1, id);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                StringJoiner row = new StringJoiner(" ");
                for (int column = 1; column <= rs.getMetaData().getColumnCount(); column++) {
                    row.add(rs.getString(column));
                }
                return row.toString();
            }
        }
    }
}

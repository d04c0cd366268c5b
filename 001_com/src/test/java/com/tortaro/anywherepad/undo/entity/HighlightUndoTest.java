package com.tortaro.anywherepad.undo.entity;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.actions.HighlightMoveHandler;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * Undoing a text highlight just made (the RepositoryInsertUndoEvent the highlight tool pushes for it) takes it off
 * the page and sends its removal (601); the removal, received by the other member, takes it off their page too.
 */
public class HighlightUndoTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2U", "HIGHLIGHT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void anUndoneHighlightLeavesBothPages() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file, on its page
        TestDevice.startSignedIn("S-V2U");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-V2U", TestDevice.file("D-V2U", 1)), connection);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V2U", 0);
        viewer.setCurrentPage(page);
        TestDevice.runQueued();
        HighlightStore store = SwtUtils.getCurrentViewer().getController().getPanel().getToolbar().getCurrentStore();
        TestDevice.awaitDatabaseQueue();

        // a shared highlight stored on the page, with the step TextStyleHighlightTool.finish pushes for it
        HighlightAnnotation highlight = new HighlightAnnotation(HighlightColor.YELLOW);
        highlight.setName("H-V2U");
        highlight.setDocumentId("D-V2U");
        highlight.setPageNo(store.getFilePageNumber());
        highlight.setVisibility(AnnotationVisibility.SHARED);
        store.addItem(highlight);
        viewer.getUndoManager().pushAsync(new RepositoryInsertUndoEvent(viewer, store, highlight, page));
        long end = System.currentTimeMillis() + 10000;
        while (viewer.getUndoManager().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        TestDevice.runQueued();
        assertEquals("its row written", 1, rows());
        sent.clear();

        // the viewer's undo (RefreshAction: undoGroup of the current page)
        viewer.getUndoManager().undoGroup(page);
        TestDevice.runQueued();
        assertEquals("gone from the page", 0, store.getAnnotations().size());
        assertEquals("its removal sent", 601, sent.get(0).getCode());
        assertEquals("its row deleted", 0, rows());

        // the other member's page holds it (as received); the removal arrives there
        store.addItem(highlight);
        new HighlightMoveHandler(601, sent.get(0).getPayload(), connection).run();
        TestDevice.runQueued();
        assertEquals("gone from the other member's page", 0, store.getAnnotations().size());
    }

    private static int rows() throws Exception {
        TestDevice.awaitDatabaseQueue();
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement("select count(*) from HIGHLIGHT where ANNOTATION_ID = ?")) {
            st.setString(1, "H-V2U");
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        }
    }
}

package com.tortaro.anywherepad.b.annotation;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * V4: a deleted post-it (PostItModalHandler.commitPostIt with empty text, for a note on no highlight) leaves no row,
 * so it does not come back when the page's notes are loaded again.
 */
public class PostItDeleteTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4D", "POST_IT");
        TestDevice.signOut();
    }

    @Test
    public void aDeletedPostItLeavesNoRow() throws Exception {
        TestDevice.startSignedIn("S-V4D");
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V4D", TestDevice.file("D-V4D", 1));
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V4D", 0);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        PostItManager postIts = (PostItManager) tools.getZoom().getItem(page);
        TestDevice.awaitDatabaseQueue();
        StickyNote note = new StickyNote();
        note.setId("P-V4D");
        note.setMeetingId(viewer.getMeetingId());
        note.setDocumentId("D-V4D");
        note.setCreatorId(7);
        note.setCreatorName("Ann");
        note.setPageNumber(0);
        note.setLocation(new Point(50, 60));
        note.setText("A note");
        note.setVisibility(AnnotationVisibility.SHARED);
        note.setCreatedAt(LocalDateTime.now());
        note.markDirty();
        Database.execute(conn -> {
            postIts.insertItem(conn, note);
        });
        assertEquals("its row written", 1, rows());

        note.setText("");
        note.markDirty();
        Database.execute(conn -> {
            note.saveDetails(conn);
            postIts.deleteItemWith(conn, note);
        });

        assertEquals("its row deleted", 0, rows());
    }

    private static int rows() throws Exception {
        TestDevice.awaitDatabaseQueue();
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement("select count(*) from POST_IT where ANNOTATION_ID = ?")) {
            st.setString(1, "P-V4D");
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        }
    }
}

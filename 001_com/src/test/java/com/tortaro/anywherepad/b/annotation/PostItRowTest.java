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
 * A post-it's row. One committed as private (PostItModalHandler's insert) is private again when the page's notes
 * are loaded from the database, as after a restart; a deleted one (PostItModalHandler.commitPostIt with empty text,
 * for a note on no highlight) leaves no row, so it does not come back.
 */
public class PostItRowTest {

    private final String home = System.getProperty("user.home");
    private PostItManager postIts;

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4R", "POST_IT");
        TestDevice.signOut();
    }

    @Test
    public void aPrivatePostItLoadsPrivate() throws Exception {
        savedNote("Private note", AnnotationVisibility.PRIVATE);

        postIts.reload();
        TestDevice.awaitDatabaseQueue();

        assertEquals(AnnotationVisibility.PRIVATE, postIts.findNoteById("P-V4R").getVisibility());
    }

    @Test
    public void aDeletedPostItLeavesNoRow() throws Exception {
        StickyNote note = savedNote("A note", AnnotationVisibility.SHARED);
        assertEquals("its row written", 1, rows());

        note.setText("");
        note.markDirty();
        Database.execute(conn -> {
            note.saveDetails(conn);
            postIts.deleteItemWith(conn, note);
        });

        assertEquals("its row deleted", 0, rows());
    }

    /** A meeting file's page opened in the viewer, and a note saved on it through the page's PostItManager. */
    private StickyNote savedNote(String text, AnnotationVisibility visibility) throws Exception {
        TestDevice.startSignedIn("S-V4R");
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V4R", TestDevice.file("D-V4R", 1));
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V4R", 0);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        postIts = (PostItManager) tools.getZoom().getItem(page);
        TestDevice.awaitDatabaseQueue();
        StickyNote note = new StickyNote();
        note.setId("P-V4R");
        note.setMeetingId(viewer.getMeetingId());
        note.setDocumentId("D-V4R");
        note.setCreatorId(7);
        note.setCreatorName("Ann");
        note.setPageNumber(0);
        note.setLocation(new Point(50, 60));
        note.setText(text);
        note.setVisibility(visibility);
        note.setCreatedAt(LocalDateTime.now());
        note.markDirty();
        try (Connection conn = Database.getConnection(false)) {
            postIts.insertItem(conn, note);
            conn.commit();
        }
        return note;
    }

    private static int rows() throws Exception {
        TestDevice.awaitDatabaseQueue();
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement("select count(*) from POST_IT where ANNOTATION_ID = ?")) {
            st.setString(1, "P-V4R");
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        }
    }
}

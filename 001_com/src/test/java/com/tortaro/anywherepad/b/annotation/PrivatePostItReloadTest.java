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
import java.time.LocalDateTime;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * V4: a post-it committed as private (PostItModalHandler's insert) is private again when the page's notes are loaded
 * from the database, as after a restart.
 */
public class PrivatePostItReloadTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4P", "POST_IT");
        TestDevice.signOut();
    }

    @Test
    public void aPrivatePostItLoadsPrivate() throws Exception {
        TestDevice.startSignedIn("S-V4P");
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V4P", TestDevice.file("D-V4P", 1));
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V4P", 0);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        PostItManager postIts = (PostItManager) tools.getZoom().getItem(page);
        TestDevice.awaitDatabaseQueue();
        StickyNote note = new StickyNote();
        note.setId("P-V4P");
        note.setMeetingId(viewer.getMeetingId());
        note.setDocumentId("D-V4P");
        note.setCreatorId(7);
        note.setCreatorName("Ann");
        note.setPageNumber(0);
        note.setLocation(new Point(50, 60));
        note.setText("Private note");
        note.setVisibility(AnnotationVisibility.PRIVATE);
        note.setCreatedAt(LocalDateTime.now());
        note.markDirty();
        try (Connection conn = Database.getConnection(false)) {
            postIts.insertItem(conn, note);
            conn.commit();
        }

        postIts.reload();
        TestDevice.awaitDatabaseQueue();

        assertEquals(AnnotationVisibility.PRIVATE, postIts.findById2("P-V4P").getVisibility());
    }
}

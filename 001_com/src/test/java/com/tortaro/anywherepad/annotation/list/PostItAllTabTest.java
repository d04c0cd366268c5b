package com.tortaro.anywherepad.annotation.list;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * The side panel's notes list (AnnotationListPanel, its All tab) lists a plain post-it of the open meeting's page
 * and leaves off an important one (an action item), as both are committed to the page (PostItModalHandler's insert).
 */
public class PostItAllTabTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4L", "POST_IT", "MEETING_SCHED", "MEETING_SCHED_AGENDA",
                "MEETING_SCHED_AGENDA_FILE", "MEETING_SCHED_SCHEDULE", "DMS_USER");
        TestDevice.signOut();
    }

    @Test
    public void allListsThePlainPostItOnly() throws Exception {
        // as AnywherePadMain starts; the meeting as the meeting list download stores it
        TestDevice.startSignedIn("S-V4L");
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V4L", TestDevice.file("D-V4L", 1));
        MeetingList list = new MeetingList();
        list.addMeeting(meeting);
        ServerDataUtils.saveMeetings(list, false, false, AppContext.getLoginUser());
        // the viewer opened on it as MeetingManager opens it
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V4L", 0);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        PostItManager postIts = (PostItManager) tools.getZoom().getItem(page);
        // its stored notes loaded before two are added, as the page's first paint asks for them
        TestDevice.awaitDatabaseQueue();
        // two notes committed as PostItModalHandler inserts one: a plain one, and one with the important box ticked
        try (Connection conn = Database.getConnection(false)) {
            postIts.insertItem(conn, note(viewer, "P-V4L1", "Plain note", false, new Point(50, 60)));
            postIts.insertItem(conn, note(viewer, "P-V4L2", "Action note", true, new Point(90, 160)));
            conn.commit();
        }

        // the side panel's annotations tab as DISPLAY_SIDE_PANEL_TAB shows it, on its first tab (All)
        FigureCanvas canvas = TestDevice.showAnnotationList();
        List<AnnotationListItem> rows = TestDevice.find(canvas.getContents(), AnnotationListItem.class);
        assertEquals("one row, the plain note", 1, rows.size());
    }

    private static StickyNote note(DocumentViewerData viewer, String id, String text, boolean important, Point at) {
        StickyNote note = new StickyNote();
        note.setId(id);
        note.setMeetingId(viewer.getMeetingId());
        note.setDocumentId("D-V4L");
        note.setCreatorId(7);
        note.setCreatorName("Ann");
        note.setPageNumber(0);
        note.setLocation(at);
        note.setText(text);
        note.setVisibility(AnnotationVisibility.SHARED);
        note.setCreatedAt(LocalDateTime.now());
        note.setActionItemFlag(important);
        note.markDirty();
        return note;
    }

}

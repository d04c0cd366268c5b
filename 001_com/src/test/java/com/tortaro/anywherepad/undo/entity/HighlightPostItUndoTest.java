package com.tortaro.anywherepad.undo.entity;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * In a live meeting, undoing a shared post-it that was added to a highlight (the TransactionUndoEvent that
 * PostItModalHandler pushes for it) sends the others the post-it update of that highlight (message 603) with an empty
 * text, which clears their post-it, and no realtime post-it message (604).
 */
public class HighlightPostItUndoTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4U", "HIGHLIGHT", "POST_IT");
        TestDevice.signOut();
    }

    @Test
    public void undoingAHighlightsPostItSendsThePostItUpdate() throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-V4U");
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V4U", TestDevice.file("D-V4U", 1));
        // the meeting's connection (a joined meeting's socket connection is in screen-share mode), the local user
        // presenting; what it hands to its sender is kept
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        connection.setLocalName("7");
        connection.setCurrentId("7");
        // the viewer opened on it as MeetingManager opens a meeting
        DocumentViewerData viewer = TestDevice.openViewer(meeting, connection);
        Display display = SwtUtils.getDisplay();
        while (display.readAndDispatch()) {
            // what opening queued
        }
        int page = viewer.getPageNumberInDocument("D-V4U", 0);
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        HighlightStore highlights = (HighlightStore) tools.getToolbar().getItem(page);
        PostItManager postIts = (PostItManager) tools.getZoom().getItem(page);
        // their stored annotations loaded before the highlight is added, as the page's first paint asks for them
        TestDevice.awaitDatabaseQueue();
        HighlightAnnotation highlight = new HighlightAnnotation(HighlightColor.GREEN);
        highlight.setName("H-V4U");
        highlight.setVisibility(AnnotationVisibility.SHARED);
        highlights.addHighlight(highlight);
        StickyNote note = new StickyNote();
        note.setId("P-V4U");
        note.setHighlightId("H-V4U");
        note.setVisibility(AnnotationVisibility.SHARED);
        highlight.setPostItId("P-V4U");
        // the step PostItModalHandler.commitPostIt records for a post-it opened from a highlight
        viewer.getUndoManager().pushAsync(new TransactionUndoEvent(viewer, postIts, highlights, note, page));
        // the step is pushed on the undo manager's own thread: it is on the stack before the undo
        long end = System.currentTimeMillis() + 10000;
        while (viewer.getUndoManager().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        TestDevice.runQueued();
        sent.clear();

        viewer.getUndoManager().undoGroup(page);

        assertEquals("one message to the meeting", 1, sent.size());
        assertEquals("the post-it update", 603, sent.get(0).getCode());
        Map<?, ?> payload = (Map<?, ?>) sent.get(0).getPayload();
        assertEquals("of the highlight", "H-V4U", payload.get("HIGHLIGHT_ID"));
        assertEquals("with no text: the post-it is cleared", "", payload.get("HIGHLIGHT_POST_IT_TEXT"));
    }
}

package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItEventRegistrar;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * A member following the presenter sees the presenter's post-it in his dialog as she writes it, and the dialog
 * closes when she closes hers (the meeting's 600, 605, 604 and 606, each run as the meeting's message pool runs it);
 * her note is kept on his device as hers.
 */
public class PresenterPostItFollowedTest {

    private final String home = System.getProperty("user.home");
    private ServerConnection connection;
    private int page;

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8F", "POST_IT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void thePresentersTypingReachesTheOpenDialog() throws Exception {
        DocumentViewerData viewer = openPresentersPostIt();
        receive(new HighlightNoteHandler(604, typed("Budget first"), connection));
        assertEquals("Budget first", viewer.getPostItHandler().getPostItData().getText());
    }

    /**
     * Her note is stored on his device as one row, his copy (CREATE_BY, Ann 7) of her note (AUTHOR_ID, Alice 9), and
     * without an upload row, so his client does not upload it as his.
     */
    @Test
    public void theReceivedPostItIsOneRowOfItsSenderNotQueuedForUpload() throws Exception {
        openPresentersPostIt();
        receive(new HighlightNoteHandler(604, typed("B"), connection));
        receive(new HighlightNoteHandler(604, typed("Bu"), connection));
        assertEquals("1 7 9 Bu", query("select count(*), max(CREATE_BY), max(AUTHOR_ID), max(MESSAGE) from POST_IT"
                + " where ANNOTATION_ID = 'P-M8F'"));
        assertEquals("0", query("select count(*) from UPLOAD_DOCUMENT_ANNOTATION where ANNOTATION_ID = 'P-M8F'"));
    }

    @Test
    public void thePresentersCloseClosesTheDialog() throws Exception {
        DocumentViewerData viewer = openPresentersPostIt();
        Map<String, Object> close = new HashMap<>();
        close.put("PAGE_NO", page);
        receive(new HighlightDeselectHandler(606, close, connection));
        assertFalse("closed", viewer.isPostItVisible());
    }

    /** The member follows the presenter (302); her new post-it (600) is opened to him (605). */
    private DocumentViewerData openPresentersPostIt() throws Exception {
        TestDevice.startInFullWindow("S-M8F");
        new PostItEventRegistrar().execute();
        AppContext.setAnnotating(false); // he holds no tool (an earlier test may have left one)
        connection = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8F", TestDevice.file("D-M8F", 1)), connection);
        TestDevice.runQueued();
        page = viewer.getPageNumberInDocument("D-M8F", 0);
        new StartTimerAction(302, new ArrayList<>(Arrays.asList("S-M8F/9", page)), connection).run();
        TestDevice.runQueued();

        // as AnnotationNotifier.createNote sends it: the note's point negated, no size, no text
        Map<String, Object> create = ReceivedHighlightShownTest.created("P-M8F", "{{-150, -200}, {0, 0}}", "Alice",
                "M-M8F", "D-M8F", page);
        receive(new HighlightCreateHandler(600, create, connection));
        Map<String, Object> select = new HashMap<>();
        select.put("HIGHLIGHT_ID", "P-M8F");
        select.put("PAGE_NO", page);
        receive(new HighlightSelectHandler(605, select, connection));
        assertTrue("opened to him", viewer.isPostItVisible());
        return viewer;
    }

    /** Her typing, as the presenter's dialog sends it live (AnnotationNotifier's 604). */
    private Map<String, Object> typed(String text) {
        Map<String, Object> typed = new HashMap<>();
        typed.put("HIGHLIGHT_ID", "P-M8F");
        typed.put("PAGE_NO", page);
        typed.put("HIGHLIGHT_POST_IT_TEXT", text);
        typed.put("HIGHLIGHT_POST_IT_DATE", "");
        typed.put("HIGHLIGHT_POST_IT_IMPORTANT", 0);
        typed.put("reminderDays", 1);
        return typed;
    }

    private static String query(String sql) throws Exception {
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement(sql);
                ResultSet rs = st.executeQuery()) {
            rs.next();
            StringBuilder row = new StringBuilder(rs.getString(1));
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(' ').append(rs.getString(i));
            }
            return row.toString();
        }
    }

    /** Runs the message's handler off the display thread, as the meeting's pool does, the display answering it. */
    private static void receive(Runnable handler) throws Exception {
        Thread pool = new Thread(handler);
        pool.start();
        long end = System.currentTimeMillis() + 30000;
        while (pool.isAlive() && System.currentTimeMillis() < end) {
            TestDevice.runQueued();
        }
        assertFalse("handled", pool.isAlive());
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();
    }
}

package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItEventRegistrar;
import com.tortaro.anywherepad.utils.SwtUtils;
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
 * V4/M8: the presenter's post-it received live (600, then her typing as 604) is stored on the member's device as one
 * row, his copy (CREATE_BY) of her note (AUTHOR_ID), and without an upload row, so his client does not upload it as his.
 */
public class ReceivedPostItStoredTest {

    private final String home = System.getProperty("user.home");
    private final org.eclipse.swt.graphics.Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8S", "POST_IT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aReceivedPostItIsOneRowOfItsSenderNotQueuedForUpload() throws Exception {
        // Ann (7) in a joined meeting on the file's page; Alice (9) makes a post-it there
        TestDevice.startInFullWindow("S-M8S");
        // the post-it dialog's handlers, as AnywherePadMain registers them
        new PostItEventRegistrar().execute();
        ServerConnection connection = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8S", TestDevice.file("D-M8S", 1)), connection);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-M8S", 0);
        viewer.setCurrentPage(page);
        TestDevice.runQueued();

        Map<String, Object> note = new HashMap<>();
        note.put("highlightId", "P-M8S");
        note.put("highlightRects", new ArrayList<>(Arrays.asList("{{-150, -200}, {0, 0}}")));
        note.put("isPrivate", false);
        note.put("important", 0);
        note.put("postIt", "");
        note.put("color", 1);
        note.put("author", "Alice");
        note.put("createBy", "9");
        note.put("changeCount", 0);
        note.put("meetingId", "M-M8S");
        note.put("reminderDays", 1);
        Map<String, Object> create = new HashMap<>();
        create.put("DICT_OBJ", note);
        create.put("PAGE_NO", page);
        create.put("annotationDt", "2026/12/15 10:00:00");
        create.put("documentId", "D-M8S");
        create.put("pageFilePageId", 1);
        new HighlightCreateHandler(600, create, connection).run();
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();

        // her typing, as the presenter's dialog sends it live (AnnotationNotifier's 604)
        for (String text : new String[] { "B", "Bu" }) {
            Map<String, Object> typed = new HashMap<>();
            typed.put("PAGE_NO", page);
            typed.put("HIGHLIGHT_ID", "P-M8S");
            typed.put("HIGHLIGHT_POST_IT_TEXT", text);
            typed.put("HIGHLIGHT_POST_IT_DATE", "");
            typed.put("HIGHLIGHT_POST_IT_IMPORTANT", 0);
            typed.put("reminderDays", 1);
            // on a message thread, as the dispatcher runs it: the note it opens waits for the display
            Thread handler = new Thread(new HighlightNoteHandler(604, typed, connection));
            handler.start();
            while (handler.isAlive()) {
                TestDevice.runQueued();
            }
            TestDevice.awaitDatabaseQueue();
        }

        assertEquals("1 7 9 Bu", query("select count(*), max(CREATE_BY), max(AUTHOR_ID), max(MESSAGE) from POST_IT"
                + " where ANNOTATION_ID = 'P-M8S'"));
        assertEquals("0", query("select count(*) from UPLOAD_DOCUMENT_ANNOTATION where ANNOTATION_ID = 'P-M8S'"));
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
}

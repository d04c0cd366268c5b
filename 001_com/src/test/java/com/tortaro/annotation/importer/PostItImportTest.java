package com.tortaro.annotation.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session.SessionInfo;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A post-it another participant put on a highlight arrives with the document's annotations and is
 * stored on the device (DocumentAnnotations.saveDocumentKey, as MeetingManager does after the download);
 * an important note also becomes an action item.
 */
public class PostItImportTest {

    private static final String XML = "<document id=\"D-V4\" sync_date=\"1700000000000\"><page id=\"2\"><highlights>"
            + "<highlight guid=\"H-V4\" action=\"I\" createBy=\"9\" createByName=\"Bob\" changeCount=\"1\" isPrivate=\"0\">"
            + "<rect>\"{{10,20}, {110,40}}\"</rect>"
            + "<note post_dt=\"1700000000000\" important_ind=\"1\" status=\"O\" assignTo=\"Ann\">Check the figures</note>"
            + "</highlight></highlights></page></document>";

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-V4", "POST_IT", "HIGHLIGHT", "ACTION_ITEM");
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void downloadedPostItIsStoredOnItsHighlightAndAsAnActionItem() throws Exception {
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-V4");
        AppContext.setLoginUser(user);
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(XML));
        Document2 downloaded = (Document2) digester.getRoot();

        try (Connection conn = Database.getConnection(false)) {
            DocumentAnnotations.saveDocumentKey(downloaded, conn);
            conn.commit();
        }

        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement("select p.MESSAGE, p.IMPORTANT_IND, p.ANNOTATION_ID, h.POST_IT_ID"
                        + " from POST_IT p join HIGHLIGHT h on h.ANNOTATION_ID = p.HIGHLIGHT_ID"
                        + " where p.HIGHLIGHT_ID = ? and p.SERVER_ID = ?")) {
            st.setString(1, "H-V4");
            st.setString(2, "S-V4");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue("the post-it is stored on its highlight", rs.next());
                assertEquals("Check the figures", rs.getString(1));
                assertEquals(1, rs.getInt(2));
                assertEquals(rs.getString(3), rs.getString(4));
                String postItId = rs.getString(3);
                assertFalse(rs.next());
                try (PreparedStatement ai = conn.prepareStatement(
                        "select ASSIGN_TO, STATUS from ACTION_ITEM where ACTION_ITEM_ID = ? and SERVER_ID = ?")) {
                    ai.setString(1, postItId);
                    ai.setString(2, "S-V4");
                    try (ResultSet item = ai.executeQuery()) {
                        assertTrue("the important note is an action item", item.next());
                        assertEquals("Ann", item.getString(1));
                        assertEquals("O", item.getString(2));
                    }
                }
            }
        }
    }
}

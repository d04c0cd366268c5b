package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.annotation.Highlight;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ActionItemAssignee;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.i18n.LocaleManager;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * A post-it note that is an action item, queued for upload (POST_IT row + UPLOAD_DOCUMENT_ANNOTATION "P"), is
 * sent by the annotation upload (AnnotationSyncer -> AnnotationXmlBuilder -> HttpAnnotationUploader) with its main
 * assignee and the item's other assignees as the device database of a fresh install holds them (ACTION_ITEM_ASSIGNEE,
 * written by ActionItemAssignee as the dialog's save and the note import write it), so the DMS can notify them.
 */
public class PostItAssigneesUploadTest {

    private HttpServer server;

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-AI2P", "POST_IT", "ACTION_ITEM", "ACTION_ITEM_ASSIGNEE", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aQueuedActionItemNoteIsSentWithItsOtherAssignees() throws Exception {
        TestDevice.openDatabase();
        AppContext.applyLocale(LocaleManager.getCurrent());
        User user = TestDevice.signIn("7", "S-AI2P");
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/annotUpload", body -> {
            sent.add(body);
            return "<eim><status>1</status><message>SUCCESS</message></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        try (Connection conn = Database.getConnection(false);
                PreparedStatement note = conn.prepareStatement("insert into POST_IT (ANNOTATION_ID, PAGE_NO, PRIVATE, AUTHOR_ID, "
                        + "AUTHOR_NAME, DOCUMENT_ID, SERVER_ID, CREATE_BY, CHANGE_COUNT, ANNOT_MODE, LOCATION, MESSAGE, IMPORTANT_IND, "
                        + "ACTION_ITEM_ID) values ('N-AI2', 0, 0, 7, 'Ann', 'D-AI2P', 'S-AI2P', 7, 1, 'S', '{40, 50}', 'Check the totals', "
                        + "1, 'N-AI2')");
                PreparedStatement item = conn.prepareStatement("insert into ACTION_ITEM (ACTION_ITEM_ID, ASSIGN_TO, ASSIGN_USER_ID, "
                        + "STATUS, SERVER_ID, CREATE_BY) values ('N-AI2', 'Bob Lim', '8', 'O', 'S-AI2P', 7)");
                PreparedStatement queued = conn.prepareStatement("insert into UPLOAD_DOCUMENT_ANNOTATION (ANNOTATION_ID, DOCUMENT_ID, "
                        + "SERVER_ID, CREATE_BY, ANNOTATION_TYPE, LAST_ACTION, PAGE_NO, CHANGE_COUNT, AUTHOR_ID, AUTHOR_NAME) "
                        + "values ('N-AI2', 'D-AI2P', 'S-AI2P', 7, 'P', 'I', 0, 1, 7, 'Ann')")) {
            note.executeUpdate();
            item.executeUpdate();
            queued.executeUpdate();
            ActionItemAssignee.saveAssignees(conn, "N-AI2", Arrays.asList(new Attendee("9", "Cy Tan"), new Attendee("", "Dee Guest")));
            conn.commit();
        }

        assertTrue(new AnnotationSyncer(new HttpAnnotationUploader()).syncAnnotations(user, "D-AI2P"));

        assertEquals(1, sent.size());
        String body = URLDecoder.decode(sent.get(0), StandardCharsets.UTF_8);
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(body.substring(body.indexOf("<?xml"))));
        Highlight back = ((Document2) digester.getRoot()).getPages().get(0).getHighlights().get(0);
        assertEquals("N-AI2", back.getGuid());
        assertEquals("8", back.getNote().getAssignUserId());
        List<Attendee> others = back.getNote().getAssignees();
        assertEquals("the other assignees, in their order", 2, others.size());
        assertEquals("a user by id alone", "9", others.get(0).getId());
        assertEquals("a guest by name", "Dee Guest", others.get(1).getName());
    }
}

package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.annotation.Document2;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.DocumentDigester;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * A stored pen stroke queued for upload (FREEHAND row + UPLOAD_DOCUMENT_ANNOTATION "I") is sent by the
 * annotation upload (AnnotationSyncer -> AnnotationXmlBuilder -> HttpAnnotationUploader) with its id, action,
 * author and colour, so the DMS keeps the stroke as the user's own and the reader brings it back as the same stroke.
 */
public class StrokeUploadTest {

    private HttpServer server;

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V3", "FREEHAND", "UPLOAD_DOCUMENT_ANNOTATION");
    }

    @Test
    public void aQueuedStrokeIsSentWithItsIdActionAuthorAndColour() throws Exception {
        TestDevice.openDatabase();
        // the locale, applied at start as AnywherePadMain.start does (the stroke's upload date is formatted with it)
        AppContext.applyLocale(LocaleManager.getCurrent());
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/annotUpload", body -> {
            sent.add(body);
            return "<eim><status>1</status><message>SUCCESS</message></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        try (Connection conn = Database.getConnection(false);
                PreparedStatement stroke = conn.prepareStatement("insert into FREEHAND (ANNOTATION_ID, PAGE_NO, PRIVATE, AUTHOR_ID, "
                        + "AUTHOR_NAME, DOCUMENT_ID, SERVER_ID, CREATE_BY, CHANGE_COUNT, ANNOT_MODE, SEQUENCE_NO, COLOR, ERASE, POINTS, "
                        + "IS_ERASED, SIZE, OPACITY) values ('G-V3', 0, 0, 7, 'Ann', 'D-V3', 'S-V3', 7, 1, 'S', 1, 2, 0, "
                        + "'\"{10, 20}\" \"{40, 30}\"', 0, 1.5, 1)");
                PreparedStatement queued = conn.prepareStatement("insert into UPLOAD_DOCUMENT_ANNOTATION (ANNOTATION_ID, DOCUMENT_ID, "
                        + "SERVER_ID, CREATE_BY, ANNOTATION_TYPE, LAST_ACTION, PAGE_NO, CHANGE_COUNT, AUTHOR_ID, AUTHOR_NAME) "
                        + "values ('G-V3', 'D-V3', 'S-V3', 7, 'F', 'I', 0, 1, 7, 'Ann')")) {
            stroke.executeUpdate();
            queued.executeUpdate();
            conn.commit();
        }
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-V3");

        assertTrue(new AnnotationSyncer(new HttpAnnotationUploader()).syncAnnotations(user, "D-V3"));

        assertEquals(1, sent.size());
        String body = URLDecoder.decode(sent.get(0), StandardCharsets.UTF_8);
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(body.substring(body.indexOf("<?xml"))));
        FreeHandStroke back = ((Document2) digester.getRoot()).getPages().get(0).getFreeHandStrokes().get(0);
        assertEquals("G-V3", back.getGuid());
        assertEquals("I", back.getAction());
        assertEquals(7L, back.getCreateBy());
        assertEquals(2, back.getColor());
    }
}

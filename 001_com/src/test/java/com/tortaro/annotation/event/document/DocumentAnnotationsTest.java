package com.tortaro.annotation.event.document;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.annotation.Document2;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.Page;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Opening a meeting downloads each document's annotations from the DMS and reads them into pages. */
public class DocumentAnnotationsTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/annotDownload", body -> {
            received.set(body);
            return "<document id=\"D-9\" sync_date=\"1700000000000\"><page id=\"3\">"
                    + "<freehand_strokes><stroke freehand_id=\"41\" isErase=\"0\" isPrivate=\"1\">"
                    + "<points>\"{10, 20}\" \"{11.5, -3}\"</points></stroke></freehand_strokes>"
                    + "<highlights><highlight isPrivate=\"0\"><rect>\"{{1,2}, {3,4}}\"</rect>"
                    + "<note post_dt=\"5\">Check figure</note></highlight></highlights>"
                    + "</page></document>";
        });
        // no proxy record: the local database is not built in this test
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadedAnnotationsAreReadIntoTheDocumentsPages() {
        Document2 doc = DocumentAnnotations.createDocumentKey("D-9", "12345");

        assertEquals("D-9", doc.getDocumentId());
        assertEquals(1700000000000L, doc.getSyncDate().getTime());
        Page page = doc.getPages().get(0);
        assertEquals(3, page.getPageId());
        FreeHandStroke stroke = page.getFreeHandStrokes().get(0);
        assertEquals(41, stroke.getFreeHandId());
        assertEquals(1, stroke.getPrivateInd());
        assertEquals(2, stroke.getPoints().size());
        assertEquals(-3.0, stroke.getPoints().get(1).getY(), 0.0);
        Highlight highlight = page.getHighlights().get(0);
        assertEquals(1, highlight.getRectangles().size());
        assertEquals("Check figure", highlight.getNote().getNote());
        // the document and the last refresh time go as DOC_ID and SYNC_DATE
        String body = received.get();
        assertEquals(true, body.contains("DOC_ID=D-9") && body.contains("SYNC_DATE=12345"));
    }
}

package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.Page;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The annotations queued for a document are posted to the DMS in the form the download reads back. */
public class HttpAnnotationUploaderTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jsp/dm/servlet/annotUpload", exchange -> {
            received.set(exchange.getRequestURI().getRawQuery() + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "<eim><status>1</status></eim>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void uploadedAnnotationsReadBackAsTheSameStrokesAndHighlights() throws Exception {
        FreeHandStroke stroke = new FreeHandStroke();
        stroke.setFreeHandId(41);
        stroke.setPrivateInd(1);
        stroke.setPoints("\"{10, 20}\" \"{11.5, -3}\"");
        Highlight highlight = new Highlight();
        highlight.setRectangles("\"{{1,2}, {3,4}}\"");
        AnnotationUploadData data = new AnnotationUploadData("D-9", 7L, "tok");
        data.addFreehand(stroke, 3);
        data.addHighlight(highlight, 3);

        String reply = new HttpAnnotationUploader().upload(data);

        assertTrue(reply, reply.contains("<status>1</status>"));
        String sent = URLDecoder.decode(received.get(), StandardCharsets.UTF_8.name());
        assertTrue(sent, sent.contains("USER_ID=7"));
        String xml = sent.substring(sent.indexOf("<?xml"));
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(xml));
        Document2 doc = (Document2) digester.getRoot();
        assertEquals("D-9", doc.getDocumentId());
        Page page = doc.getPages().get(0);
        assertEquals(3, page.getPageId());
        FreeHandStroke back = page.getFreeHandStrokes().get(0);
        assertEquals(41, back.getFreeHandId());
        assertEquals(1, back.getPrivateInd());
        assertEquals(stroke.getPoints(), back.getPoints());
        assertEquals(1, page.getHighlights().get(0).getRectangles().size());
    }
}

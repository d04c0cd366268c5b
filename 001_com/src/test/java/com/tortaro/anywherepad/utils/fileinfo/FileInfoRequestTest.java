package com.tortaro.anywherepad.utils.fileinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * A document link is resolved to the file's latest version through getFileInfo (DocumentInfoTask);
 * the DMS refuses with an ERROR body under HTTP 500, which must reach the caller as the info's error.
 */
public class FileInfoRequestTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    private void startServer(int status, String reply) throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/getFileInfo", status, body -> {
            received.set(body);
            return reply;
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FileSystemObject fetch(String latest) throws Exception {
        return (FileSystemObject) new FileInfoRequest().request(new FileInfoParams("D-1", latest)).get();
    }

    @Test
    public void linkedDocumentResolvesToItsLatestVersion() throws Exception {
        startServer(200, "<FILE_SYS_OBJ><OBJ_ID>F-3</OBJ_ID><DOC_ID>D-4</DOC_ID><NAME>Budget.pdf</NAME>"
                + "<FILE_VERSION>4</FILE_VERSION><UNKNOWN>x</UNKNOWN></FILE_SYS_OBJ>");

        FileSystemObject info = fetch(null);

        assertNull(info.getSource());
        assertEquals("D-4", info.getDocId());
        assertEquals("Budget.pdf", info.getName());
        assertEquals("4", info.readProperty("FILE_VERSION"));
        assertNull(info.readProperty("UNKNOWN"));
        assertTrue(received.get(), received.get().contains("DOC_ID=D-1") && received.get().contains("LATEST=Y"));
    }

    @Test
    public void refusedLinkCarriesTheServersErrorUnderHttp500() throws Exception {
        startServer(500, "<ERROR CODE=\"1404\">No access to this file</ERROR>");

        FileSystemObject info = fetch("N");

        assertEquals("1404", info.getSource().getCode());
        assertEquals("No access to this file", info.getSource().getMessage());
    }
}

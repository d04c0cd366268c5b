package com.tortaro.anywherepad.response;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * Opening a folder of the document library (DirectoryListingDownloader) lists its files and
 * folders from getContents, with the password entered for a protected folder; a row's date (LAST_MOD, as epoch
 * milliseconds or as the DMS's "yyyy-dd-MM HH:mm:ss" text in UTC) reads as the local files' dates do.
 */
public class FolderListingTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void folderContentsAreListedWithTheirProperties() throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/getContents", body -> {
            received.set(body);
            return "<PARENT OBJ_ID=\"F-1\" PARENT_FOLDER_ID=\"F-0\" FOLDER_NAME=\"Board papers\">"
                    + "<FILE_SYS_OBJ><OBJ_ID>F-2</OBJ_ID><OBJ_TYPE>D</OBJ_TYPE><NAME>2026</NAME>"
                    + "<LAST_MOD>2026-15-03 09:05:00</LAST_MOD></FILE_SYS_OBJ>"
                    + "<FILE_SYS_OBJ><OBJ_ID>O-3</OBJ_ID><OBJ_TYPE>F</OBJ_TYPE><NAME>Minutes.pdf</NAME>"
                    + "<DOC_ID>D-3</DOC_ID><FILE_SIZE>2048</FILE_SIZE>"
                    + "<LAST_MOD>1773565500000</LAST_MOD></FILE_SYS_OBJ></PARENT>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));

        FileSysFolder folder = DmsConnector.getFolderContents("F-1", "secret");

        assertEquals("F-1", folder.getObjId());
        assertEquals("F-0", folder.getParentFolderId());
        assertEquals("Board papers", folder.getFolderName());
        assertEquals(2, folder.getFileSysObjects().size());
        assertEquals("D-3", folder.findFileSysObject("O-3").getDocId());
        assertEquals("2048", folder.findFileSysObject("O-3").readProperty("FILE_SIZE"));
        assertEquals("2026", folder.findFileSysObject("F-2").getName());
        String date = PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(
                LocalDateTime.ofInstant(Instant.ofEpochMilli(1773565500000L), ZoneId.systemDefault()));
        assertEquals(date, folder.findFileSysObject("O-3").getFormattedLastModifiedDate());
        assertEquals(date, folder.findFileSysObject("F-2").getFormattedLastModifiedDate());
        String sent = received.get();
        assertEquals(true, sent.contains("OBJ_ID=F-1") && sent.contains("PWORD=secret"));
    }
}

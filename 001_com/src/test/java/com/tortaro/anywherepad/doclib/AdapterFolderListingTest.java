package com.tortaro.anywherepad.doclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.response.DocLibAdapter;
import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * A file adapter chosen in the library root (its DocLibAdapter's node) becomes the current folder, and the
 * library's refresh (DirectoryListingUpdater.refresh) fetches that adapter's own listing (GET_FILE_LIST) and shows
 * it, instead of taking the adapter folder for the root and listing the adapters again.
 */
public class AdapterFolderListingTest {

    private HttpServer server;

    @After
    public void cleanUp() {
        server.stop(0);
        AppContext.setDmsOffline(true);
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void anAdapterFolderListsTheAdaptersFiles() throws Exception {
        TestDevice.openDatabase();
        List<String> asked = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/fileAdapterService", body -> {
            asked.add(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return body.contains("GET_FILE_LIST")
                    ? "<PARENT OBJ_ID=\"BX-0\" FOLDER_NAME=\"Box\"><FILE_SYS_OBJ><OBJ_ID>BX-7</OBJ_ID><OBJ_TYPE>F</OBJ_TYPE>"
                            + "<NAME>Budget Draft.pdf</NAME><FILE_ADAPTER_NM>Box</FILE_ADAPTER_NM></FILE_SYS_OBJ></PARENT>"
                    : "<eim><status>1</status><params><FILEADAPTER name=\"Box\" description=\"Box\"/></params></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        AppContext.setDmsOffline(false);
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-D2");
        AppContext.setLoginUser(user);
        DocLibAdapter box = new DocLibAdapter();
        box.setName("Box");
        box.setDescription("Box");
        LibraryNode folder = box.getDirectoryObject();
        List<DocumentSource> shown = LibraryRootNodesTest.shownAt(folder);

        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("ACTION=GET_FILE_LIST") && asked.get(0).contains("ADAPTER_NAME=Box"));
        assertEquals(1, shown.size());
        FileSysFolder listing = (FileSysFolder) shown.get(0);
        assertEquals("Budget Draft.pdf", listing.findFileSysObject("BX-7").getName());
    }
}

package com.tortaro.anywherepad.annotation.list;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session.SessionInfo;

import java.io.StringReader;
import java.sql.Connection;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A highlight downloaded from the DMS is stored by the importer (HighlightHandler) in the
 * HIGHLIGHT_RECTS form that the annotation list's query reads (HighlightQueryBase.parsePoint): the list
 * places it at its top-left corner.
 */
public class ImportedHighlightListTest {

    private static final String XML = "<document id=\"D-V5\" sync_date=\"1700000000000\"><page id=\"2\"><highlights>"
            + "<highlight guid=\"H-V5\" action=\"I\" createBy=\"7\" createByName=\"Ann\" changeCount=\"1\" isPrivate=\"0\">"
            + "<rect>\"{{74,77}, {269,20}}\"</rect></highlight></highlights></page></document>";

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabaseAndQueries();
    }

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-V5", "HIGHLIGHT");
        TestDevice.signOut();
    }

    @Test
    public void importedHighlightIsListedAtItsTopLeftCorner() throws Exception {
        User user = TestDevice.signIn("7", "S-V5");
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(XML));
        try (Connection conn = Database.getConnection(false)) {
            DocumentAnnotations.saveDocumentKey((Document2) digester.getRoot(), conn);
            conn.commit();
        }

        List<Annotation> listed = new DocLibHighlightQuery("D-V5", user, false).execute();

        assertEquals(1, listed.size());
        assertEquals(new Point(74, 77), listed.get(0).getRefLoc());
    }
}

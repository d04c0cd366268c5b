package com.tortaro.annotation.importer;

import static org.junit.Assert.assertEquals;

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
 * A signature that comes with the document's annotations a second time (the DMS hands it out again, action "I",
 * after a sign-in or to its own signer) stays one row in ANNOT_SIG: Signature.saveToDatabase inserts it under the key
 * AnnotationSignatureTable declares (document, page, SIG_ID, server, CREATE_BY), whose insert logs and drops a
 * duplicate of that key.
 */
public class RedownloadedSignatureTest {

    private static final String XML = "<document id=\"D-V7R\" sync_date=\"1700000000000\"><page id=\"0\"><sigs>"
            + "<sig id=\"SIG-V7R\" x=\"230\" y=\"289\" w=\"113\" h=\"9\" annotDt=\"1700000000000\" createBy=\"9\""
            + " createByName=\"Bob\" action=\"I\">iVBORw0KGgo=</sig></sigs></page></document>";

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-V7R", "ANNOT_SIG");
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void aSignatureDownloadedTwiceIsStoredOnce() throws Exception {
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-V7R");
        AppContext.setLoginUser(user);
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);

        for (int download = 0; download < 2; download++) {
            DocumentDigester digester = new DocumentDigester();
            digester.parse(new StringReader(XML));
            try (Connection conn = Database.getConnection(false)) {
                DocumentAnnotations.saveDocumentKey((Document2) digester.getRoot(), conn);
                conn.commit();
            }
        }

        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement("select count(*) from ANNOT_SIG where SIG_ID = ? and SERVER_ID = ?")) {
            st.setString(1, "SIG-V7R");
            st.setString(2, "S-V7R");
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        }
    }
}

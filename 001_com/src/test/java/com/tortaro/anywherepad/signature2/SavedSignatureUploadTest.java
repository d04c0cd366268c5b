package com.tortaro.anywherepad.signature2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.security.CryptoCodec;
import com.tortaro.security.UploadKeyPair;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A signature drawn with "save for later" (SignatureModal hands its strokes to SignatureUploader.uploadSignature)
 * is encrypted for the user, sent to uploadSignature and kept as the DMS returned it, no longer waiting for upload;
 * the signature window's next load (LatestSignatureQuery, decrypted as loadDefaultSignature does) gives the strokes back.
 */
public class SavedSignatureUploadTest {

    private HttpServer server;

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabaseAndQueries();
    }

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V7", "SAVED_SIGNATURE");
        TestDevice.signOut();
    }

    @Test
    public void aSignatureSavedForLaterIsUploadedAndLoadsBack() throws Exception {
        Map<String, String> sent = new HashMap<>();
        server = TestDms.serve("/jsp/ad/servlet/uploadSignature", body -> {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                sent.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            return "<eim><status>1</status><params><esig uid=\"7\"><pts>" + sent.get("ESIG") + "</pts><key>"
                    + sent.get("KEY") + "</key><dt>1797292800000:0</dt></esig></params></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        User user = TestDevice.signIn("7", "S-V7");
        String strokes = "[M 1.0 2.0 L 30.0 4.0]";

        assertTrue("the DMS took the signature", new SignatureUploader().uploadSignature(strokes, user).get());

        assertFalse("the strokes go encrypted", sent.get("ESIG").contains("30.0"));
        SavedSignature saved = (SavedSignature) new LatestSignatureQuery("7", "S-V7").execute();
        assertFalse("no longer waiting for upload", saved.isForUpload());
        assertEquals(1797292800000L, saved.getDate().toEpochMilli());
        byte[] loaded = new CryptoCodec().decrypt(new UploadKeyPair(saved.getPoints(), saved.getKey(), "7", "S-V7"));
        assertEquals(strokes, new String(loaded, StandardCharsets.UTF_8));
    }
}

package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.PasswordRetriever;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.userkeys.UserKeys;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Test;

/**
 * After an online sign-in (LoginManager.completeLogin -> handleEncryptionSupport) the DMS's SERVER reply says
 * whether files are encrypted; if so the login reply's private key, encrypted with the DMS's key, is decoded and is the
 * key PasswordRetriever turns a file's DOC_ENCRYPTION_KEY into the PDF's password with.
 */
public class EncryptionSignInTest {

    private HttpServer server;

    @After
    public void cleanUp() {
        server.stop(0);
        AppContext.setEncryptionEnabled(false);
        AppContext.setUserKeys(null);
    }

    @Test
    public void encryptionOnGivesTheKeyThatOpensEncryptedFiles() throws Exception {
        KeyPair dms = rsaPair();
        KeyPair own = rsaPair();
        User user = signIn("Y", dms, own);

        UserKeys keys = LoginManager.handleEncryptionSupport(user);

        assertTrue(AppContext.isEncryptionEnabled());
        byte[] fileKey = new byte[32];
        fileKey[0] = 42;
        String docEncryptionKey = rsa(fileKey, own.getPublic());
        assertEquals(Base64.getEncoder().encodeToString(fileKey),
                PasswordRetriever.decryptPassword(docEncryptionKey, keys.getPrivateKey()));
    }

    @Test
    public void encryptionOffKeepsNoKey() throws Exception {
        User user = signIn("N", rsaPair(), rsaPair());

        UserKeys keys = LoginManager.handleEncryptionSupport(user);

        assertFalse(AppContext.isEncryptionEnabled());
        assertNull(keys.getPrivateKey());
    }

    /** The DMS's SERVER reply and the signed-in user of its login reply (PUBLIC_KEY, PRIVATE_KEY as the DMS sends them). */
    private User signIn(String crypto, KeyPair dms, KeyPair own) throws Exception {
        String dmsKey = Base64.getEncoder().encodeToString(dms.getPublic().getEncoded());
        server = TestDms.serve("/jsp/dm/servlet/getServerID", body -> "<SERVER SERVER_ID=\"S-ENC\" CRYPTO_ENABLED=\""
                + crypto + "\"><PUBLIC_KEY>" + dmsKey + "</PUBLIC_KEY></SERVER>");
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-ENC");
        user.setPublicKey(Base64.getEncoder().encodeToString(own.getPublic().getEncoded()));
        user.setPrivateKey(rsa(own.getPrivate().getEncoded(), dms.getPrivate()));
        return user;
    }

    private static KeyPair rsaPair() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        return gen.generateKeyPair();
    }

    /** RSA/PKCS#1 in 245-byte blocks, Base64: the form the DMS encrypts keys in. */
    private static String rsa(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 245) {
            out.write(cipher.doFinal(data, i, Math.min(245, data.length - i)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

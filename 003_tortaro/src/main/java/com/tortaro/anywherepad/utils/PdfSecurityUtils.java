/*
 * Recovers the password of an encrypted PDF when encryption is enabled. It reads the document's
 * FILE_KEY from the local database and loads the logged-in user's private key from its keychain
 * record. It then decrypts the file key asymmetrically and returns the decrypted bytes as Base64
 * text. In every other outcome it returns an empty string, including when the key is disabled or
 * missing or an exception is thrown. The database connection is released in a finally block.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.KeychainRecord;
import com.tortaro.anywherepad.dms.login.LoginUser;

import java.security.Key;
import java.security.PrivateKey;
import java.sql.Connection;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utility class for retrieving the password set to a PDF document
 */
public class PdfSecurityUtils {
    private static final Logger log = Logger.getLogger(PdfSecurityUtils.class);

    /**
     * Only static helpers; no instances.
     */
    private PdfSecurityUtils() {

    }

    /**
     * Callers cannot tell an error from no password: each failure path and the encryption-off path
     * return "".
     */
    public static String getPassword(String docId) {
        log.info("Called get password");
        try {
            if (AnywherePadEngine.isEncryptionEnabled()) {
                log.info("Encryption is enabled");
                Connection conn = ConnectionManager.getConnection();
                try {
                    DocumentRecord doc = retrieveDocument(conn, docId);
                    String keychainId = getKeychainId();
                    // A null keychain id (no logged-in user) yields a null key, which drops
                    // through to the empty result.
                    Key privateKey = getPrivateKey(conn, keychainId);
                    if (doc != null && privateKey != null) {
                        log.info("Get file key");
                        String fileKey = doc.getString("FILE_KEY");
                        if (fileKey != null) {
                            // FILE_KEY holds the encrypted key as Base64 text, so it is decoded to
                            // raw bytes before decryption.
                            byte[] fileKeyBytes = AzBase64.decode(fileKey);
                            BCCryptoUtil util = new BCCryptoUtil();
                            byte[] passwordBytes = util.decodeAsymmetric(fileKeyBytes, privateKey);
                            // The decrypted bytes are re-encoded as Base64, so the password is
                            // that text and not the raw bytes.
                            String password = AzBase64.encode(passwordBytes, false);
                            return password;
                        }
                    }
                } finally {
                    // Runs on the early return of the password too; the manager closes its current
                    // connection, not the local variable.
                    ConnectionManager.closeConnection();
                }
            }
            return "";
        } catch (Exception e) {
            log.error("Error getting password", e);
            return "";
        }
    }

    /**
     * Matches the document by id, creator (the internal user id) and the user's server, and loads
     * only the id and FILE_KEY; null or empty ids give null.
     */
    private static DocumentRecord retrieveDocument(Connection conn, String docId) {
        if (!StringUtils.isEmpty(docId)) {
            DocumentRecord doc = new DocumentRecord();
            LoginUser user = AnywherePadEngine.getLoginUser();
            doc.setField("DOCUMENT_ID", docId);
            doc.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
            doc.setField("SERVER_ID", user.getServerId());
            doc.setRetrieveFields("DOCUMENT_ID", "FILE_KEY");
            doc.retrieve(conn);
            return doc;
        } else {
            return null;
        }
    }

    private static String getKeychainId() {
        LoginUser user = AnywherePadEngine.getLoginUser();
        if (user != null) {
            return KeychainUtils.generateKeychainId(user);
        } else {
            return null;
        }
    }

    /**
     * Deserializes the keychain's stored data and casts it to PrivateKey; an empty or null id logs
     * and returns null.
     */
    private static Key getPrivateKey(Connection conn, String keychainId) {
        if (!StringUtils.isEmpty(keychainId)) {
            KeychainRecord keychain = new KeychainRecord();
            keychain.setKey(keychainId);
            keychain.retrieve(conn);
            return (PrivateKey) KeychainUtils.deserialize(keychain.getData());
        }
        log.info("No private key retrieved");
        return null;
    }

}

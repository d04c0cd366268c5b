/*
 * Recovers the key for an encrypted document. It loads the document's FILE_KEY row for the current
 * user and server, decrypts it with the login user's private key, and returns the result as
 * Base64. Private keys come from a composite provider built once from a login-user provider and a
 * key repository. Every failure path, and a disabled encryption setting, returns an empty string
 * instead of throwing.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.security.CompositeKeyProvider;
import com.tortaro.security.KeyRepository;
import com.tortaro.security.LoginUserKeyProvider;

import java.security.Key;
import java.security.PrivateKey;
import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordRetriever {
    private static final Logger logger = LoggerFactory.getLogger(PasswordRetriever.class);

    /**
     * Both providers are registered once, when the class is initialised, and are shared by all
     * calls.
     */
    private static final CompositeKeyProvider keyProvider = new CompositeKeyProvider();
    static {
        keyProvider.addProvider(new LoginUserKeyProvider());
        keyProvider.addProvider(new KeyRepository(new CryptoUtil()));
    }

    private PasswordRetriever() {
        // private constructor to hide implicit public one
    }

    public static String getPassword(final String docId) {
        logger.info("Called get password");
        // With encryption disabled no key or database lookup happens and the result is an empty
        // string.
        if (AppContext.isEncryptionEnabled()) {
            logger.info("Encryption is enabled");

            try {
                final PrivateKey userKey = getCurrentPrivateKey();
                Document2 document = null;

                // The connection is closed before decryption, because only the FILE_KEY value is
                // needed afterwards.
                try (Connection conn = Database.getConnection(true)) {
                    document = findDocument(conn, docId);
                }

                // The document is null for an empty docId, and the key is null when nobody is
                // logged in. Either case falls through to the empty string.
                if (document != null && userKey != null) {
                    logger.info("Get file key");
                    final String fileKey = document.getStringValue("FILE_KEY");
                    return decryptPassword(fileKey, userKey);
                }
            } catch (final Exception e1) { // NOPMD
                logger.error("Error getting password", e1);
            }
        }

        return "";
    }

    /**
     * Base64-decodes the stored key, decrypts it with userKey through CryptoUtil and re-encodes
     * the bytes as Base64. A null argument or any failure gives an empty string.
     */
    public static String decryptPassword(final String fileKey, final Key userKey) {
        if (fileKey != null && userKey != null) {
            try {
                final byte[] fileKeyBytes = Base64Codec.decodeBase64(fileKey);
                final byte[] decryptedKey = new CryptoUtil().decrypt(fileKeyBytes, userKey);
                return Base64Codec.encodeBase64(decryptedKey, false);
            } catch (final Exception e) { // NOPMD
                logger.error("Error decoding password", e);
            }
        }
        return "";
    }

    private static Document2 findDocument(final Connection conn, final String docId) {
        if (!StringUtils.isEmpty(docId)) {
            try {
                final Document2 doc = new Document2();
                final User user = AppContext.getLoginUser();
                // The row is looked up by document id, creator id and server id, and only
                // DOCUMENT_ID and FILE_KEY are read.
                doc.setValue("DOCUMENT_ID", docId);
                doc.setValue("CREATE_BY", AppContext.getUserIdValue());
                doc.setValue("SERVER_ID", user.getServerId());
                doc.setRetrieveFields("DOCUMENT_ID", "FILE_KEY");
                doc.retrieveByPk(conn);
                return doc;
            } catch (final Exception e) {
                // Logs the lookup keys and rethrows. getPassword catches the exception and returns
                // an empty string.
                logger.error("Error retrieving doc for: " + docId + " " + AppContext.getUserIdValue() + " "
                        + AppContext.getLoginUser().getServerId());
                throw e;
            }
        } else {
            return null;
        }
    }

    public static PrivateKey getPrivateKey(final User user)
    {
        return keyProvider.getPrivateKey(user.getUserId(), user.getServerId());
    }

    public static PrivateKey getCurrentPrivateKey()
    {
        final User user = AppContext.getLoginUser();
        // With no login user there is no key, and getPassword then returns an empty string.
        if (user == null)
        {
            return null;
        }
        return getPrivateKey(user);
    }
}

/*
 * Looks up a user's keys in the local database by user and server id. For the private key, it
 * reads the stored login id and password and hashes them with the server id into a keychain id. It
 * then deserializes the data of the keychain entry with that id. The public key is read as text,
 * stripped of PEM headers, Base64-decoded and turned into a key by the crypto provider. Both
 * methods log any exception and return null.
 */
package com.tortaro.security;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.KeychainEntry;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.utils.Base64Codec;
import com.tortaro.anywherepad.utils.CredentialUtils;
import com.tortaro.anywherepad.utils.CryptoProvider;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyRepository implements KeyProvider {

    private static final Logger logger = LoggerFactory.getLogger(KeyRepository.class);
    private final CryptoProvider cryptoProvider;

    public KeyRepository(CryptoProvider cryptoProvider) {
        this.cryptoProvider = Objects.requireNonNull(cryptoProvider);
    }

    @Override
    public PrivateKey getPrivateKey(String userId, String serverId) {
        DmsUserTable userTable = new DmsUserTable();
        // Only USER_ID and SERVER_ID form the lookup key, and only the listed columns are read.
        userTable.clearPKFields();
        userTable.setPKValue("USER_ID", userId);
        userTable.setPKValue("SERVER_ID", serverId);
        userTable.setRetrieveFields("PASSWORD", "LOGIN_ID");
        try {
            Database.execute(userTable::retrieveByPk);
            String password = userTable.getPassword();
            String keychainId = CredentialUtils.hashCredentials(userTable.getLoginId(), password, serverId);
            // isEmpty also covers a null hash; in either case no keychain can be located, so null
            // is returned without a second query.
            if (StringUtils.isEmpty(keychainId)) {
                logger.info("Missing keychain for pK of user {}.", userId);
                return null;
            }
            // Search keychain
            KeychainEntry entry = new KeychainEntry();
            entry.setKey(keychainId);
            Database.execute(entry::retrieveByPk);
            // A stored object that is not a PrivateKey fails the cast, and the catch below turns
            // that into null.
            return (PrivateKey) CredentialUtils.deserialize(entry.getData());
        } catch (Exception ex) {
            logger.error("Failed to retrieve pK of user {}.", userId, ex);
            return null;
        }
    }

    @Override
    public PublicKey getPublicKey(String userId, String serverId) {
        DmsUserTable userTable = new DmsUserTable();
        userTable.clearPKFields();
        userTable.setPKValue("USER_ID", userId);
        userTable.setPKValue("SERVER_ID", serverId);
        userTable.setRetrieveFields("PUBLIC_KEY");
        try {
            Database.execute(userTable::retrieveByPk);
            String b64EncodedPubKey = userTable.getPublicKey();
            // Headers are removed before decoding, so the decoder sees only the Base64 body.
            byte[] b64DecodedPubKey = Base64Codec.decodeBase64(LoginManager.stripPemHeaders(b64EncodedPubKey));
            return cryptoProvider.decodePublicKey(b64DecodedPubKey);
        } catch (Exception ex) {
            logger.error("Failed to retrieve PK of user {}.", userId, ex);
            return null;
        }
    }

}

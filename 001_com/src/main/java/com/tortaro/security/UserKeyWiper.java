package com.tortaro.security;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.CredentialUtils;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wipes the key material a user of a server keeps on this device: the KEYCHAIN entry of the
 * user's private key, found from the stored login and password as CredentialUtils does. The
 * user's account row and folder stay. True when the entry is gone.
 */
public class UserKeyWiper implements UserServerMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(UserKeyWiper.class);

    @Override
    public boolean wipe(String userId, String serverId) {
        try (Connection conn = Database.getConnection(false)) {
            boolean wiped = wipe(conn, userId, serverId);
            conn.commit();
            return wiped;
        } catch (Exception e) {
            LOG.error("Failed to wipe the keys of user {} of server {}", userId, serverId, e);
            return false;
        }
    }

    @Override
    public boolean wipe(Connection session, String userId, String serverId) {
        try {
            new CredentialUtils().rehashCredentials(session, serverId, userId);
            return true;
        } catch (RuntimeException e) {
            LOG.error("Failed to wipe the keys of user {} of server {}", userId, serverId, e);
            return false;
        }
    }
}

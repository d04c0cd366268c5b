package com.tortaro.security;

import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.database.Database;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wipes the password a user of a server keeps on this device: the PASSWORD of the user's
 * DMS_USER row becomes empty, as for a device that is not managed. The row stays. True when the
 * password is wiped.
 */
public class PasswordWiper implements UserServerMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(PasswordWiper.class);

    @Override
    public boolean wipe(String userId, String serverId) {
        try (Connection conn = Database.getConnection(false)) {
            boolean wiped = wipe(conn, userId, serverId);
            conn.commit();
            return wiped;
        } catch (Exception e) {
            LOG.error("Failed to wipe the password of user {} of server {}", userId, serverId, e);
            return false;
        }
    }

    @Override
    public boolean wipe(Connection session, String userId, String serverId) {
        try {
            DmsUserTable user = new DmsUserTable();
            user.setUserId(userId);
            user.setServerId(serverId);
            user.setPassword("");
            user.setUpdateFields(DmsUserTable.PASSWORD);
            user.update(session);
            return true;
        } catch (RuntimeException e) {
            LOG.error("Failed to wipe the password of user {} of server {}", userId, serverId, e);
            return false;
        }
    }
}

package com.tortaro.security;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.AppFiles;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wipes what one user of one server left on this device: the stored account with its credentials
 * and the user's folder under the server's folder. True when everything is gone.
 */
public class UserDataWiper implements UserServerMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(UserDataWiper.class);

    @Override
    public boolean wipe(String userId, String serverId) {
        try (Connection conn = Database.getConnection(false)) {
            boolean wiped = wipe(conn, userId, serverId);
            conn.commit();
            return wiped;
        } catch (Exception e) {
            LOG.error("Failed to wipe the data of user {} of server {}", userId, serverId, e);
            return false;
        }
    }

    @Override
    public boolean wipe(Connection session, String userId, String serverId) {
        try (PreparedStatement statement = session.prepareStatement("DELETE FROM " + DmsUserTable.TABLE_NAME
                + " WHERE " + DmsUserTable.USER_ID + " = ? AND " + DmsUserTable.SERVER_ID + " = ?")) {
            statement.setString(1, userId);
            statement.setString(2, serverId);
            statement.executeUpdate();
        } catch (SQLException e) {
            LOG.error("Failed to delete the account of user {} of server {}", userId, serverId, e);
            return false;
        }
        File userFolder = new File(new File(AppContext.getDeviceId(), serverId), userId);
        AppFiles.deleteRecursively(userFolder);
        return !userFolder.exists();
    }
}

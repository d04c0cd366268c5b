/*
 * Removes what is stored locally for one server. It wipes each user of the server through
 * UserDataWiper, then deletes the server's offline-access rows in a transaction. The result is
 * false at the first failing step, and later steps do not run.
 */
package com.tortaro.security;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.utils.ServerDataUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDataWiper {

    private static final Logger logger = LoggerFactory.getLogger(ServerDataWiper.class);

    /**
     * Deletes the data of a server, including the data of each of its users.
     */
    public boolean wipeServerData(String serverId) {
        // The user list is fetched before anything is deleted; an empty list skips straight to the
        // server rows.
        List<String> usersOfServer = ServerDataUtils.getServerUserIds(serverId);
        logger.info("Beginning to wipe data of server {}", serverId); //$NON-NLS-1$
        UserDataWiper userDataWiper = new UserDataWiper();
        for (String userId : usersOfServer) {
            // At the first user whose wipe fails, false is returned before
            // deleteOtherServerData runs.
            if (!userDataWiper.wipe(userId, serverId)) {
                return false;
            }
        }
        logger.info("Deleting other server data {}", serverId); //$NON-NLS-1$
        if (!deleteOtherServerData(serverId)) {
            return false;
        }
        logger.info("Data of server {} has been wiped", serverId); //$NON-NLS-1$
        return true;
    }

    protected boolean deleteOtherServerData(String serverId) {
        DmsUserOfflineAccessTable table = new DmsUserOfflineAccessTable();
        table.useServerKey(serverId);
        try {
            Database.executeInTransaction(table::deleteByPk);
        } catch (Exception ex) {
            logger.error("Failed to delete other server data", ex); //$NON-NLS-1$
            return false;
        }
        return true;
    }
}

/*
 * Clears user database tables and then user folders. The no-argument form runs the table clear in
 * its own transaction and, if that throws, returns false without touching folders. The connection
 * form runs on the caller's connection and lets any exception propagate.
 */
package com.tortaro.security;

import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.AppFiles;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceWiper {

    private static final Logger logger = LoggerFactory.getLogger(DeviceWiper.class);

    public boolean wipeDeviceData() {
        try {
            logger.info("Beginning to wipe data of device."); //$NON-NLS-1$
            Database.executeInTransaction(DBAdapter::clearUserTables);
        } catch (Exception ex) {
            logger.error("Failed to wipe data of device.", ex); //$NON-NLS-1$
            return false;
        }
        // Folders are cleaned only after the tables were cleared; an exception here is not caught
        // and reaches the caller.
        AppFiles.cleanUserFolders();
        logger.info("Data of device has been wiped successfully.");
        return true;
    }

    public void wipeDeviceData(Connection aSession) {
        logger.info("Beginning to wipe data of device."); //$NON-NLS-1$
        DBAdapter.clearUserTables(aSession);
        AppFiles.cleanUserFolders();
        logger.info("Data of device has been wiped successfully.");
    }
}

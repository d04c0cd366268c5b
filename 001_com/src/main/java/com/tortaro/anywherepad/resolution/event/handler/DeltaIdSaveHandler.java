/*
 * Saves a resolution delta id to the local database. handleEvent reads the id from the "deltaId"
 * key, and saveDeltaId opens a connection, hands the id to ServerDataUtils.saveResolutionDeltaId
 * and commits. A failing save is rolled back and logged, and the connection is closed by
 * try-with-resources whether or not the save succeeds.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeltaIdSaveHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(DeltaIdSaveHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        String deltaId = (String) eventData.get("deltaId");

        try {
            saveDeltaId(deltaId);
        } catch (SQLException e) {
            logger.error("Unable to save the resolution's delta id.", e);
        }
    }

    private void saveDeltaId(String deltaId) throws SQLException {
        try (Connection connection = Database.getConnection(false)) {
            try {
                ServerDataUtils.saveResolutionDeltaId(connection, deltaId);
                // The save counts only once this commit runs; without it the write would not be
                // kept on this connection.
                connection.commit();
            } catch (SQLException e) {
                // Rolling back before the connection closes discards a partial write, and the
                // error is logged here rather than rethrown, so handleEvent's catch sees only
                // failures in opening, rolling back or closing the connection.
                connection.rollback();
                logger.error("Unable to save the resolution's delta id.", e);
            }

        }
    }
}

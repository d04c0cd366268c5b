/*
 * prepareDb calls isCurrent on the file and, when it is false, migrate on a new connection;
 * checkConnection tests a given connection.
 */
package com.tortaro.anywherepad.database;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public interface MigrationStrategy {
    void migrate(Connection connection) throws SQLException;

    boolean checkConnection(Connection connection);

    boolean isCurrent(File file);
}

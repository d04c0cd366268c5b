/*
 * Extra callback a MigrationStrategy may implement; prepareDb registers such strategies with
 * Database.
 */
package com.tortaro.anywherepad.database;

import java.sql.Connection;
import java.sql.SQLException;

public interface PostMigrationHook {
    void afterMigrate(Connection connection) throws SQLException;
}

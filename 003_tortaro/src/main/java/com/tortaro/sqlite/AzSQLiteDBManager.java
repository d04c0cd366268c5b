package com.tortaro.sqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class AzSQLiteDBManager {

    static {
        try {
            // Loads the SQLite JDBC driver once per class load so DriverManager can resolve
            // "jdbc:sqlite:" URLs.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            // A missing driver is unrecoverable, so class initialisation fails instead of failing
            // later on each connection.
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Get a sqlite database connection
     *
     * @param dbFilePath database file
     */
    public static Connection getConnection(String dbFilePath) throws SQLException {
        Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dbFilePath);
        // Ensure all commits are done manually
        conn.setAutoCommit(false);
        return conn;
    }

}

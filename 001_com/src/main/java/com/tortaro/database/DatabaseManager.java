/*
 * Lazily builds one process-wide pair of HikariCP pools over the SQLite file at
 * DBAdapter.getAppDataPath(): a write pool with one connection and a read pool of up to ten
 * read-only connections, both with auto-commit off. getConnection picks a pool by its flag, and
 * close shuts both pools and clears the singleton so that the next getInstance builds fresh ones.
 * Package-private getters and setters let code in the same package replace either pool.
 */
package com.tortaro.database;

import com.tortaro.anywherepad.database.DBAdapter;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.SQLException;

public class DatabaseManager {
    private static final long CONNECTION_TIMEOUT_MS = 10000L;

    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    public static volatile DatabaseManager INSTANCE = null;

    private HikariDataSource writePool = null;
    private HikariDataSource readPool = null;

    private DatabaseManager() {
        HikariConfig cfg = new HikariConfig();

        // write pool: a single connection so that writes are serialized
        cfg.setMaximumPoolSize(1);
        cfg.setMinimumIdle(1);
        cfg.setAutoCommit(false);
        cfg.setConnectionTimeout(CONNECTION_TIMEOUT_MS);
        cfg.setLeakDetectionThreshold(3000L);

        // The same config object is changed afterwards for the read pool, so that pool keeps
        // auto-commit off, the 10 s timeout and the 3 s leak threshold.
        cfg.setJdbcUrl("jdbc:sqlite:" + DBAdapter.getAppDataPath());
        writePool = new HikariDataSource(cfg);

        // read pool: same settings, more connections, opened read-only
        cfg.setMaximumPoolSize(10);
        cfg.setMinimumIdle(2);
        cfg.addDataSourceProperty("open_mode", "1"); // SQLite read-only open mode
        cfg.setReadOnly(true);

        readPool = new HikariDataSource(cfg);
    }

    public static DatabaseManager getInstance() {
        if (INSTANCE == null) {
            synchronized(DatabaseManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DatabaseManager();
                }
            }
        }

        return INSTANCE;
    }

    @SneakyThrows
    public Connection getConnection(boolean isReadOnly) {
        HikariDataSource pool = isReadOnly ? readPool : writePool;
        if (pool == null) {
            // After close both pools are null, so every later call on this instance throws here,
            // even though the method declares no checked exception.
            throw new SQLException("DatabaseManager is closed");
        }
        // This waits up to CONNECTION_TIMEOUT_MS for a free connection, so while one caller holds
        // the only write connection, other writers block.
        return pool.getConnection();
    }

    public synchronized void close() {
        if (writePool != null) {
            writePool.close();
            writePool = null;
        }

        if (readPool != null) {
            readPool.close();
            readPool = null;
        }

        // Clearing the singleton makes the next getInstance build new pools, while old references
        // to this instance keep failing.
        INSTANCE = null;
    }

    HikariDataSource getWritePool() {
        return this.writePool;
    }

    void setWritePool(HikariDataSource dataSource) {
        this.writePool = dataSource;
    }

    HikariDataSource getReadPool() {
        return this.readPool;
    }

    void setReadPool(HikariDataSource dataSource) {
        this.readPool = dataSource;
    }
}

package com.tortaro.anywherepad.db;

import com.tortaro.sqlite.AzSQLiteDBManager;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All members are static, and the private constructor blocks instantiation.
 */
@SuppressWarnings("PMD.UseUtilityClass")
public final class ConnectionManager
{
    private static Connection conn = null;
    /**
     * This is a fair, single-permit semaphore. Every caller of getConnection() shares one
     * connection, and callers hold the permit one at a time in arrival order.
     */
    private static Semaphore lock = new Semaphore(1, true);

    private static final Log logger = LogFactory.getLog(ConnectionManager.class);

    /**
     * If DB setup fails when the class loads, the class becomes unusable, and later uses of it
     * fail as well.
     */
    static
    {
        try
        {
            DBAdapter.initDB();
        }
        catch (Exception e)
        {
            logger.info(e);

            throw new RuntimeException("Error initializing DB", e);
        }
    }

    /**
     * Initializes the database if needed and returns the shared connection.
     * The lock stays held until closeConnection() is called.
     *
     * @return The shared connection object.
     * @throws SQLException if the database cannot be initialized or opened
     */
    public static Connection getConnection() throws SQLException
    {
        try
        {
            DBAdapter.initDB(false);
            // Initialization runs before the lock is taken, so it is not guarded by this
            // semaphore.
            lock.acquire();
            try
            {
                // A connection that is missing or has been closed is reopened. Otherwise the
                // caller gets the existing one back.
                if (conn == null || conn.isClosed())
                {
                    conn = newConnection();
                }
            }
            catch (SQLException e)
            {
                // If opening the connection fails, the permit is given back at once, because
                // closeConnection() only releases while conn is non-null.
                lock.release();
                throw e;
            }
        }
        catch (IOException e)
        {
            throw new SQLException(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
        }
        catch (InterruptedException e)
        {
            // When interrupted, the method restores the interrupt flag and throws, as it holds no
            // permit and so no connection of its own.
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted while waiting for the connection", e);
        }
        return conn;
    }

    private static Connection newConnection() throws SQLException
    {
        return AzSQLiteDBManager.getConnection(DBAdapter.DB_PATH);
    }

    public static boolean isWorkDBFileExisting()
    {
        return new File(DBAdapter.DB_PATH).exists();
    }

    /**
     * The permit is released only when conn is non-null. Calling this twice, or without
     * getConnection(), does nothing, so the semaphore never goes above one permit.
     */
    public static void closeConnection() throws SQLException
    {
        if (conn != null)
        {
            if (!conn.isClosed())
            {
                conn.close();
            }
            conn = null;
            lock.release();
        }
    }

    private ConnectionManager()
    {
    }


}

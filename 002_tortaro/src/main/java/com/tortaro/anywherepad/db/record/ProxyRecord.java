/*
 * Stores proxy settings in the PROXY table, one row per REC_ID, with a separate URL, port, enable
 * flag and credentials for HTTP, HTTPS and SOCKS. Flags are INTEGER columns read back through
 * getBoolean, and hasAuthentication combines the three per-protocol auth flags.
 * retrieveDefaultProxyRecord loads a row by id, or when none exists inserts a row with everything
 * disabled and commits it. The connection-less overload opens a connection from ConnectionManager,
 * turns auto-commit off and delegates to the overload that takes a connection.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;

/**
 * This class is to save all the proxy information into db.
 */
public class ProxyRecord extends OwlpadDBRecord {

    public static final String TABLE_NAME       = "PROXY";

    /**
     * This is the default proxy id
     */
    public static final int    DEFAULT_PROXY_ID = 1;

    public static final String REC_ID                       = "REC_ID";

    public static final String PROXY_ENABLED                = "PROXY_ENABLED";

    public static final String HTTP_URL                     = "HTTP_URL";
    public static final String HTTP_PORT                    = "HTTP_PORT";

    public static final String HTTPS_URL                    = "HTTPS_URL";
    public static final String HTTPS_PORT                   = "HTTPS_PORT";

    public static final String SOCKS_URL                    = "SOCKS_URL";
    public static final String SOCKS_PORT                   = "SOCKS_PORT";

    /**
     * The HTTP group uses the unsuffixed AUTH_ENABLED, USERNAME and PASSWORD columns, while the
     * HTTPS and SOCKS groups carry a suffix.
     */
    public static final String AUTH_ENABLED                 = "AUTH_ENABLED";
    public static final String USERNAME                     = "USERNAME";
    public static final String PASSWORD                     = "PASSWORD";

    public static final String AUTH_ENABLED_HTTPS           = "AUTH_ENABLED_HTTPS";
    public static final String USERNAME_HTTPS               = "USERNAME_HTTPS";
    public static final String PASSWORD_HTTPS               = "PASSWORD_HTTPS";

    public static final String AUTH_ENABLED_SOCKS           = "AUTH_ENABLED_SOCKS";
    public static final String USERNAME_SOCKS               = "USERNAME_SOCKS";
    public static final String PASSWORD_SOCKS               = "PASSWORD_SOCKS";

    /**
     * SAME_PROXY_FOR_ALL, BASIC_URL and BASIC_PORT are registered as columns but have no typed
     * accessors in this class, so they are reached only through the generic field methods.
     */
    public static final String SAME_PROXY_FOR_ALL           = "SAME_PROXY_FOR_ALL";

    public static final String BASIC_URL                    = "BASIC_URL";

    public static final String BASIC_PORT                   = "BASIC_PORT";

    public static final String HTTP_ENABLED                 = "HTTP_ENABLED";
    public static final String HTTPS_ENABLED                = "HTTPS_ENABLED";
    public static final String SOCKS_ENABLED                = "SOCKS_ENABLED";

    /**
     * @see com.tortaro.anywherepad.db.dao.OwlpadDBRecord#getTableName()
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * @see com.tortaro.anywherepad.db.dao.OwlpadDBRecord#initItems()
     */
    @Override
    public void initItems() {
        addItem(REC_ID, Types.INTEGER);

        addItem(PROXY_ENABLED, Types.INTEGER);

        addItem(HTTP_URL, Types.VARCHAR);
        addItem(HTTP_PORT, Types.INTEGER);

        addItem(HTTPS_URL, Types.VARCHAR);
        addItem(HTTPS_PORT, Types.INTEGER);

        addItem(SOCKS_URL, Types.VARCHAR);
        addItem(SOCKS_PORT, Types.INTEGER);

        addItem(AUTH_ENABLED, Types.INTEGER);
        addItem(USERNAME, Types.VARCHAR);
        addItem(PASSWORD, Types.VARCHAR);

        addItem(BASIC_URL, Types.VARCHAR);
        addItem(BASIC_PORT, Types.INTEGER);

        addItem(SAME_PROXY_FOR_ALL, Types.INTEGER);

        addItem(AUTH_ENABLED_HTTPS, Types.INTEGER);
        addItem(USERNAME_HTTPS, Types.VARCHAR);
        addItem(PASSWORD_HTTPS, Types.VARCHAR);

        addItem(AUTH_ENABLED_SOCKS, Types.INTEGER);
        addItem(USERNAME_SOCKS, Types.VARCHAR);
        addItem(PASSWORD_SOCKS, Types.VARCHAR);

        addItem(HTTP_ENABLED, Types.INTEGER);
        addItem(HTTPS_ENABLED, Types.INTEGER);
        addItem(SOCKS_ENABLED, Types.INTEGER);

        // REC_ID alone is the primary key, and it is the only field set before exists and retrieve
        // are called below.
        addPKField(REC_ID);
    }

    public int getRecId() {
        return getInteger(REC_ID);
    }

    public void setRecId(int recId) {
        setField(REC_ID, recId);
    }

    public String getHttpUrl() {
        return getString(HTTP_URL);
    }

    public Integer getHttpPort() {
        return getInteger(HTTP_PORT);
    }

    public String getHttpsUrl() {
        return getString(HTTPS_URL);
    }

    public Integer getHttpsPort() {
        return getInteger(HTTPS_PORT);
    }

    public String getSocksUrl() {
        return getString(SOCKS_URL);
    }

    public Integer getSocksPort() {
        return getInteger(SOCKS_PORT);
    }

    public boolean isProxyEnabled() {
        return getBoolean(PROXY_ENABLED);
    }
    
    public boolean isHttpEnabled() {
        return getBoolean(HTTP_ENABLED);
    }
    
    public boolean isHttpsEnabled() {
        return getBoolean(HTTPS_ENABLED);
    }
    
    public boolean isSocksEnabled() {
        return getBoolean(SOCKS_ENABLED);
    }

    public boolean hasAuthentication() {
        // True if any one of the HTTP, HTTPS or SOCKS auth flags is set. For example, HTTPS auth
        // on with the other two off still gives true.
        if (getBoolean(AUTH_ENABLED)
                || getBoolean(AUTH_ENABLED_HTTPS)
                || getBoolean(AUTH_ENABLED_SOCKS))
            return true;
        else
            return false;
    }

    public boolean hasHttpAuth() {
        return getBoolean(AUTH_ENABLED);
    }

    public boolean hasHttpsAuth() {
        return getBoolean(AUTH_ENABLED_HTTPS);
    }

    public boolean hasSocksAuth() {
        return getBoolean(AUTH_ENABLED_SOCKS);
    }

    public String getHttpUsername() {
        return getString(USERNAME);
    }

    public String getHttpPassword() {
        return getString(PASSWORD);
    }

    public String getHttpsUsername() {
        return getString(USERNAME_HTTPS);
    }

    public String getHttpsPassword() {
        return getString(PASSWORD_HTTPS);
    }

    public String getSocksUsername() {
        return getString(USERNAME_SOCKS);
    }

    public String getSocksPassword() {
        return getString(PASSWORD_SOCKS);
    }

    /**
     * return the default proxy record. If this record not exist in database,
     * this function will ASSUME there is no proxy settings and will persist such
     * an empty record in database before return it.
     */
    public static ProxyRecord retrieveDefaultProxyRecord(int proxyId) {
        Connection conn = null;
        try {
            conn = ConnectionManager.getConnection();
            // Auto-commit is turned off here, which is why the inner overload commits explicitly
            // after inserting the empty record.
            conn.setAutoCommit(false);
            return retrieveDefaultProxyRecord(conn, proxyId);
        }
        catch (SQLException se) {
            // On failure the error is logged and the method falls through to return null,
            // so callers must handle null.
            SWTUtils.logError(se);
        }
        finally {
            if (conn != null) {
                try {
                    // Runs only when a connection was obtained. A failure while closing is logged
                    // and does not replace the record already being returned.
                    ConnectionManager.closeConnection();
                }
                catch (SQLException e) {
                    SWTUtils.logError(e);
                }
            }
        }
        return null;
    }

    public static boolean hasDefaultProxyRecord(Connection conn) {
        ProxyRecord rec = new ProxyRecord();
        // Only REC_ID is set, and it is fixed to DEFAULT_PROXY_ID, so this checks the default row
        // regardless of any other id in use.
        rec.setField(REC_ID, DEFAULT_PROXY_ID);
        return rec.exists(conn);
    }

    public static ProxyRecord retrieveDefaultProxyRecord(Connection conn,
            int proxyId) throws SQLException {
        // For example, calling with 1 on an empty table inserts and commits row 1 with the proxy
        // disabled. A second call finds row 1 and returns its stored values instead.
        ProxyRecord rec = new ProxyRecord();
        rec.setField(REC_ID, proxyId);
        if (!rec.exists(conn)) {
            // ASSUME there is no proxy, then create an empty proxy record
            // and save it before returning it.
            rec.setField(PROXY_ENABLED, FALSE);

            rec.setField(HTTP_URL, StringUtils.EMPTY);
            rec.setField(HTTPS_URL, StringUtils.EMPTY);
            rec.setField(SOCKS_URL, StringUtils.EMPTY);

            rec.setField(AUTH_ENABLED, FALSE);
            rec.setField(AUTH_ENABLED_HTTPS, FALSE);
            rec.setField(AUTH_ENABLED_SOCKS, FALSE);

            rec.setField(SAME_PROXY_FOR_ALL, FALSE);

            rec.setField(HTTP_ENABLED, FALSE);
            rec.setField(HTTPS_ENABLED, FALSE);
            rec.setField(SOCKS_ENABLED, FALSE);

            // The row is saved and committed before returning, so it persists even if the caller
            // later rolls back. JDBC lets commit throw on a connection in auto-commit mode, so
            // callers passing their own connection should have auto-commit off.
            rec.save(conn);
            // commit this record immediately
            conn.commit();
        }
        else {
            // An existing row is loaded into this instance, so the returned record holds the
            // stored settings rather than the defaults. Nothing is committed on this path.
            rec.retrieve(conn);
        }
        return rec;
    }
}

/*
 * Builds SQL text piece by piece, binds a list of AzSQLiteParam values, and runs the statement on
 * a connection the caller supplies. Each query holds at most one PreparedStatement and ResultSet
 * at a time. Every execute call closes the previous pair first, so a ResultSet returned earlier is
 * closed by the next execute, close or clear. The expected order of calls is setConnection, then
 * add or setSQL, then setParam, then executeQuery or executeUpdate.
 */
package com.tortaro.sqlite;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class AzSQLiteQuery {

    protected Connection connection;
    protected PreparedStatement pstmt;
    protected StringBuilder sql = new StringBuilder();
    protected ResultSet resultSet;
    protected ArrayList<AzSQLiteParam> params;

    public static final String DB_BUSY_MSG = "[SQLITE_BUSY]  The database file is locked (database is locked)";
    public static final String DB_BUSY_MSG2 = "database is locked";

    public AzSQLiteQuery() {
    }

    public AzSQLiteQuery(Connection conn) {
        this();
        setConnection(conn);
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection conn) {
        this.connection = conn;
    }

    /**
     * Inserts one space between pieces, so add("SELECT *").add("FROM t") yields "SELECT * FROM t";
     * it returns this so calls can be chained.
     */
    public AzSQLiteQuery add(String sql) {
        if (this.sql.length() > 0) {
            this.sql.append(' ');
        }
        this.sql.append(sql);
        return this;
    }

    public String getSql() {
        return this.sql.toString();
    }

    /**
     * The finally block closes the statement even when closing the result set throws.
     */
    public void close() throws SQLException {
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } finally {
            if (pstmt != null) {
                pstmt.close();
                pstmt = null;
            }
        }
    }

    /**
     * Resets the text and the params, then closes; any SQLException from closing is swallowed, so
     * clear never throws.
     */
    public void clear() {
        this.sql = new StringBuilder();
        this.params = null;
        try {
            close();
        } catch (SQLException e) {
        }
    }

    /**
     * Replaces the whole text but leaves the params and any open statement in place.
     */
    public void setSQL(String aSQL) {
        this.sql = new StringBuilder(aSQL);
    }

    /**
     * Each param binds at its own index; BLOB params bind getBlobValue instead of getValue. When
     * params is null, nothing is bound.
     */
    protected void assignParams(PreparedStatement stmt) throws SQLException {
        if (this.params != null) {
            for (AzSQLiteParam param : this.params) {
                int index = param.getIndex();
                Object value = param.getValue();
                int datatype = param.getDataType();
                if (datatype == Types.BLOB) {
                    stmt.setObject(index, param.getBlobValue());
                } else {
                    stmt.setObject(index, value);
                }
            }
        }
    }

    public void setParam(ArrayList<AzSQLiteParam> aParams) {
        this.params = aParams;
    }

    public ResultSet executeQuery() throws SQLException {
        // Closes any previous statement and result set before preparing a new one.
        close();
        this.pstmt = this.connection.prepareStatement(this.sql.toString());
        assignParams(this.pstmt);
        this.resultSet = null;
        boolean bDone = false;
        // A locked database makes the loop run the statement again at once, with no delay and no
        // retry limit; any other SQLException is rethrown to the caller.
        while (!bDone) {
            try {
                // bDone is set before the call, so a successful run ends the loop and only the
                // lock branch resets it.
                bDone = true;
                this.resultSet = this.pstmt.executeQuery();
            } catch (SQLException e) {
                if (isDBLockedError(e)) {
                    bDone = false;
                } else {
                    throw e;
                }
            }
        }
        return this.resultSet;
    }

    public int executeUpdate() throws SQLException, IOException {
        close();
        this.pstmt = this.connection.prepareStatement(this.sql.toString());
        assignParams(this.pstmt);
        boolean bDone = false;
        while (!bDone) {
            try {
                bDone = true;
                // The row count is returned from inside the loop on the first attempt that
                // succeeds.
                return pstmt.executeUpdate();
            } catch (SQLException e) {
                if (isDBLockedError(e)) {
                    bDone = false;
                } else {
                    throw e;
                }
            }
        }
        // Each pass of the loop either returns or throws, or else repeats, so this line is reached
        // only if that pattern changes.
        throw new InternalError("Internal Error on executeUpdate");
    }

    /**
     * Matches only when the whole localized message equals one of the two constants, ignoring
     * case; a message with extra text is treated as an ordinary error.
     */
    public static boolean isDBLockedError(SQLException e) {
        if (DB_BUSY_MSG.equalsIgnoreCase(e.getLocalizedMessage())
                || DB_BUSY_MSG2.equalsIgnoreCase(e.getLocalizedMessage())) {
            return true;
        }
        return false;
    }
}

/*
 * Runs SQL on a connection the caller supplies. The caller builds the text with append or setSql
 * and attaches IndexedParams with setParams. executeQuery or executeUpdate then prepares the
 * statement, binds each param by its index and runs it, retrying for as long as SQLite reports
 * busy or locked. The statement and result set stay in fields until close or reset releases them,
 * and the connection itself is never closed here. A connection must be set before either execute
 * method is called.
 */
package com.tortaro.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryStatement implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger(QueryStatement.class);

    protected java.sql.Connection connection;
    protected java.sql.PreparedStatement statement;
    protected StringBuilder sql = new StringBuilder();
    protected java.sql.ResultSet resultSet;
    protected List<IndexedParam> params;

    /**
     * isBusy matches these against the whole exception message, ignoring case, so a message with
     * any extra text is not treated as busy.
     */
    public static final String BUSY_MESSAGE = "[SQLITE_BUSY]  The database file is locked (database is locked)";
    public static final String LOCKED_MESSAGE = "database is locked";

    public QueryStatement() {
    }

    public QueryStatement(Connection connection) {
        this();
        setConnection(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Pieces are joined with one space, e.g. append("SELECT *") then append("FROM t") gives
     * "SELECT * FROM t".
     */
    public QueryStatement append(String sql) {
        if (this.sql.length() > 0) {
            this.sql.append(' ');
        }

        this.sql.append(sql);
        return this;
    }

    public String getSql() {
        return this.sql.toString();
    }

    @Override
    @SneakyThrows
    public void close() {
        // The finally block makes sure the statement is still closed if closing the result set
        // throws.
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } finally {
            if (statement != null) {
                statement.close();
                statement = null;
            }
        }
    }

    /**
     * Clears the SQL text and params and releases JDBC resources so the object can be reused for
     * another query on the same connection.
     */
    public void reset() {
        this.sql = new StringBuilder();
        params = null;
        try {
            this.close();
        } catch (Exception e) {
            // close() may sneak out a checked SQLException; that one is ignored
            if (!(e instanceof SQLException)) {
                throw e;
            }
        }
    }

    public void setSql(String sql) {
        this.sql = new StringBuilder(sql);
    }

    @SneakyThrows
    protected void bindParameters(PreparedStatement stmt) {
        // With no params set, the statement runs with nothing bound.
        if (params == null) {
            return;
        }

        for (IndexedParam param : params) {
            int index = param.getIndex();
            Object value = param.getValue();
            // BLOB params go through getBlobBytes, which loads a File or InputStream into memory,
            // and a BLOB param holding any other type binds null.
            if (param.getDataType() == Types.BLOB) {
                byte[] blob = param.getBlobBytes();
                stmt.setObject(index, blob);
                if (LOG.isTraceEnabled()) {
                    LOG.trace(String.format("Set object at %d to %s.", index, blob));
                }
            } else {
                stmt.setObject(index, value);
                if (LOG.isTraceEnabled()) {
                    LOG.trace(String.format("Set object at %d to %s.", index, value));
                }
            }
        }
    }

    public void setParams(List<IndexedParam> params) {
        this.params = params;
    }

    @SneakyThrows
    public ResultSet executeQuery() {
        String sql = this.sql.toString();
        statement = connection.prepareStatement(sql);

        if (LOG.isDebugEnabled()) {
            LOG.debug("[SQL query] Prepared statement for " + sql);
        }

        bindParameters(statement);

        // retry for as long as the database reports it is busy or locked
        resultSet = null;
        boolean gotResult = false;
        // There is no delay and no cap on attempts: the loop spins until the database stops
        // reporting busy or some other error is thrown.
        while (!gotResult) {
            try {
                // The flag is set before the call so a success ends the loop, and the catch sets
                // it back only for busy or locked errors.
                gotResult = true;
                resultSet = statement.executeQuery();
            } catch (SQLException sqle) {
                if (isBusy(sqle)) {
                    gotResult = false;
                } else {
                    throw sqle;
                }
            }
        }

        return resultSet;
    }

    @SneakyThrows
    public int executeUpdate() {
        // A null connection is only logged, so the following prepareStatement still throws a
        // NullPointerException.
        if (this.connection == null || this.sql == null) {
            LOG.error("this.connection is null: " + (this.connection == null) + "\nthis.sql: " + this.sql, new RuntimeException());
        }

        statement = this.connection.prepareStatement(sql.toString());
        bindParameters(statement);

        // retry for as long as the database reports it is busy or locked
        boolean gotResult = false;
        while (!gotResult) {
            try {
                gotResult = true;
                // The row count is returned at once, so the loop is left only by this return or by
                // a throw.
                return statement.executeUpdate();
            } catch (SQLException sqle) {
                if (isBusy(sqle)) {
                    gotResult = false;
                } else {
                    throw sqle;
                }
            }
        }

        // The shown paths never reach this, but Java requires the method to end in a return or a
        // throw after the loop.
        throw new InternalError("Internal Error on executeUpdate");
    }

    public static boolean isBusy(SQLException sqle) {
        return BUSY_MESSAGE.equalsIgnoreCase(sqle.getLocalizedMessage()) || LOCKED_MESSAGE.equalsIgnoreCase(sqle.getLocalizedMessage());
    }
}

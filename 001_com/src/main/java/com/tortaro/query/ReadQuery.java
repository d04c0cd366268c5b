package com.tortaro.query;

import com.tortaro.database.QueryStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard query for data retrieval operations.
 */
public abstract class ReadQuery<T> extends AbstractQuery<T> {

    /**
     * Reads run on a read connection (see execute), and their result is built from the ResultSet.
     */
    protected static Logger log2 = LoggerFactory.getLogger(ReadQuery.class);

    @Override
    public final boolean isRead() {
        return true;
    }

    @Override
    @SneakyThrows
    protected final T process(QueryStatement qstmt) {
        // The ResultSet is closed as soon as mapResult returns, so mapResult must read everything
        // it needs before returning.
        try (ResultSet rs = qstmt.executeQuery()) {
            if (log2.isTraceEnabled()) {
                log2.trace(String.format("Successfully executed READ query %s. Now processing result set.", getClass().getSimpleName()));
            }

            return mapResult(rs);
        }
    }

    /**
     * Maps the result set of the executed query to the query's result.
     *
     * @param rs
     * @return a data transfer value.
     */
    protected abstract T mapResult(ResultSet rs) throws SQLException;
}

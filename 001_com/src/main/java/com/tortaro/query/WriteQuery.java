/*
 * Base for queries that change data. isRead is fixed to false, so AbstractQuery.execute commits
 * after the run, and process returns the affected row count from executeUpdate as an Integer.
 */
package com.tortaro.query;

import com.tortaro.database.QueryStatement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WriteQuery extends AbstractQuery {

    protected static Logger log3 = LoggerFactory.getLogger(WriteQuery.class);

    @Override
    public final boolean isRead() {
        return false;
    }

    /**
     * Runs the statement as an update; the count is logged only when trace logging is on.
     */
    protected final Integer countAffectedRows(QueryStatement qstmt) {
        Integer count = qstmt.executeUpdate();

        if (log3.isTraceEnabled()) {
            log3.trace(String.format("Successfully executed WRITE query %s. Number of affected rows: %s", getClass().getSimpleName(), count));
        }

        return count;
    }

    @Override
    protected Object process(QueryStatement qstmt) {
        return countAffectedRows(qstmt);
    }
}

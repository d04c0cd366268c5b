/*
 * Reads the MAX_REC_ID column of the first row from RETRIEVE_MAX_PROXY_ID and binds no params; as
 * a raw ReadQuery, its mapResult returns Object.
 */
package com.tortaro.query;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MaxProxyIdQuery extends ReadQuery {

    protected QueryType queryType() {
        return QueryType.RETRIEVE_MAX_PROXY_ID;
    }

    /**
     * Returns null when there are no rows; a SQL NULL in the row comes back from getInt as 0.
     */
    protected Integer readMaxId(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return rs.getInt("MAX_REC_ID");
        }

        //come here means no record
        return null; 
    }

    @Override
    protected Object mapResult(ResultSet rs) throws SQLException {
        return readMaxId(rs);
    }
    
    @Override
    protected QueryName queryName() {
        return queryType();
    }
}

/*
 * Stores into the owner record the single value a sequence query returns, falling back to 1.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.database.IndexedParam;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

class MaxSequenceQuery extends AbstractQuery {

    final String column;
    final TableRecord owner;
    
    MaxSequenceQuery(TableRecord owner, Connection conn, String sql, ArrayList<IndexedParam> params, String column) {
        super(conn, sql, params);
        this.owner = owner;
        this.column = column;
    }
    
    @Override
    public void processResult(ResultSet rs) throws SQLException {
        int max = 1;

        // TableRecord builds this query as MAX(column)+1, so an empty table yields SQL NULL and
        // the field gets 1; a largest value of 7 gives 8.
        if (rs.next()) {
            max = rs.getInt(1);

            if (rs.wasNull()) {
                max = 1;
            }
        }

        owner.setValue(column, max);
    }
    
}

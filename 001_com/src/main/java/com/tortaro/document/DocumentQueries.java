/*
 * Static database helpers for document rows: one reads one column from a query bound to the
 * current session, the other deletes entity rows by ROWID in a single transaction. They share no
 * state, taking everything from their arguments and from SessionInfo.
 */
package com.tortaro.document;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class DocumentQueries {

    /**
     * The SQL must have two placeholders: 1 gets the session's server URL and 2 its last-active
     * value, sent as INTEGER although it is boxed as Long. The named column is read as a string
     * from each row, in result order; an empty result gives an empty list.
     */
    public static List<String> queryColumn(Connection con, String sql, String colName) throws SQLException {
        List<String> ids = new ArrayList<>();
        QueryStatement qs = new QueryStatement(con);
        try {
            qs.setSql(sql);
            ArrayList<IndexedParam> params = new ArrayList<>();
            SessionInfo session = SessionInfo.getCurrent();
            params.add(new IndexedParam(1, session.getServerUrl(), Types.VARCHAR));
            params.add(new IndexedParam(2, Long.valueOf(session.getLastActive()), Types.INTEGER));
            qs.setParams(params);
            ResultSet rs = qs.executeQuery();
            try {
                while (rs.next()) {
                    ids.add(rs.getString(colName));
                }
            } finally {
                // The nested finally blocks close the result set before the statement, even if
                // reading fails.
                rs.close();
            }
        } finally {
            qs.close();
        }
        return ids;
    }

    /**
     * SneakyThrows lets the checked SQLException from commit or rollback escape without a throws
     * clause.
     */
    @SneakyThrows
    public static void deleteByRowIds(AutoFieldEntity entity, List<Long> ids) {
        // This replaces the entity's key fields with ROWID for good, so callers see the changed
        // key after this returns.
        entity.clearPKFields();
        entity.addPKField("ROWID");
        try (Connection con = Database.getConnection(false)) {
            try {
                for (Long id : ids) {
                    entity.setValue("ROWID", id);
                    entity.deleteByFields(con, "ROWID");
                }
                // A single commit covers all deletes; an empty list commits nothing. Any failure
                // rolls back every delete and rethrows.
                con.commit();
            } catch (Exception e) {
                con.rollback();
                throw e;
            }
        }
    }
}

/*
 * Asks CHECK_USER_HAS_MULTIPLE_COMPANY for one user on one server and returns the
 * IS_MULTIPLE_COMPANY column of the first row as a Boolean, typed as Object because the ReadQuery
 * is raw.
 */
package com.tortaro.query;

import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class MultipleCompanyQuery extends ReadQuery {

    /**
     * Uses userId as the creator value as well.
     */
    public MultipleCompanyQuery(String userId, String serverId) {
        this(userId, userId, serverId);
    }

    public MultipleCompanyQuery(String userId, String createBy, String serverId) {

        addNamedParam(new NamedParam(CREATE_BY_PARAM, createBy, Types.VARCHAR));
        addNamedParam(new NamedParam(SERVER_ID_PARAM, serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("USER_ID", userId, Types.VARCHAR));
    }

    /**
     * False for both an empty result and a SQL NULL, since getBoolean maps NULL to false.
     */
    protected Boolean readMultipleCompany(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return rs.getBoolean("IS_MULTIPLE_COMPANY");
        }

        //come here means no record
        return false; 
    }
    
    @Override
    protected QueryName queryName() {
        return QueryType.CHECK_USER_HAS_MULTIPLE_COMPANY;
    }
    
    @Override
    protected Object mapResult(ResultSet rs) throws SQLException {
        return readMultipleCompany(rs);
    }
}

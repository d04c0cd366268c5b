/*
 * Binds CREATE_BY and SERVER_ID as VARCHAR named params to the
 * DELETE_ALL_DIG_SIGN_WITH_NON_EXISTING_DOC text and runs it as a write that returns the affected
 * row count.
 */
package com.tortaro.query;

import com.tortaro.database.NamedParam;

import java.sql.Types;

public class DeleteDigSignQuery extends WriteQuery {

    public DeleteDigSignQuery(String userId, String serverId) {
        addNamedParam(new NamedParam(CREATE_BY_PARAM, userId, Types.VARCHAR));
        addNamedParam(new NamedParam(SERVER_ID_PARAM, serverId, Types.VARCHAR));
    }

    protected QueryType queryType() {
        return QueryType.DELETE_ALL_DIG_SIGN_WITH_NON_EXISTING_DOC;
    }

    @Override
    protected QueryName queryName() {
       return queryType();
    }
}

/*
 * Looks up a company name for the logged-in user. The constructor binds that user's id as
 * CREATE_BY and server id as SERVER_ID, and mapResult reduces the result set to one string through
 * readCompanyName. Subclasses add parameters or change the query name and keep the same reader.
 */
package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Retrieve the company name associated with the login user.
 */
public class CompanyNameQuery extends ReadQuery {

    public CompanyNameQuery() {
        super();

        // A login user must be present in AppContext before this query is built, because its id
        // and server id are read at once.
        User loginUser = AppContext.getLoginUser();
        String userId = loginUser.getUserId();
        String serverId = loginUser.getServerId();
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));

        registerDefaults();
    }

    /**
     * Get the associated company name. Only return the first company.
     */
    protected String readCompanyName(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return rs.getString("COMPANY_NAME");
        } else {
            // An empty result yields an empty string rather than null, so callers need no null
            // check.
            return "";
        }
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_AI_DISPLAYED_COMPANY;
    }

    @Override
    protected Object mapResult(ResultSet rs) throws SQLException {
        return readCompanyName(rs);
    }

}

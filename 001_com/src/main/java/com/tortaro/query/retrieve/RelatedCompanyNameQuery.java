package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.query.QueryName;
import com.tortaro.database.NamedParam;

import java.sql.Types;

/**
 * Get Related user's company name.
 */
public class RelatedCompanyNameQuery extends CompanyNameQuery {

    /**
     * @param userId target user id
     * @param includeBuddy also pass the login user as RELATED_USER_ID
     */
    public RelatedCompanyNameQuery(String userId, boolean includeBuddy) {
        // The implicit super() has already added CREATE_BY and SERVER_ID. RELATED_USER_ID is
        // registered only when includeBuddy is true.
        if (includeBuddy) {
            addNamedParam(new NamedParam("RELATED_USER_ID", AppContext.getLoginUser().getUserId(), Types.VARCHAR));
        }
        addNamedParam(new NamedParam("USER_ID", userId, Types.VARCHAR));
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_AI_DISPLAYED_RELATED_COMPANY;
    }
}

package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.database.NamedParam;

import java.sql.Types;
import java.util.List;

/**
 * Retrieve user available accounts, passing the login user's id as USER_ID.
 * 
 * See {@link NonDefaultAccountsQuery} query for more info
 */
public class UserAccountsQuery extends NonDefaultAccountsQuery {

    public UserAccountsQuery(String userInput, List<String> excludedUserIds, boolean includeEmail) {
        super(userInput, excludedUserIds, includeEmail);
        // Requires a login user in AppContext. This is the same id that UserSearchQuery already
        // passes as CREATE_BY.
        String userId = AppContext.getLoginUser().getUserId();
        addNamedParam(new NamedParam("USER_ID", userId, Types.VARCHAR));
    }

}

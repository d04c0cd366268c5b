package com.tortaro.query.retrieve;

import com.tortaro.query.QueryName;

import java.util.List;

/**
 * Retrieve non-default user accounts. To get user based account, see
 * {@link UserAccountsQuery}.
 */
public class NonDefaultAccountsQuery extends UserInputSearchQuery {

    /**
     * Concrete query. UserAccountsQuery and CompanyAccountsQuery reuse its query name and differ
     * only by added parameters.
     */
    public NonDefaultAccountsQuery(String userInput, List<String> excludedUserIds, boolean includeEmail) {
        super(userInput, excludedUserIds, includeEmail);
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_AI_NON_DEFAULT_ACCOUNTS;
    }
}

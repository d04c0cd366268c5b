/*
 * Narrows the non-default account search to one company by binding COMPANY_ID on top of the
 * criteria, excluded ids and email flag its parent binds.
 */
package com.tortaro.query.retrieve;

import com.tortaro.database.NamedParam;

import java.sql.Types;
import java.util.List;

/**
 * List accounts for a given company.
 */
public class CompanyAccountsQuery extends NonDefaultAccountsQuery {

    public CompanyAccountsQuery(String criteria, List<String> excludedUserIds, String companyId, boolean includeEmail) {
        super(criteria, excludedUserIds, includeEmail);

        addNamedParam(new NamedParam("COMPANY_ID", companyId, Types.VARCHAR));

    }
}

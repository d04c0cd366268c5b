/*
 * Runs the login-user company-name lookup with one more parameter, COMPANY_ID, added after the
 * parent binds its own.
 */
package com.tortaro.query.retrieve;

import com.tortaro.database.NamedParam;

import java.sql.Types;

/**
 * Query company name by id value
 */
public class CompanyNameByIdQuery extends CompanyNameQuery {
    public CompanyNameByIdQuery(String companyId) {
        super();

        addNamedParam(new NamedParam("COMPANY_ID", companyId, Types.VARCHAR));
    }
}

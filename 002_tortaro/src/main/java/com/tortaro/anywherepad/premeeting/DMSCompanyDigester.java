/*
 * Configures Commons Digester to turn a SYS_PARS company_list XML document into an ArrayList of
 * CompanyDetails, each filled with its CompanyGroupDetails.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

public class DMSCompanyDigester extends Digester {
	
	public DMSCompanyDigester() {
        setValidating(false);

        // The rules follow the nesting. The list is created first. Each company is created, gets
        // its id and name attributes, and is added to the list. Each group is handled the same way
        // and added to its enclosing company.
        addObjectCreate("SYS_PARS/company_list", ArrayList.class);
        
        addObjectCreate("SYS_PARS/company_list/company", CompanyDetails.class);
        addSetProperties("SYS_PARS/company_list/company", "id", "id");
        addSetProperties("SYS_PARS/company_list/company", "name", "name");
        addSetNext("SYS_PARS/company_list/company", "add");	
        
        addObjectCreate("SYS_PARS/company_list/company/company_group", CompanyGroupDetails.class);
        addSetProperties("SYS_PARS/company_list/company/company_group", "id", "id");
        addSetProperties("SYS_PARS/company_list/company/company_group", "name", "name");
        addSetNext("SYS_PARS/company_list/company/company_group", "add");
	}

}

/*
 * Root object built by SysParDigester: itself the list of parameter and region entries, plus role
 * and company lists that stay null until the digester calls their setters. getSysParCodes returns
 * this same instance.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

public class SysParValues extends ArrayList<DMSSysPar>
{
    private static final long serialVersionUID = -494143951597302165L;
    
    private ArrayList<DMSAccessRoles> accessRoles;
    private ArrayList<CompanyDetails> companyDetails;
    
    public SysParValues() {}
    
    public ArrayList<DMSSysPar> getSysParCodes() {
        return this;
    }

    public ArrayList<DMSAccessRoles> getAccessRoles()
    {
        return accessRoles;
    }

    public void setAccessRoles(ArrayList<DMSAccessRoles> accessRoles)
    {
        this.accessRoles = accessRoles;
    }

    public ArrayList<CompanyDetails> getCompanyDetails()
    {
        return companyDetails;
    }

    public void setCompanyDetails(ArrayList<CompanyDetails> companyDetails)
    {
        this.companyDetails = companyDetails;
    }

}

/*
 * Registers Digester rules that turn a system-parameter XML document into a SysParValues object.
 * Parameter and region elements are added straight to the root, which is itself a list. The access
 * roles and companies are each collected in their own ArrayList, and that list is handed to the
 * root's setter when the enclosing element closes. Nested permissions and company groups are added
 * to the role or company that contains them. main parses a fixed local file and prints the sizes
 * of the three collections.
 */
package com.tortaro.anywherepad.premeeting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester3.Digester;
import org.apache.log4j.xml.DOMConfigurator;
import org.xml.sax.SAXException;

/**
 * Digester for parsing system parameter XML.
 */
public class SysParDigester extends Digester
{
    public SysParDigester()
    {
        // No DTD or schema validation is done, so the XML needs none.
        setValidating(false);

        // The root object stays at the bottom of the stack, and child objects are attached to it
        // by the setNext rules below.
        addObjectCreate("SYS_PARS", SysParValues.class);

        addObjectCreate("SYS_PARS/SYS_PAR", DMSSysPar.class);
        // Each rule copies one XML attribute into one bean property, here attribute CODE into
        // property code.
        addSetProperties("SYS_PARS/SYS_PAR", "CODE", "code");
        addSetProperties("SYS_PARS/SYS_PAR", "VALUE", "value");
        addSetNext("SYS_PARS/SYS_PAR", "add");

        // Regions also become DMSSysPar objects, so regions and parameters end up together in the
        // same root list, with url, desc and defaultInd set instead of value.
        addObjectCreate("SYS_PARS/REGION", DMSSysPar.class);
        addSetProperties("SYS_PARS/REGION", "CODE", "code");
        addSetProperties("SYS_PARS/REGION", "URL", "url");
        addSetProperties("SYS_PARS/REGION", "DESC", "desc");
        addSetProperties("SYS_PARS/REGION", "DEFAULT_IND", "defaultInd");
        addSetNext("SYS_PARS/REGION", "add");

        // Each role is pushed above this list and added to it when the role element closes.
        addObjectCreate("SYS_PARS/specific_access_roles", ArrayList.class);
        addObjectCreate("SYS_PARS/specific_access_roles/specific_access_role", DMSAccessRoles.class);
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role", "roleId", "roleId");
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role", "descrip", "descrip");
        addSetNext("SYS_PARS/specific_access_roles/specific_access_role", "add");
        // Permissions are added to the role that encloses them through that role's add method.
        addObjectCreate("SYS_PARS/specific_access_roles/specific_access_role/role_permission", RolePermission.class);
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role/role_permission", "permissionId", "permissionId");
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role/role_permission", "allowed", "allowed");
        addSetNext("SYS_PARS/specific_access_roles/specific_access_role/role_permission", "add");
        // When the roles element closes, its whole list is passed to the root's setAccessRoles.
        addSetNext("SYS_PARS/specific_access_roles", "setAccessRoles");
        
        addObjectCreate("SYS_PARS/company_list", ArrayList.class);
        addObjectCreate("SYS_PARS/company_list/company", CompanyDetails.class);
        addSetProperties("SYS_PARS/company_list/company", "id", "id");
        addSetProperties("SYS_PARS/company_list/company", "name", "name");
        // The attributes cover_template and agenda_template fill coverTemplateId and
        // agendaTemplateId.
        addSetProperties("SYS_PARS/company_list/company", "cover_template", "coverTemplateId");
        addSetProperties("SYS_PARS/company_list/company", "agenda_template", "agendaTemplateId");
        addSetNext("SYS_PARS/company_list/company", "add");
        addObjectCreate("SYS_PARS/company_list/company/company_group", CompanyGroupDetails.class);
        addSetProperties("SYS_PARS/company_list/company/company_group", "id", "id");
        addSetProperties("SYS_PARS/company_list/company/company_group", "name", "name");
        addSetNext("SYS_PARS/company_list/company/company_group", "add");
        // When the company list closes, it is passed to the root's setCompanyDetails.
        addSetNext("SYS_PARS/company_list", "setCompanyDetails");
        
    }

    /**
     * For testing.
     */
    public static void main(String[] args) throws IOException, SAXException
    {
        // Logging is configured from log4j.xml in the working directory.
        DOMConfigurator.configure("log4j.xml");
        SysParDigester digester = new SysParDigester();
        digester.parse(new File("C:/syspar.xml"));
        final SysParValues details = (SysParValues) digester.getRoot();
        final List<DMSAccessRoles> accessRoles = details.getAccessRoles();
        final List<CompanyDetails> companyDetails = details.getCompanyDetails();
        // This count includes SYS_PAR and REGION entries together. If the file has no roles or
        // companies section, the matching getter returns null and the next line throws.
        System.out.println(details.size());
        System.out.println(accessRoles.size());
        System.out.println(companyDetails.size());
    }
}

/*
 * Configures Commons Digester to turn a SYS_PARS specific_access_roles XML document into an
 * ArrayList of DMSAccessRoles, each holding its RolePermission entries.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

public class DMSSysParRoleDigester extends Digester {

	public DMSSysParRoleDigester() {
        setValidating(false);

        addObjectCreate("SYS_PARS/specific_access_roles",
                        ArrayList.class);
        
        addObjectCreate("SYS_PARS/specific_access_roles/specific_access_role",
                DMSAccessRoles.class);
        // Copies the roleId and descrip attributes onto the same-named properties. The set-next
        // rule then adds each role to the enclosing list.
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role", "roleId", "roleId");
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role", "descrip", "descrip");
        addSetNext("SYS_PARS/specific_access_roles/specific_access_role", "add");	
        
        addObjectCreate("SYS_PARS/specific_access_roles/specific_access_role/role_permission",
                RolePermission.class);
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role/role_permission", "permissionId", "permissionId");
        addSetProperties("SYS_PARS/specific_access_roles/specific_access_role/role_permission", "allowed", "allowed");
        // Each permission, with its permissionId and allowed attributes, is added to the role that
        // encloses it.
        addSetNext("SYS_PARS/specific_access_roles/specific_access_role/role_permission", "add");
	}	
}

/*
 * One access role, made of a role ID and a description plus its RolePermission entries as list
 * elements, as built by DMSSysParRoleDigester.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class DMSAccessRoles extends ArrayList<RolePermission> {

	private static final long serialVersionUID = -6513646421394857033L;
	
	private String roleId;
	private String descrip;
	
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getDescrip() {
		return descrip;
	}
	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}
	
	/**
	 * Returns the first permission with this ID. It returns null for a null or empty ID, or when
	 * nothing matches.
	 */
	public RolePermission getByPermissionId(String permissionId){
		if(StringUtils.isEmpty(permissionId)){
			return null;
		}
		for (RolePermission me : this) {
			if(permissionId.equals(me.getPermissionId())){
				return me;	
			}			
		}
		return  null;
	}
}

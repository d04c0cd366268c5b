/*
 * Holds a role's id, description and hide flag together with its permission entries, which are the
 * list elements; findPermission looks one entry up by id.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class RoleGroup extends ArrayList<PermissionEntry> implements Marker {

	private static final long serialVersionUID = -6513646421394857033L;
	private String roleId;
	private String descrip;
	private String hide;

	public RoleGroup(int size) {
		super(size);
	}

	public RoleGroup() {
		super();
	}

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

	public String getHide() {
		return hide;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}

	public boolean isHidden() {
	    // Only the exact text "Y" hides the group; null or "y" does not.
	    return StringUtils.equals("Y", this.getHide());
	}

	public PermissionEntry findPermission(String permId) {

		// A null or empty id returns null at once without scanning; otherwise the first entry with
		// an equal id wins.
		if (StringUtils.isEmpty(permId)) {
			return null;
		}

		for (PermissionEntry permission : this) {
			if (permId.equals(permission.getPermissionId())) {
				return permission;
			}
		}

		return null;

	}

}

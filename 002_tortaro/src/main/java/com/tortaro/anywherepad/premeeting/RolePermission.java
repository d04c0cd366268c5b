/*
 * Plain bean for one permission entry: a permission id and its allowed value, both starting as
 * empty strings and filled from role_permission attributes by SysParDigester.
 */
package com.tortaro.anywherepad.premeeting;

/**
 * Role permissions are parsed into this class.
 */
public class RolePermission
{
    private String permissionId = "";
    private String allowed = "";

    public String getPermissionId()
    {
        return permissionId;
    }

    public void setPermissionId(String permissionId)
    {
        this.permissionId = permissionId;
    }

    public String getAllowed()
    {
        return allowed;
    }

    public void setAllowed(String allowed)
    {
        this.allowed = allowed;
    }
    
}

/*
 * Holds one role permission as two strings, an id and an allowed value. Both start empty, so the
 * getters return null only after a setter receives null.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

public class PermissionEntry implements Marker {
    private String permissionId = "";
    private String allowed = "";

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public String getAllowed() {
        return allowed;
    }

    public void setAllowed(String allowed) {
        this.allowed = allowed;
    }
}

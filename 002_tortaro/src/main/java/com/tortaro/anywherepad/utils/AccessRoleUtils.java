/*
 * Decides whether a meeting role holds given meeting permissions: each public check passes one
 * fixed permission code to a single lookup over the access roles held by AnywherePadEngine.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.premeeting.DMSAccessRoles;
import com.tortaro.anywherepad.premeeting.RolePermission;

import java.util.ArrayList;

public class AccessRoleUtils {

    public static boolean canStartMeeting(String meetingRoleId) {
        return checkPermission(meetingRoleId, "M0108");
    }

    public static boolean canUploadMeetingFiles(String meetingRoleId) {
        return checkPermission(meetingRoleId, "M0102");
    }

    public static boolean canInvateParticipants(String meetingRoleId) {
        return checkPermission(meetingRoleId, "M0106");
    }

    public static boolean canAssignPresenter(String meetingRoleId) {
        return checkPermission(meetingRoleId, "M0114");
    }

    /**
     * Checks whether the given role has the permission allowed.<br>
     * Grants everything if no access roles are configured.
     */
    private static boolean checkPermission(String meetingRoleId, String permission) {
        ArrayList<DMSAccessRoles> accessRoles = AnywherePadEngine.getSysparAccessRoles();
        if (accessRoles != null) {
            for (DMSAccessRoles ar : accessRoles) {
                // Only the first role whose id equals meetingRoleId is examined. If that role
                // lacks the permission or its allowed flag is not "Y", the loop breaks and false
                // results, the same as when no role matches.
                if (ar.getRoleId().equals(meetingRoleId)) {
                    RolePermission rolePermission = ar.getByPermissionId(permission);
                    if (rolePermission != null && "Y".equals(rolePermission.getAllowed())) {
                        return true;
                    } else {
                        break;
                    }
                }
            }

            return false;
        } else {
            // A null role list grants every permission, while an empty list denies all of them.
            return true;
        }
    }
}

/*
 * Maps single-letter permission codes to four permission levels. Each predicate is true only for
 * its own constant, so ADMIN.canEdit() is false. fromCode matches codes exactly and
 * case-sensitively; a blank or unknown code, such as "w", logs a warning and yields CAN_VIEW.
 */
package com.tortaro.anywherepad.doclib2;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PermissionType {
    ADMIN("A"),
    CAN_EDIT("W"),
    CAN_VIEW_AND_DOWNLOAD("R"),
    CAN_VIEW("L");

    private static final Logger logger = LoggerFactory.getLogger(PermissionType.class);

    private final String code;

    PermissionType(String code) {
        this.code = code;
    }

    public boolean isAdmin() {
        return ADMIN.equals(this);
    }

    public boolean canEdit() {
        return CAN_EDIT.equals(this);
    }

    public boolean canViewAndDownload() {
        return CAN_VIEW_AND_DOWNLOAD.equals(this);
    }

    public boolean canView() {
        return CAN_VIEW.equals(this);
    }

    public static PermissionType fromCode(String permType) {
        if (!StringUtils.isBlank(permType)) {
            for (PermissionType type : PermissionType.values()) {
                if (permType.equals(type.code)) {
                    return type;
                }
            }
        }
        logger.warn(String.format("Unable to get permType of %s. Defaulting to CAN_VIEW", permType));
        return CAN_VIEW;
    }
}

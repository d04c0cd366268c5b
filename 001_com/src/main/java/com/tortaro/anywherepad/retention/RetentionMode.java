/*
 * Maps each retention policy to the one-letter code stored on records, and tests a raw code string
 * against a policy.
 */
package com.tortaro.anywherepad.retention;

import org.apache.commons.lang3.StringUtils;

public enum RetentionMode {

    OWNER_ACCESS_RETAIN("O"), PERMANENTLY_DELETE("P"), DELETE_ALL_ANNOTS("A");

    private final String code;

    private RetentionMode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The check goes through StringUtils.equals, so a null code matches no policy and returns
     * false instead of throwing.
     */
    public static boolean isPermanentlyDelete(String retentionMode) {
        return StringUtils.equals(PERMANENTLY_DELETE.getCode(), retentionMode);
    }

    public static boolean isDeleteAllAnnots(String retentionMode) {
        return StringUtils.equals(DELETE_ALL_ANNOTS.getCode(), retentionMode);
    }

    public static boolean isOwnerAccessRetain(String retentionMode) {
        return StringUtils.equals(OWNER_ACCESS_RETAIN.getCode(), retentionMode);
    }
}

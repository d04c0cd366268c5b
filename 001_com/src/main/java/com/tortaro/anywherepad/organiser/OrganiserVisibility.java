/*
 * Maps one-letter codes to organiser display modes. Each mode then decides whether an organiser is
 * visible, given whether that organiser is primary or temporary. Temporary organisers are also
 * gated by a system parameter.
 */
package com.tortaro.anywherepad.organiser;

import com.tortaro.anywherepad.sysparam.SysPar;

/**
 * Enum class which holds the different types of organiser visibility, each with its code.
 */
public enum OrganiserVisibility {

    SHOW_PRIMARY_ORGANISER("P"),
    SHOW_ORGANISER("Y"),
    HIDE_ORGANISER("N"),
    SHOW_ALL_EXCEPT_TEMP("T");

    private final String code;

    private OrganiserVisibility(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }

    public static OrganiserVisibility fromCode(String code) {
        // The code must be non-null, because a switch on a null String throws
        // NullPointerException. Any other unknown code falls back to SHOW_ORGANISER.
        switch (code) {
        case "P":
            return SHOW_PRIMARY_ORGANISER;
        case "Y":
            return SHOW_ORGANISER;
        case "N":
            return HIDE_ORGANISER;
        case "T":
            return SHOW_ALL_EXCEPT_TEMP;
        default:
            return SHOW_ORGANISER;
        }
    }

    public boolean isPrimary() {
        return SHOW_PRIMARY_ORGANISER.equals(this);
    }

    /** Only the primary organiser is shown (isPrimary). */
    public boolean isPrimaryOnly() {
        return isPrimary();
    }

    public boolean isVisible(boolean isPrimary, boolean isTemp) {
        // This check runs before the mode is consulted. With the system parameter disabled,
        // SHOW_ORGANISER still returns false for a temporary organiser.
        if (isTemp && SysPar.ENABLE_TEMP_ORGANISERS.isDisabled()) {
            return false;
        }

        switch (this) {
        case SHOW_ORGANISER:
            return true;
        case SHOW_PRIMARY_ORGANISER:
            return isPrimary;
        case HIDE_ORGANISER:
            return false;
        case SHOW_ALL_EXCEPT_TEMP:
            // Here the primary flag is ignored: all non-temporary organisers are shown.
            return !isTemp;
        default:
            return true;
        }
    }

    public boolean isHidden() {
        return HIDE_ORGANISER.equals(this);
    }
}

/*
 * Enumerates the three laser pointer policies, each with a one-letter code, an int value and a UI
 * label. Stored codes or values are mapped back to a constant, and anything unmatched falls back
 * to ANYONE; isAllowed then decides for one user.
 */
package com.tortaro.anywherepad.ui.laserpointer.setting;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

public enum LaserPointerSetting {

    /**
     * Anyone
     */
    ANYONE("A", 0, UiText.VIEWER_PRESENTER_LASER_POINTER_ANYONE),

    /**
     * Presenter Only
     */
    PRESENTER_ONLY("P", 1, UiText.VIEWER_PRESENTER_LASER_POINTER_PRESENTER_ONLY),

    /**
     * Disabled
     */
    DISABLED("D", 2, UiText.VIEWER_PRESENTER_LASER_POINTER_DISABLED);

    private final String code;
    private final int value;
    private final StringSupplier label;

    private LaserPointerSetting(String code, int value, StringSupplier labelKey) {
        this.code = code;
        this.value = value;
        this.label = labelKey;
    }

    public String getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }

    public StringSupplier getLabel() {
        return label;
    }

    /**
     * Matching ignores case, so "p" gives PRESENTER_ONLY; null or an unknown code returns ANYONE,
     * because equalsIgnoreCase is false for null.
     */
    public static LaserPointerSetting fromCode(String code) {
        for (LaserPointerSetting optionsEnum : LaserPointerSetting.values()) {
            if (optionsEnum.code.equalsIgnoreCase(code)) {
                return optionsEnum;
            }
        }
        return ANYONE;
    }

    /**
     * The same fallback applies here: 1 gives PRESENTER_ONLY, while -1 or 7 give ANYONE.
     */
    public static LaserPointerSetting fromValue(int value) {
        for (LaserPointerSetting optionsEnum : LaserPointerSetting.values()) {
            if (optionsEnum.value == value) {
                return optionsEnum;
            }
        }
        return ANYONE;
    }

    /**
     * True for ANYONE whatever the role, true for PRESENTER_ONLY only when isPresenter is true,
     * and always false for DISABLED.
     */
    public boolean isAllowed(boolean isPresenter) {
        return ANYONE.equals(this) || (PRESENTER_ONLY.equals(this) && isPresenter);
    }
}

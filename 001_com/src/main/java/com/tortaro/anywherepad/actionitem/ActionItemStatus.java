/*
 * Defines the four action-item statuses, each with a display label, a numeric code and a
 * one-letter form. fromLetter and fromCode map stored values back to a status, and each is-method
 * tests identity against a single constant.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

import org.apache.commons.lang3.StringUtils;

/**
 * Statuses of an action item.
 *
 */
public enum ActionItemStatus
{
    OUTSTANDING(UiText.ACTION_ITEM_STATUS_OUTSTANDING, 0 ,"O"),

    ON_HOLD(UiText.ACTION_ITEM_STATUS_ON_HOLD, 1, "H"),

    CANCELLED(UiText.ACTION_ITEM_STATUS_CANCELLED, 2, "X"),

    COMPLETED(UiText.ACTION_ITEM_STATUS_COMPLETED, 3, "C");


    /**
     * Typed as StringSupplier, so the UiText constants passed in serve as text suppliers.
     */
    private final StringSupplier label;

    /**
     * Numeric code associated with this enum value.
     */
    private final int code;

    /**
     * Letter used to represent the status.
     */
    private final String letter;

    private ActionItemStatus(StringSupplier label, int code, String letter)
    {
        this.label = label;
        this.code = code;
        this.letter = letter;
    }

    /**
     * Unknown input, including null or a lower-case "c", falls back to OUTSTANDING rather than
     * failing.
     */
    public static ActionItemStatus fromLetter(String status)
    {
        if(StringUtils.equals(status, OUTSTANDING.letter)) return OUTSTANDING;
        if(StringUtils.equals(status, ON_HOLD.letter)) return ON_HOLD;
        if(StringUtils.equals(status, COMPLETED.letter)) return COMPLETED;
        if(StringUtils.equals(status, CANCELLED.letter)) return CANCELLED;

        return OUTSTANDING;
    }

    /**
     * Codes 0 to 3 map to their statuses, and any other number, such as -1 or 4, yields
     * OUTSTANDING.
     */
    public static ActionItemStatus fromCode(int status)
    {
        if(status == OUTSTANDING.code) return OUTSTANDING;
        if(status == ON_HOLD.code) return ON_HOLD;
        if(status == COMPLETED.code) return COMPLETED;
        if(status == CANCELLED.code) return CANCELLED;

        return OUTSTANDING;
    }

    public String getLabel() {
        // The label text is fetched from the supplier on each call rather than cached in the enum.
        return label.get();
    }

    public int getCode() {
        return code;
    }

    public String getLetter() {
        return letter;
    }
    
    public boolean isCompleted() {
        return equals(COMPLETED);
    }

    public boolean isOutstanding() {
        return equals(OUTSTANDING);
    }
    
    public boolean isCancelled() {
        return equals(CANCELLED);
    }
    
    public boolean isOnHold() {
        return equals(ON_HOLD);
    }
    
}

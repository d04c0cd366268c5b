/*
 * Lists reminder choices for an action item, each pairing a post-it label and a modal label with
 * an int days code and a nullable day value. NONE and CUSTOM carry a null day value, and
 * NTH_DAYS_REMINDER covers eight days or more. fromDayValue and fromDays look up a choice by
 * either number and fall back to NONE when nothing matches.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.config.UiText;

public enum ActionItemReminder
{

    NONE(UiText.ACTION_ITEM_POST_IT_REMINDER_NONE, UiText.ACTION_ITEM_MODAL_REMINDER_NONE, 0, null),

    ONE_DAY_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAY, UiText.ACTION_ITEM_MODAL_REMINDER_DAY, 1, 1),

    TWO_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 2, 2),

    THREE_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 3, 3),

    FOUR_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 4, 4),

    FIVE_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 5, 5),

    SIX_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 6, 6),

    SEVEN_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 7, 7),

    NTH_DAYS_REMINDER(UiText.ACTION_ITEM_POST_IT_REMINDER_DAYS, UiText.ACTION_ITEM_MODAL_REMINDER_DAYS, 8, 8),

    CUSTOM(UiText.ACTION_ITEM_MODAL_REMINDER_CUSTOM_DAYS, 9, null);

    private final UiText postItLabel;

    private final UiText modalLabel;

    private final int days;

    private final Integer dayValue;

    /**
     * Uses one label for both the post-it and the modal view, as CUSTOM does.
     */
    ActionItemReminder(UiText label, int days, Integer dayValue) {
        this(label, label, days, dayValue);
    }

    ActionItemReminder(UiText postItLabel, UiText modalLabel, int days, Integer dayValue) {
        this.postItLabel = postItLabel;
        this.modalLabel = modalLabel;
        this.dayValue = dayValue;
        this.days = days;
    }

    /**
     * readOnly selects the post-it label, otherwise the modal label is used. The given days value
     * is passed on to formatMessage.
     */
    public String getLabelFor(Integer days, boolean readOnly) {
        return readOnly ? postItLabel.formatMessage(days) : modalLabel.formatMessage(days);
    }

    public Integer getDayValue() {
        return dayValue;
    }

    public int getDays() {
        return days;
    }

    public static ActionItemReminder fromDayValue(Integer reminderDayValue) {
        // null gives NONE and 8 or more gives NTH_DAYS_REMINDER. Otherwise each constant's day
        // value is compared, so a boxed 3 gives THREE_DAYS_REMINDER, while 0 or a negative number
        // matches nothing and ends at NONE.
        if (reminderDayValue == null) {
            return NONE;
        } else if (reminderDayValue >= NTH_DAYS_REMINDER.getDayValue()) {
            return NTH_DAYS_REMINDER;
        } else for (ActionItemReminder status : ActionItemReminder.values()) {
            if (reminderDayValue == status.getDayValue()) return status;
        }
        return NONE;
    }

    public static ActionItemReminder fromDays(int days) {
        // Matches on the days code, which, unlike the day value, is set for CUSTOM. So 9 gives
        // CUSTOM, 0 gives NONE, and 10 finds nothing and also gives NONE.
        for (ActionItemReminder status : ActionItemReminder.values()) {
            if (days == status.getDays()) return status;
        }
        return NONE;
    }

    public boolean isNthDaysReminder() {
        return NTH_DAYS_REMINDER.equals(this);
    }

}

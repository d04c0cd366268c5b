/*
 * Defines four action-item search categories. Each one stores a UiText key and reads its display
 * name from that key on every getDisplayName call, rather than caching the text.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.UiText;

public enum ActionItemCategory implements SearchCategory {

    MEETING(UiText.ACTION_ITEM_SEARCH_CATEGORY_MEETING),
    ACTION(UiText.ACTION_ITEM_SEARCH_CATEGORY_ACTION),
    PROGRESS_NOTES(UiText.ACTION_ITEM_SEARCH_CATEGORY_PROGRESS_NOTES),
    ASSIGNEE(UiText.ACTION_ITEM_SEARCH_CATEGORY_ASSIGNEE);

    private UiText messageKey;

    private ActionItemCategory(UiText value) {
        this.messageKey = value;
    }

    @Override
    public String getDisplayName() {
        return messageKey.getText();
    }
}

package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.UiText;

/**
 * Search categories of the ReviewerSearchToolbar menu, in menu order.
 */
public enum ReviewerSearchCategory implements SearchCategory {
    TITLE(UiText.GLOBAL_SEARCH_CATEGORY_TITLE),
    REVIEWER(UiText.GLOBAL_SEARCH_CATEGORY_REVIEWER);

    private final UiText messageKey;

    ReviewerSearchCategory(UiText messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public String getDisplayName() {
        return messageKey.getText();
    }
}

package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.UiText;

/**
 * Search categories of the VoterSearchToolbar menu, in menu order.
 */
public enum VoterSearchCategory implements SearchCategory {
    TITLE(UiText.GLOBAL_SEARCH_CATEGORY_TITLE),
    VOTER(UiText.GLOBAL_SEARCH_CATEGORY_VOTER);

    private final UiText messageKey;

    VoterSearchCategory(UiText messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public String getDisplayName() {
        return messageKey.getText();
    }
}

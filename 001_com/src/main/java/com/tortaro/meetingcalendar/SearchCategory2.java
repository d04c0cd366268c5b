package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.UiText;

/**
 * Categories of the meeting list's search: which part of a meeting the search text is matched
 * against.
 */
public enum SearchCategory2 implements SearchCategory {

    TITLE(UiText.GLOBAL_SEARCH_CATEGORY_TITLE),
    VENUE(UiText.GLOBAL_SEARCH_CATEGORY_VENUE),
    AGENDA(UiText.GLOBAL_SEARCH_CATEGORY_AGENDA),
    PARTICIPANT(UiText.GLOBAL_SEARCH_CATEGORY_PARTICIPANT),
    DOCUMENT(UiText.GLOBAL_SEARCH_CATEGORY_DOCUMENT);

    private final UiText messageKey;

    SearchCategory2(UiText messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public String getDisplayName() {
        return messageKey.getText();
    }
}

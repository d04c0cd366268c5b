/*
 * Three survey search categories: title, participant and organiser. Each reads its display name
 * from a UiText key on every call, and SurveySearchToolbar lists them in declaration order.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.UiText;

public enum SurveyCategory implements SearchCategory {
    TITLE(UiText.SURVEY_SEARCH_CATEGEORY_TITLE),
    PARTICIPANT(UiText.SURVEY_SEARCH_CATEGEORY_PARTICIPANT),
    ORGANISER(UiText.SURVEY_SEARCH_CATEGEORY_ORGANISER);

    private UiText messageKey;

    private SurveyCategory(UiText value) {
        this.messageKey = value;
    }

    @Override
    public String getDisplayName() {
        return messageKey.getText();
    }
}

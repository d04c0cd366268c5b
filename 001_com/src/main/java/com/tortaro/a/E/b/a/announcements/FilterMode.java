/*
 * Lists the search fields an announcement filter can target. Each constant carries the UiText
 * whose current text getDisplayName returns, and AnnouncementsView.matchesFilter switches on it.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.meetingcalendar.SearchCategory;

public enum FilterMode implements SearchCategory {
    SUBJECT(UiText.GLOBAL_SEARCH_CATEGORY_ANNOUNCEMENT_SUBJECT),
    MESSAGE(UiText.GLOBAL_SEARCH_CATEGORY_ANNOUNCEMENT_MESSAGE),
    ATTACHMENT_FILENAMES(UiText.GLOBAL_SEARCH_CATEGORY_ANNOUNCEMENT_ATTACHMENT_FILENAMES);

    private UiText text;

    FilterMode(UiText text) {
        this.text = text;
    }

    @Override
    public String getDisplayName() {
        return text.getText();
    }
}

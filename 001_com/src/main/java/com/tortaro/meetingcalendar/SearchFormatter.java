/*
 * Static helper that turns a recipient group's names at a given scope level into a single
 * comma-separated display string.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.meeting.ScopeLevel;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;

import java.util.List;
import java.util.stream.Collectors;

public class SearchFormatter {

    private SearchFormatter() {}


    public static String joinSelection(RecipientGroup group, ScopeLevel scopeLevel) {
        List<String> names = group.getNames(scopeLevel);
        // At scope ALL, when the group has a primary entry, only the first name is shown, followed
        // by ", " and the ellipsis token. For names A, B and C that gives "A, " plus the token.
        // Otherwise all names are joined with ", " into "A, B, C".
        if (ScopeLevel.ALL.equals(scopeLevel) && group.hasPrimaryEntry()) {
            return names.get(0) + ", " + AppConstants.ELLIPSIS_TOKEN;
        } else {
            return names.stream().collect(Collectors.joining(", "));
        }
    }

}

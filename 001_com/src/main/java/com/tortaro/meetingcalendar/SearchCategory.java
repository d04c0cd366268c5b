/*
 * Contract for a search category: supply the name that toolbars show in the category menu and in
 * the placeholder.
 */
package com.tortaro.meetingcalendar;

public interface SearchCategory {

    String getDisplayName();

}

/*
 * Keys the groups of wrapping labels whose indent MeetingSection resets on resize; TITLE is
 * currently the only group.
 */
package com.tortaro.calendar.view;

public enum SectionKey {
    TITLE;
}

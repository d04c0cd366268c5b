/*
 * Sort orders for search results. SortedSearchCategory maps each constant's name to a comparator.
 */
package com.tortaro.meetingcalendar;

public enum SearchSortOrder {
    ASC, DESC, DESC_CREATE_DT, DESC_PUBLISH_DT
}

/*
 * Event codes for document search. DocumentSearchToolbar raises the first, and
 * SearchEventRegistrar binds both to handlers.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.azelf.core.IEventCode;

public enum SearchEventCode implements IEventCode {
    PERFORM_DOCUMENT_SEARCH,
    DISPLAY_SEARCH_RESULTS;
}

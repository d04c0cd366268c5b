/*
 * Task that binds each search event code to its handler class. It must execute before the toolbar
 * raises PERFORM_DOCUMENT_SEARCH, or that event has no registered handler.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.Task;
import com.tortaro.azelf.core.Application;
import com.tortaro.search.event.SearchEventHandler;
import com.tortaro.search.event.SearchResultsUIHandler;

public class SearchEventRegistrar implements Task {

    @Override
    public void execute() {
        Application.registerHandler(SearchEventCode.PERFORM_DOCUMENT_SEARCH, SearchEventHandler.class);
        Application.registerHandler(SearchEventCode.DISPLAY_SEARCH_RESULTS, SearchResultsUIHandler.class);
    }
}

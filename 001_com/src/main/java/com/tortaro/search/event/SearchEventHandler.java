/*
 * Runs a document search for the term stored in a network event and raises a UI event carrying the
 * term and results. SearchResultsUIHandler receives that event, treating a null result list as a
 * failed search.
 */
package com.tortaro.search.event;

import com.tortaro.anywherepad.meeting.MeetingDocument;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.meetingcalendar.SearchEventCode;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;

import java.util.List;

/**
 * Handles search requests
 */
public class SearchEventHandler extends NetworkEventHandler {

    @Override
    public void handleEvent(NetworkEvent event) {
        String key = (String) event.getEventData().get(SearchConstants.SEARCH_TERM);

        // search for documents using the key
        List<MeetingDocument> results = DmsConnector.searchDocuments(key);

        // The term is passed along with the results so the results panel can show what was
        // searched.
        Application.raiseEvent(Events.newUIEvent(SearchEventCode.DISPLAY_SEARCH_RESULTS, new SearchResultsEventData(key, results), IModel.class).build());
    }
}

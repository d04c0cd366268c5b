/*
 * Carries a search term in the shared event data map and the result list in a field. The
 * one-argument constructor leaves results null, which the UI handler reports as a failed search.
 */
package com.tortaro.search.event;

import com.tortaro.anywherepad.meeting.MeetingDocument;
import com.tortaro.azelf.event.data.EventData;

import java.util.List;

/**
 * Document search related data
 */
public class SearchResultsEventData extends EventData {

    private static final long serialVersionUID = -8743018529773749149L;
    /**
     * Null means no result list was supplied; an empty list is a valid, successful search.
     */
    private List<MeetingDocument> results = null;

    public SearchResultsEventData(String keyword) {
        set(SearchConstants.SEARCH_TERM, keyword);
    }

    public SearchResultsEventData(String keyword, List<MeetingDocument> results) {
        set(SearchConstants.SEARCH_TERM, keyword);
        this.results = results;
    }

    public List<MeetingDocument> getResults() {
        return results;
    }


}

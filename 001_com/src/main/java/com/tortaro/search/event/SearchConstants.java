package com.tortaro.search.event;

/**
 * Keys used in document search event data
 */
public class SearchConstants {

    /**
     * Key under which the search keyword is stored in event data; both the request and the results
     * event use it.
     */
    public static final String SEARCH_TERM = "searchTerm";

}

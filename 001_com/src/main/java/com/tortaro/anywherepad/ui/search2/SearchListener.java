package com.tortaro.anywherepad.ui.search2;

import java.util.List;

/**
 * A listener interface for {@link SearchSession} events.
 */
public interface SearchListener {
    /**
     * Callback for page search results.
     *
     * @param pageIndex The index of the page being searched for results
     * @param results The results found on the page
     */
    void onPageResults(Integer pageIndex, List<PageMatch> results);

    /**
     * Callback when the search session has been disposed.
     *
     * @param searchedPages a list of page indexes which have been searched for results
     */
    void onSessionDisposed(List<Integer> searchedPages);
}

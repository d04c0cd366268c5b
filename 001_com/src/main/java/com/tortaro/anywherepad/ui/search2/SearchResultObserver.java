/*
 * Listener set on each new SearchSession that mirrors page results into the controller's shared
 * MarkupPresenter and clears them when the session is disposed.
 */
package com.tortaro.anywherepad.ui.search2;

import java.util.List;

class SearchResultObserver implements SearchListener {

    final SearchController owner;

    SearchResultObserver(SearchController owner) {
        this.owner = owner;
    }

    @Override
    public void onSessionDisposed(List<Integer> pages) {
        for (Integer pageIndex : pages) {
            owner.pageCacheSupplier.get().getAgendaItemWrapper(pageIndex).clearMatches();
        }
    }

    @Override
    public void onPageResults(Integer pageIndex, List<PageMatch> matches) {
        owner.pageCacheSupplier.get().getAgendaItemWrapper(pageIndex).setMatches(matches);

        // Matches are stored before the refresh so the redrawn page shows them.
        owner.pageCacheSupplier.get().refresh(pageIndex, true);
    }
}

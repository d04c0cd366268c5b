/*
 * Receives each result page and each error from a running search on behalf of a SearchPresenter,
 * updating the presenter's options and forwarding both to its result and error listeners.
 */
package com.tortaro.a.E.b.a.search;

import com.tortaro.search.core.CodedException;
import com.tortaro.search.core.PageCallback;
import com.tortaro.search.core.QueryFailedException;
import com.tortaro.search.core.ResultGroup;
import com.tortaro.search.core.Row;
import com.tortaro.a.E.b.a.search.scope.SearchScope;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Handles search result pages and search errors.
 */
class SearchListener implements PageCallback {
	
	final SearchPresenter owner;	
	
	SearchListener(SearchPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onPage(ResultGroup group, int page) {
		int pageSize = owner.activeSearch.size();

		List<Row> items = group.getItems();
		// A page shorter than this size, or an empty one, marks the results fully loaded, which
		// stops loadNextPage; for example 7 rows against a size of 20 sets loaded.
		owner.options.setLoaded(items.isEmpty() || items.size() < pageSize);

		for (BiConsumer<ResultGroup, Integer> listener : owner.resultListeners) {
			listener.accept(group, page);
		}

		// This is stored after the listeners run, so loadNextPage asks for the page after the one
		// just delivered.
		owner.options.setPageIndex(page);
	}

	@Override
	public void onError(Throwable error, int page) {
		// Device is offline
		if (error instanceof QueryFailedException) {
			SearchPresenter.log.error("Device is offline while searching.", error);

			SearchScope scope = owner.options.getScope();
			// An offline failure on the first page of an enabled default scope falls back to
			// searchAll, and the error listeners are not told.
			if (page == 0 && scope.isEnabled() && scope.isDefault()) {
				owner.searchAll();
				return;
			}						
		// Server-specific error
		} else if (error instanceof CodedException) {
			SearchPresenter.log.error("A server error ({}) was encountered while searching.",
					((CodedException)error).getCode(), error);
		// Generic error
		} else {
			SearchPresenter.log.error("An error occurred while searching.", error);
		}

		for (BiConsumer<Throwable, Integer> listener : owner.errorListeners) {
			listener.accept(error, page);
		}
	}
}

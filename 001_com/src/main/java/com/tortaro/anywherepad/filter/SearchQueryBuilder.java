package com.tortaro.anywherepad.filter;

import com.tortaro.search.core.QueryExecutors;
import com.tortaro.search.core.QueryPager;

/**
 * Builds the pager of each search scope for ConveneSearch: the server search of the scope's
 * category, or an empty pager when the settings switch that scope's search off.
 */
public class SearchQueryBuilder {

	private final SearchConfig settings;
	private final QueryExecutors executors;

	public SearchQueryBuilder(SearchConfig settings, QueryExecutors executors) {
		this.settings = settings;
		this.executors = executors;
	}

	public QueryPager<SearchOptions> everything() {
		return build(SearchCategory.Everything, settings.isGlobalSearchEnabled());
	}

	public QueryPager<SearchOptions> meetingsQuery() {
		return build(SearchCategory.MeetingsOnly, true);
	}

	public QueryPager<SearchOptions> reviewRoomsQuery() {
		return build(SearchCategory.ReviewRoomsOnly, settings.isReviewRoomSearchEnabled());
	}

	public QueryPager<SearchOptions> resolutionsQuery() {
		return build(SearchCategory.ResolutionsOnly, settings.isResolutionSearchEnabled());
	}

	public QueryPager<SearchOptions> documentsQuery() {
		return build(SearchCategory.DocumentLibrary, settings.isDocLibSearchEnabled());
	}

	private QueryPager<SearchOptions> build(SearchCategory category, boolean enabled) {
		if (!enabled) {
			return QueryPager.create(executors);
		}
		return new QueryPager<>(executors, new SearchFactory(category));
	}
}

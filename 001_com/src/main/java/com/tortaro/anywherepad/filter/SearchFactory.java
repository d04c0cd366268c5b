/*
 * Query factory for one search category. Each set of search options becomes an ElasticSearchQuery
 * for that category, paired with a new GlobalSearchRequest.
 */
package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.network.GlobalSearchRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.StatusResponse;
import com.tortaro.search.core.SearchQueryFactory;

public class SearchFactory 
	extends SearchQueryFactory<SearchOptions, StatusResponse, RequestParams> 
{
	
	public SearchFactory(SearchCategory category) {
		super(new GlobalSearchRequest(), 
			  criteria -> new ElasticSearchQuery(category, criteria));
	}

}

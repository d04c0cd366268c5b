/*
 * Sort orders; ElasticSearchQuery maps the first two, MeetingSearchSource the last two.
 */
package com.tortaro.anywherepad.filter;

public enum SearchSortOrder {
	
	Relevance,
	
	Date,
	
	ScheduleLatestFirst,

	ScheduleEarliestFirst,

}

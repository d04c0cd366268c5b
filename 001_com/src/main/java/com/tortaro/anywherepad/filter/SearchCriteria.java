/*
 * Immutable snapshot of search options, built by SearchCriteriaBuilder or copied from any other
 * SearchOptions. The search term and the include set are required. Company, date range and sort
 * order may be null.
 */
package com.tortaro.anywherepad.filter;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class SearchCriteria 
	implements SearchOptions
{
	private final String searchTerm;
	private final String companyId;
	private final Set<SearchIncludeOption> includeOptions;
	private final DateRange scheduleOptions;
	private final SearchSortOrder sortOptions;
	
	/**
	 * Takes the source's current getter values, so later changes to the source's include set do
	 * not reach this snapshot.
	 */
	public SearchCriteria(SearchOptions options) {
		this(options.getSearchTerm(),
			 options.getCompanyId(),
			 options.getIncludeOptions(),
			 options.getScheduleOptions(),
			 options.getSortOptions());
	}
	
	public SearchCriteria(String searchTerm,
			              String companyId,
			              Set<SearchIncludeOption> includes,
			              DateRange schedule,
			              SearchSortOrder sort) {
		this.searchTerm = Objects.requireNonNull(searchTerm);
		this.companyId = companyId;
		// The include set is copied into a new HashSet and wrapped read-only, so the caller, such
		// as a reused builder, can keep changing its own set. A null term or a null set throws
		// NullPointerException.
		this.includeOptions = Collections.unmodifiableSet(new HashSet<SearchIncludeOption>(Objects.requireNonNull(includes)));
		this.scheduleOptions = schedule;
		this.sortOptions = sort;
	}

	@Override
	public String getSearchTerm() {
		return searchTerm;
	}

	@Override
	public String getCompanyId() {
		return companyId;
	}

	@Override
	public Set<SearchIncludeOption> getIncludeOptions() {
		return includeOptions;
	}

	@Override
	public DateRange getScheduleOptions() {
		return scheduleOptions;
	}

	@Override
	public SearchSortOrder getSortOptions() {
		return sortOptions;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("searchTerm", searchTerm)
				.add("companyId", companyId)
				.add("IncludeOptions", includeOptions)
				.add("ScheduleOptions", scheduleOptions)
				.add("SortOptions", sortOptions)
				.toString();
	}

}

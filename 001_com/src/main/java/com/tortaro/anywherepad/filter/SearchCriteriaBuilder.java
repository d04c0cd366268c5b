/*
 * Mutable, chainable builder for SearchCriteria. It can be seeded from existing options, so that
 * one field can be changed while the rest are kept.
 */
package com.tortaro.anywherepad.filter;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SearchCriteriaBuilder {

	private String searchTerm;
	private String companyId;
	private Set<SearchIncludeOption> includeOptions = new HashSet<>();
	private DateRange scheduleOptions;
	private SearchSortOrder sortOrder;
	
	public SearchCriteriaBuilder() {}
	
	public SearchCriteriaBuilder(SearchOptions criteria) {
		this();
		setSearchTerm(criteria.getSearchTerm());
		setCompanyId(criteria.getCompanyId());
		criteria.getIncludeOptions()
				.stream()
				.forEach(option -> addInclude(option));
		setSchedule(criteria.getScheduleOptions());
		setSortOrder(criteria.getSortOptions());
	}

	public SearchCriteriaBuilder setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
		return this;
	}

	public SearchCriteriaBuilder setCompanyId(String companyId) {
		this.companyId = companyId;
		return this;
	}

	/**
	 * Null options are rejected at once. Duplicates collapse because includes are kept in a set.
	 */
	public SearchCriteriaBuilder addInclude(SearchIncludeOption option) {
		Objects.requireNonNull(option);
		includeOptions.add(option);
		return this;
	}

	public SearchCriteriaBuilder setSchedule(DateRange dateRange) {
		this.scheduleOptions = dateRange;
		return this;
	}

	public SearchCriteriaBuilder setSortOrder(SearchSortOrder order) {
		this.sortOrder = order;
		return this;
	}

	/**
	 * Only the term is validated: null or empty throws IllegalArgumentException, but a
	 * whitespace-only term passes. SearchCriteria copies the include set, so the builder stays
	 * usable after build.
	 */
	public SearchOptions build() {
		if (StringUtils.isEmpty(searchTerm)) {
			throw new IllegalArgumentException("searchTerm must not be empty");
		} else {
			return new SearchCriteria(searchTerm, companyId, includeOptions, scheduleOptions, sortOrder);
		}
	}

}

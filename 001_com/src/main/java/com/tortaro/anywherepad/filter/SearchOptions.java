/*
 * Read-only view of search parameters. hasNoCompany is true for a null or empty company ID.
 * includes only checks the include set, which must not be null.
 */
package com.tortaro.anywherepad.filter;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public interface SearchOptions {

	public String getSearchTerm();

	public String getCompanyId();

	public Set<SearchIncludeOption> getIncludeOptions();

	public DateRange getScheduleOptions();

	public SearchSortOrder getSortOptions();
	
	default public boolean hasNoCompany() {
		return StringUtils.isEmpty(getCompanyId());
	}

	default public boolean includes(final SearchIncludeOption option) {
		return getIncludeOptions().contains(option);
	}
}

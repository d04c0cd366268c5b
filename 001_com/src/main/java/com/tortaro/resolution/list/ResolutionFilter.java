package com.tortaro.resolution.list;

import com.tortaro.meetingcalendar.SearchCategory;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.meetingcalendar.company.CompanyFilter;

/**
 * Filter the resolution list is built with: the tab (display type CURR_ITEMS or PAST_ITEMS, kept
 * as the item's code), the company (kept as its sort order) and the marked-only and
 * subscribed-only flags.
 */
public class ResolutionFilter extends SortableItem<SearchCategory> {

	private boolean markedOnly;
	private boolean subscribedOnly;

	public String getDisplayType() {
		return getCode();
	}

	public void setDisplayType(String displayType) {
		setCode(displayType);
	}

	public CompanyFilter getCompanyFilter() {
		return getSortOrder();
	}

	public void setCompanyFilter(CompanyFilter companyFilter) {
		setSortOrder(companyFilter);
	}

	public boolean isMarkedOnly() {
		return markedOnly;
	}

	public void setMarkedOnly(boolean markedOnly) {
		this.markedOnly = markedOnly;
	}

	public boolean isSubscribedOnly() {
		return subscribedOnly;
	}

	public void setSubscribedOnly(boolean subscribedOnly) {
		this.subscribedOnly = subscribedOnly;
	}
}

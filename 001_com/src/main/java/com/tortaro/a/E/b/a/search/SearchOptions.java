/*
 * Holds the search term, folder, scope, included fields, sort order and date range, and picks the
 * pager that runs the search. Each search-value setter sets the searching flag whenever it stores
 * a value, and SearchPresenter.restartSearch needs that flag before it runs. Changing scope resets
 * sort order, date range and fields to that scope's defaults and swaps the pager. Filtered mode
 * narrows the fields for the fallback search, and the loaded flag and page index track paging for
 * the presenter.
 */
package com.tortaro.a.E.b.a.search;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.search.core.QueryPager;
import com.tortaro.anywherepad.filter.ContentSearchMode;
import com.tortaro.anywherepad.filter.DateRange;
import com.tortaro.anywherepad.filter.ConveneSearch;
import com.tortaro.anywherepad.filter.SearchIncludeOption;
import com.tortaro.anywherepad.filter.SearchSortOrder;
import com.tortaro.a.E.b.a.search.scope.SearchScope;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SearchOptions {
	
	/**
	 * One engine serves every scope; selectSource takes a pager from it and refresh closes it.
	 */
	private final ConveneSearch engine = new ConveneSearch();	

	/**
	 * Chosen lazily by getSearchSource or on a scope change, and null until then.
	 */
	private QueryPager source;
	private String query;
	private String folder;
	private SearchScope scope = SearchScope.Meetings;
	private final Set<SearchIncludeOption> fields = new HashSet<>();
	private SearchSortOrder sortOrder;
	private DateRange dateRange;

	private boolean loaded;
	private boolean searching;
	private boolean filtered;
	/**
	 * Index of the last page delivered; loadNextPage requests the one after it.
	 */
	private int pageIndex;		
	
	SearchOptions() {
		// Sets the defaults for the Meetings scope, which reads the user license settings; the
		// pager is not chosen yet.
		resetDefaults();
		searching = false;
		pageIndex = 0;	
	}
	
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
		// Unlike the other setters, this marks searching even when the query is unchanged.
		setSearching(true);
	}
	
	public String getFolder() {
		return folder;
	}
	
	public void setFolder(String id) {
		// StringUtils.equals treats two nulls as equal, so clearing a folder that is already null
		// changes nothing.
		if (StringUtils.equals(id, getFolder())) {
			return;
		}
		
		folder = id;		
		setSearching(true);
	}
	
	public SearchScope getScope() {
		return scope;
	}

	public void setScope(SearchScope value) {
		if (value == null || value.equals(getScope())) {
			return;
		}
		
		scope = value;
		
		resetDefaults();
		selectSource();
		setSearching(true);
	}
	
	private void selectSource() {
		// If no scope test matches, source keeps its previous pager.
		if (scope.isEverything()) {
			source = engine.globalQuery();
		} else if (scope.isMeetings()) {		
			source = engine.meetingQuery();
		} else if (scope.isResolutions()) {
			source = engine.resolutionQuery();
		} else if (scope.isReviewRooms()) {
			source = engine.reviewRoomQuery();
		} else if (scope.isDocuments()) {
			source = engine.docLibQuery();
		}		
	}

	public Set<SearchIncludeOption> getFields() {
		return fields;
	}
	
	public void setFields(Set<SearchIncludeOption> options) {
		// The equality check also guards against passing this same set back in, which clear would
		// otherwise empty before addAll.
		if (options == null || options.equals(getFields())) {
			return;
		}
		
		fields.clear();
		fields.addAll(options);
		setSearching(true);
	}

	public SearchSortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SearchSortOrder value) {
		if (value == null || value.equals(getSortOrder())) {
			return;
		}
		
		sortOrder = value;
		setSearching(true);
	}
	
	public DateRange getDateRange() {
		return dateRange;
	}
	
	public void setDateRange(DateRange value) {
		if (value == null || value.equals(getDateRange())) {
			return;
		}
		
		dateRange = value;
		setSearching(true);
	}

	public boolean isSearching() {
		return searching;
	}

	public void setSearching(boolean searching) {
		this.searching = searching;
	}
	
	private void resetDefaults() {
		resetSortOrder();
		dateRange = DateRange.Anytime;
		resetFields();
	}

	private void resetSortOrder() {
		if (isOldScope()) {
			sortOrder = SearchSortOrder.ScheduleLatestFirst;
		} else if (scope.isEnabled()) {
			sortOrder = SearchSortOrder.Relevance;
		} else {
			sortOrder = SearchSortOrder.Date;
		}
	}
	
	private void resetFields() {
		fields.clear();
		
		if (scope.isEverything() || scope.isMeetings()) {
			fields.add(SearchIncludeOption.MeetingTitleAndAgenda);
		}
		
		LicenseSettings settings = AppContext.getUserPrefs();
		// && binds tighter than ||, so the Resolutions scope always gets this field, while
		// Everything gets it only when the license enables resolutions.
		if (scope.isEverything() && settings.isResolutionEnabled() || scope.isResolutions()) {
			fields.add(SearchIncludeOption.ResolutionSubjectAndDecision);
		}
		
		if (scope.isEverything() && settings.isReviewRoomEnabled() || scope.isReviewRooms()) {
			fields.add(SearchIncludeOption.ReviewRoomTitleAndDescription);
		}

		if (scope.isEverything()) {
			if (!SysPar.SHOW_DOCUMENT_LIBRARY.hasValue() ||
					SysPar.SHOW_DOCUMENT_LIBRARY.isEnabled()) {
				fields.add(SearchIncludeOption.DocumentLibrary);
			}
		}

		if (scope.isDocuments()) {
			fields.add(SearchIncludeOption.FolderNames);
			fields.add(SearchIncludeOption.FileNames);
		}

		// Example: an enabled Meetings scope ends with title and agenda, document content, vote
		// items, actions and sticky notes, while a Meetings scope that is not enabled gets title
		// and agenda plus participants.
		if (scope.isEnabled()) {
			fields.add(SearchIncludeOption.DocumentContent);

			if (scope.isEverything() || scope.isMeetings()) {
				fields.add(SearchIncludeOption.VoteItems);
				fields.add(SearchIncludeOption.Actions);
			}

			fields.add(SearchIncludeOption.StickyNotesAndTextBoxes);
		} else {
			if (scope.isMeetings()) {
				fields.add(SearchIncludeOption.Participants);
			}

			if (scope.isResolutions()) {
				fields.add(SearchIncludeOption.Voters);
			}

			if (scope.isReviewRooms()) {
				fields.add(SearchIncludeOption.Reviewers);
			}
		}
	}

	public QueryPager getSearchSource() {
		if (source == null) {			
			selectSource();
		}
		
		return source;
	}

	boolean isLoaded() {
		return loaded;
	}

	void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isFiltered() {
		return filtered;
	}

	void setFiltered(boolean filtered) {
		if (this.filtered == filtered) {
			return;
		}
		
		this.filtered = filtered;
		// Filtering keeps only the title field of the current scope, so the Everything and
		// Documents scopes end with no fields; the old scope then resets the date range, and
		// others switch to date sort.
		if (filtered) {
			fields.clear();
			if (scope.isMeetings()) {
				fields.add(SearchIncludeOption.MeetingTitleAndAgenda);
			}
	
			if (scope.isResolutions()) {
				fields.add(SearchIncludeOption.ResolutionSubjectAndDecision);
			}
	
			if (scope.isReviewRooms()) {
				fields.add(SearchIncludeOption.ReviewRoomTitleAndDescription);
			}

			if (isOldScope()) {
				dateRange = DateRange.Anytime;
			} else {			
				sortOrder = SearchSortOrder.Date;
			}
		} else {
			// Turning filtering off rebuilds only the fields; sort order and date range stay as
			// they were.
			resetFields();
		}
	}
	
	public boolean isOldScope() {
		return scope.isMeetings() &&
				engine.getSettings().getMeetingSearchMode() == ContentSearchMode.OLD;
	}

	int getPageIndex() {
		return pageIndex;
	}

	void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void refresh() {
		engine.close();
	}
}

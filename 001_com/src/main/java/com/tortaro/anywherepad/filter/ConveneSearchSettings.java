/*
 * Reads the search settings from system parameters each time a method is called, so answers follow
 * parameter changes without a new instance. Scope switches come from the imported SearchScope
 * constants, every availability flag here is fixed to true, and the meeting mode is derived from
 * several parameters.
 */
package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.a.E.b.a.search.scope.SearchScope;
import com.google.common.base.MoreObjects;

public class ConveneSearchSettings 
	implements SearchConfig 
{

	@Override
	public boolean isGlobalSearchEnabled() {
		return SearchScope.Everything.isEnabled();
	}

	@Override
	public boolean isGlobalSearchAvailable() {
		return true;
	}

	/**
	 * NEW wins when the global doc search switch is on and any of the four content-search
	 * parameters is defined, whatever its value. With none of them defined, a configured search
	 * server URL gives OLD. Every other case, including the switch being off, gives NONE.
	 */
	@Override
	public ContentSearchMode getMeetingSearchMode() {
		if (SysPar.ENABLE_GLOBAL_DOC_SEARCH.isEnabled()) {
			boolean hasNewSearch = (SysPar.ENABLE_CONTENT_SEARCH_REVIEW.isDefined() || 
									SysPar.ENABLE_CONTENT_SEARCH_RESOL.isDefined() || 
									SysPar.ENABLE_CONTENT_SEARCH_DOC_LIB.isDefined() || 
									SysPar.ENABLE_GLOBAL_SEARCH.isDefined());
			if (hasNewSearch) {
				return ContentSearchMode.NEW;
			} else if (SysPar.SEARCH_SERVER_URL.hasValue()) {
				return ContentSearchMode.OLD;
			}
		}
		return ContentSearchMode.NONE;
	}

	@Override
	public boolean isReviewRoomSearchEnabled() {
		return SearchScope.ReviewRooms.isEnabled();
	}

	@Override
	public boolean isReviewRoomSearchAvailable() {
		return true;
	}

	@Override
	public boolean isResolutionSearchEnabled() {
		return SearchScope.Resolutions.isEnabled();
	}

	@Override
	public boolean isResolutionSearchAvailable() {
		return true;
	}

	@Override
	public boolean isDocLibSearchEnabled() {
		return SearchScope.Documents.isEnabled();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(ConveneSearchSettings.class)
				.add("global", isGlobalSearchEnabled())
				.add("meeting", getMeetingSearchMode().toString())
				.add("review room", isReviewRoomSearchEnabled())
				.add("resolution", isResolutionSearchEnabled())
				.add("doc lib", isDocLibSearchEnabled())
				.toString();
	}

}

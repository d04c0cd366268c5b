package com.tortaro.anywherepad.filter;

/**
 * Which search scopes are switched on and available, and which meeting content search is used
 * (ConveneSearchSettings reads them from the system parameters).
 */
public interface SearchConfig {

	boolean isGlobalSearchEnabled();

	boolean isGlobalSearchAvailable();

	ContentSearchMode getMeetingSearchMode();

	boolean isReviewRoomSearchEnabled();

	boolean isReviewRoomSearchAvailable();

	boolean isResolutionSearchEnabled();

	boolean isResolutionSearchAvailable();

	boolean isDocLibSearchEnabled();
}

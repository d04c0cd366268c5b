package com.tortaro.pad.page.index;

/**
 * Step to go forward or backward.
 */
public enum NavigationStep {
	/**
	 * Declaration order fixes the ordinal values, so reordering changes any use of the ordinals.
	 */
	PREV_PAGE,
	NEXT_PAGE,
	
	PREV_DOC,
	NEXT_DOC
}

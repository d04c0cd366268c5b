package com.tortaro.pad.page.index;

/**
 * Indicates the load state of the page.
 */
public enum LoadState {
	/**
	 * beginLoad moves only NOT_LOADED to LOADING. The mark methods set LOADED or NOT_LOADED from
	 * any state.
	 */
	NOT_LOADED,
	LOADING,
	LOADED
}

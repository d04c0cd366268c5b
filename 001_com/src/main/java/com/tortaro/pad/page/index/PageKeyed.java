package com.tortaro.pad.page.index;

/**
 * Represents an object that has a key that can be matched to a page.
 */
public interface PageKeyed {
	
	/**
	 * A key that identifies the page.
	 * 
	 * @return the page key.
	 */
	int getPageKey();
}

package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.ui.utils.WeakReferenceMapCache;

/**
 * Partial implementation of IPadDocument with the cache functionality built in
 *
 */
public abstract class AbstractPadDocument implements IPadDocument {

	// page cache
	private WeakReferenceMapCache<Integer, IPadPage> cache = new WeakReferenceMapCache<Integer, IPadPage>();

	private int widestPageWidth = 0; // width of the widest page (can be used for scaling)

	/**
	 * Constructor
	 */
	protected AbstractPadDocument() {
		// fields are set by their initializers
	}

	/*
	 *   Page management
	 */

	@Override
	public IPadPage getPage(int pageNo) {
		// try cache first
		IPadPage page = getCachedPage(pageNo);
		// A null from generatePage is not treated as a hit here, so a page that cannot be
		// generated is asked for again on every call.
		if (page != null) {
			// got value from cache, return it
			return page;
		}
		// generate new page
		page = generatePage(pageNo);
		// internal update
		updateWidestPageWidth(page);

		// cache it
		cachePage(pageNo, page);

		// return
		return page;
	}

	/**
	 * Get a page from cache
	 * @param pageNo - number of page
	 * @return IPadPage if available in cache or null otherwise
	 */
	protected IPadPage getCachedPage(int pageNo) {
		return cache.getCachedObject(Integer.valueOf(pageNo));
	}

	/**
	 * Save page to cache
	 * @param pageNo - number of page
	 * @param page - cached page
	 */
	protected void cachePage(int pageNo, IPadPage page) {
		cache.cacheObject(Integer.valueOf(pageNo), page);
	}

	/**
	 * Removes a single page from cache. Meant for use by algorithms that do their own cache control.
	 * @param pageNo - page number to dispose from cache
	 */
	public void disposeCachedPage(int pageNo) {
		// Storing null under the key stands in for removal; getCachedPage then returns null and
		// the next getPage regenerates the page.
		cache.cacheObject(Integer.valueOf(pageNo), null);
	}

	/**
	 * The cache is not recreated here, unlike disposeCache, so the document is not meant to serve
	 * pages afterwards.
	 */
	@Override
	public void dispose() {
		// dispose cache
		cache.dispose();
	}

	/**
	 * Method removes cache, passes to garbage collection all cached pages
	 */
	public void disposeCache() {
		// dispose cache
		cache.dispose();
		// recreate
		cache = new WeakReferenceMapCache<Integer, IPadPage>();
	}

	@Override
	public int getWidestPageWidth() {
		// Only grows: pages dropped from the cache keep their width counted, and the value stays 0
		// until a non-null page has been generated.
		return widestPageWidth;
	}

	/**
	 * Update the width of the widest page document
	 * @param page - page to use for update
	 */
	protected void updateWidestPageWidth(IPadPage page) {
		// generatePage may return null when a page cannot be made.
		if (page == null) {
			return;
		}
		// update widest page
		if (getWidestPageWidth() < page.getWidth()) {
			widestPageWidth = page.getWidth();
		}
	}

	/**
	 * Generate a new page.
	 * @param pageNo - page number
	 * @return IPadPage object or null if not possible
	 */
	protected abstract IPadPage generatePage(int pageNo);
}

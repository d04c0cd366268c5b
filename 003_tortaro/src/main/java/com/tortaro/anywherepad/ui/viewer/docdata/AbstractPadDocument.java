package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.ui.utils.WeakReferenceMapCache;

/**
 * Base abstract class for any implementor of {@link IPadDocument}
 */
public abstract class AbstractPadDocument implements IPadDocument {
    /** cache map for storing pages */
    private WeakReferenceMapCache<Integer, IPadPage> cache;
    
    /** stores the width of the widest page */
    private int widestPageWidth;
    
    /**
     * Default constructor
     */
    protected AbstractPadDocument() {
        cache = new WeakReferenceMapCache<Integer, IPadPage>();
        widestPageWidth = 0;
    }

    /**
     * This method checks if the {@link IPadPage} for the given pageNo was already created. Otherwise,
     * it creates the {@link IPadPage} using the {@link AbstractPadDocument#generatePage(int)} and cache 
     * it so that future access can reuse it.
     */
    public IPadPage getPage(int pageNo) {
       // Pages come from the cache when still held; a page that was collected is generated again,
       // so generatePage must yield an equivalent page for the same pageNo on every call.
       IPadPage page;
       page = getCachedPage(pageNo);
       if (page != null) {
           return page;
       }
       
       page = generatePage(pageNo);
       // The widest width is updated only when a page is generated, so getWidestPageWidth covers
       // only pages generated so far, not the whole document.
       updateWidestPageWidth(page);
       cachePage(pageNo, page);
       return page;
    }

    private IPadPage getCachedPage(int pageNo) {
        return cache.getCachedObject(pageNo);
    }

    private void cachePage(int pageNo, IPadPage page) {
        cache.cacheObject(pageNo, page);
    }
    
    /**
     * Removes the cached page for the given pageNo
     */
    public void disposeCachedPage(int pageNo) {
        // Caching null under the page number drops the entry, so the next getPage call generates
        // the page again.
        cache.cacheObject(pageNo, null);
    }
    
    /**
     * Subclass should override this to do dispose some page specific resources like temp file. Note
     * to call super.dispose() when override this method.
     */
    public void dispose() {
        // Subclasses that override dispose must call this, or the page cache is not released.
        cache.dispose();
    }

    /**
     * Subclass should override this to generate a new page
     * @param pageNo
     * @return an instance of {@link IPadPage}
     */
    protected abstract IPadPage generatePage(int pageNo);
    
    /**
     * Return the width of the widest page
     */
    public int getWidestPageWidth() {
        return widestPageWidth;
    }
    
    /** Updating the width of the widest page */
    protected void updateWidestPageWidth(IPadPage page) {
        if (page == null) return;
        
        // The width only grows: a narrower page, or a null page, leaves the stored value as it is.
        if (getWidestPageWidth() < page.getWidth()) {
            widestPageWidth = page.getWidth();
        }
    }
}

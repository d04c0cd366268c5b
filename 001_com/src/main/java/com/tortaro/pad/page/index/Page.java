/*
 * Holds the state of one page in a document viewer: its document key, number, index, order and
 * type string, plus its load state, sizes, view and crop rectangles and a pending flag. Composite
 * setters (size, view position, size or bounds, crop values) send a ViewEvent through notifyChange
 * with an event code and the old and new values. Plain field setters such as setScale or setZoom
 * change the field without an event. Rendering goes through the LayoutElement found in the shared
 * LayoutContext at the page's current index, and renderImage takes a per-page lock and checks
 * ImageCache before it renders. The type string's prefix classifies the page, and ordering and
 * getPageKey use the page number.
 */
package com.tortaro.pad.page.index;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.ui.agenda.LayoutElement;
import com.tortaro.anywherepad.ui.pdfcache.PdfDocumentSearch;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.BaseState;
import com.tortaro.viewer.event.ViewEvent;
import com.tortaro.cache.ImageCache;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data structure to represent a page.
 */

public class Page extends BaseState implements PageKeyed, Serializable, Cloneable, Comparable {
    private static final long serialVersionUID = -260577986247892201L;
    private static final Logger LOG = LoggerFactory.getLogger(Page.class);
    public static final int DEFAULT_WIDTH = 612;
    public static final int DEFAULT_HEIGHT = 792;
    /**
     * Shared with every duplicate of this page. The page's layout element is looked up in it by
     * pageIndex on each render-info call.
     */
    private final LayoutContext pageInfo;
    /**
     * Mutable position in the layout. setPageIndex also copies it into content, so the two stay in
     * step.
     */
    private int pageIndex;
    /**
     * Fixed number that getPageKey returns and that compareTo orders by.
     */
    private final int pageNumber;
    private int pageOrder;
    /**
     * Its prefix (RESTRICTED, COVER, MEETING_COVER, RESOLUTION) drives the is* checks and the
     * results of getPageName and getBaseName.
     */
    private final String pageType;
    private final String documentKey;
    /**
     * beginLoad moves it from NOT_LOADED to LOADING, markLoaded moves it to LOADED, and
     * markUnloaded moves it back to NOT_LOADED.
     */
    private LoadState loadState;
    private float scale;
    private int width;
    private int height;
    private DaoFactory content;
    private float renderWidth;
    private float renderHeight;
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    private float zoom;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    /**
     * Set only by the constructors: true from the public one, a copied value from the private one.
     * clearPending sets it to false.
     */
    private boolean pending;
    /**
     * Initialised per instance, so each Page, duplicates included, serialises its own renderImage
     * calls.
     */
    private final ReentrantLock renderLock = new ReentrantLock();

    /**
     * Shallow copy for duplicate and clone. The layout context and content are the same objects as
     * the original's, while the lock and action-item panel are new. BaseState receives the same
     * session but a null dispatcher.
     */
    private Page(Page page) {
        super(page.session, null);
        pageInfo = page.pageInfo;
        pageIndex = page.pageIndex;
        pageType = page.pageType;
        documentKey = page.documentKey;
        pageNumber = page.pageNumber;
        loadState = page.loadState;
        scale = page.scale;
        width = page.width;
        height = page.height;
        content = page.content;
        renderHeight = page.renderHeight;
        renderWidth = page.renderWidth;
        viewX = page.viewX;
        viewY = page.viewY;
        viewWidth = page.viewWidth;
        viewHeight = page.viewHeight;
        zoom = page.zoom;
        cropX = page.cropX;
        cropY = page.cropY;
        cropWidth = page.cropWidth;
        cropHeight = page.cropHeight;
        pending = page.pending;
        pageOrder = page.pageOrder;
    }

    /**
     * A new page starts NOT_LOADED and pending, at the default width and height and a fixed
     * initial scale. View, crop, zoom and render sizes stay 0 until set, and a null documentKey
     * throws NullPointerException.
     */
    public Page(DocumentViewerData session, EventDispatcher dispatcher, LayoutContext parentRenderSet, String pageType, String documentKey, int pageNumber, int pageIndex, DaoFactory content, int pageOrder) {
        super(session, dispatcher);
        pageInfo = parentRenderSet;
        this.pageIndex = pageIndex;
        loadState = LoadState.NOT_LOADED;
        scale = 0.77272725F;
        width = 612;
        height = 792;
        this.pageNumber = pageNumber;
        this.pageType = pageType;
        this.documentKey = Objects.requireNonNull(documentKey);
        this.content = content;
        pending = true;
        this.pageOrder = pageOrder;
    }
    
    /**
     * Builds a ViewEvent from this page, the code, the current page index and the old and new
     * values. With no event bus the change is dropped without error.
     */
    private <T> void notifyChange(int eventCode, T oldValue, T newValue){
    	EventDispatcher eventBus = getEventBus();
        if(eventBus == null){
            return;
        }
        eventBus.dispatchDataChange(new ViewEvent(this, eventCode, getPageIndex(), oldValue, newValue));
    }


    private LayoutContext getPageInfo() {
        return pageInfo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPageType() {
        return pageType;
    }

    /** The id of the document the page shows, its page type (see getPageType). */
    public String getDocumentId() {
        return getPageType();
    }

    /** The page's index (see getPageIndex). */
    public int getIndex() {
        return getPageIndex();
    }

    public String getDocumentKey() {
        return documentKey;
    }

    /**
     * The id (heading, as DocumentViewerData.getAgendaById matches it) of the agenda section this
     * page belongs to; null outside a meeting's document set. The same lookup
     * DocumentViewerData.getSelectedAgendaId makes for the current page.
     */
    public String getAgendaId() {
        com.tortaro.anywherepad.ui.agenda.AgendaSection section =
            session != null && session.isSessionDocument() ? session.getAgendaItemAt(getPageIndex()) : null;
        return section == null ? null : section.getHeading();
    }

    /**
     * For restricted types, every occurrence of "RESTRICTED" followed by the hyphen token is
     * removed. For example, "RESTRICTED" + HYPHEN_TOKEN + "Minutes" gives "Minutes"; any other
     * type is returned unchanged.
     */
    public String getPageName() {
        if (isRestricted()) {
            return pageType.replace("RESTRICTED" + AppConstants.HYPHEN_TOKEN, "");
        } else {
            return pageType;
        }
    }

    /**
     * Looked up on every call, so the element follows the current pageIndex after setPageIndex.
     */
    private LayoutElement getRenderInfo() {
        return getPageInfo().getElement(getPageIndex());
    }

    public boolean isRenderable() {
        return getRenderInfo().isVisible();
    }

    /**
     * Claims the load. It returns true only when it moves the state from NOT_LOADED to LOADING,
     * and LOADING or LOADED give false, so only the caller that got true should load the page.
     */
    public Boolean beginLoad() {
        synchronized (loadState) {
            if (LoadState.NOT_LOADED.equals(loadState)) {
                loadState = LoadState.LOADING;
                return true;
            }
            else {
                return false;
            }
        }
    }

    /** Between beginLoad and markLoaded/markUnloaded. */
    public boolean isLoading() {
        synchronized (loadState) {
            return LoadState.LOADING.equals(loadState);
        }
    }

    /**
     * Fires event code 100 after the state change, with the same payload that markUnloaded sends.
     */
    public void markLoaded() {
        LOG.trace("Setting page data to updated...");
        synchronized (loadState) {
            loadState = LoadState.LOADED;
        }
        notifyChange(100, Boolean.valueOf(true), Boolean.valueOf(false));
    }

    /**
     * Returns the page to NOT_LOADED so that a later beginLoad can claim it again.
     */
    public void markUnloaded() {
        synchronized (loadState) {
            loadState = LoadState.NOT_LOADED;
        }
        notifyChange(100, Boolean.valueOf(true), Boolean.valueOf(false));
    }

    public float getScale() {
        return scale;
    }

    /**
     * Like the other single-field setters for scale, width, height, render size, zoom and view x,
     * y, width and height, this fires no event. The set*Size, set*Position and set*Bounds methods
     * do fire one.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public DaoFactory getContent() {
        return content;
    }

    /** The page's annotation layers (their daos), as getContent. */
    public DaoFactory getLayers() {
        return getContent();
    }

    public void notifyDisplayChanged() {
        notifyChange(127, 0, 0);
    }

    public void notifyRepaint(){
        notifyChange(128, 0, 0);
    }

    /** Has the page's views painted again (e.g. a laser pointer changed): as notifyRepaint. */
    public void refresh() {
        notifyRepaint();
    }

    /**
     * Returns a new Dimension on each call, so a caller changing it does not change the page.
     */
    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public void setSize(int w, int h) {
        setSize(new Dimension(w, h));
    }

    /**
     * Reads the old size before writing so that event 104 carries both values. The passed
     * Dimension itself becomes the event's new value.
     */
    public void setSize(Dimension size) {
        Dimension oldSize = getSize();
        width = size.width;
        height = size.height;
        notifyChange(104, oldSize, size);
    }

    /**
     * Returns an SWT image for the page: the cached one when ImageCache has it, otherwise a fresh
     * render from renderPageAt converted by ImageConverter. The width argument is used only for
     * rendering, while the cache key takes the requested height.
     */
    public Image renderImage(int width, int height, boolean displayAnnotations) {
    	LayoutElement element = getRenderInfo();
    	LayoutContext context = element.getOwner();
    	
    	// Waits in 250 ms slices and checks the cache between attempts. It keeps trying until the
    	// lock is held; an interrupt ends the wait, restores the interrupt status and returns null.
    	boolean locked = false;
    	while(true){
    		// load the cached image if it is there, since another render may have finished it
    		// while waiting for the lock.
    		Image cachedImage = loadCachedImage(element, context, height, displayAnnotations);
        	if(cachedImage != null){
        		return cachedImage;
        	}
			try {
				// Try the lock to see if it will acquire it in less than 250 millis.
				locked = this.renderLock.tryLock(250, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			
			if(locked){
				break;
			}
    	}

		// Checks the cache again now that the lock is held, because a render that held the lock
		// may have filled the cache just before this thread acquired it.
		try {
			Image cachedImage = loadCachedImage(element, context, height, displayAnnotations);
			if(cachedImage != null){
				return cachedImage;
			}
			// Any exception from rendering or conversion is logged and leaves cachedImage null
			// instead of propagating.
			try {
				BufferedImage image = renderPageAt(width, height, displayAnnotations);
				cachedImage = ImageConverter.toSwtImageAndFlush(image);
			} catch (Exception e) {
				LOG.error("Failed to render page " + getPageIndex(), e);
			}
			// Null when rendering was interrupted or failed.
			return cachedImage;
		} finally {
			// The loop above exits only with the lock held, so this unlock always matches a
			// successful tryLock.
			this.renderLock.unlock();
		}
        
    }


	/**
	 * Only PdfDocumentSearch contexts are looked up, keyed by the element's sub-label and scale,
	 * the requested height, the context's password and the annotation flag. Any other context, or
	 * null, gives null.
	 */
	private Image loadCachedImage(LayoutElement element, LayoutContext context, int height, boolean displayAnnotations) {
		if( context != null && context instanceof PdfDocumentSearch){
			String subLabel = element.getSubLabel();
			int scale = element.getScale();
			Image cachedImage = ImageCache.getSwtImage(subLabel, scale, height, ((PdfDocumentSearch)context).getPassword(), displayAnnotations);
			if(cachedImage != null){
				return cachedImage;
			}
		}
		return null;
	}

    /**
     * Renders at the layout element's own width and height, unlike renderPageAt, which takes
     * explicit dimensions.
     */
    public BufferedImage renderPage(boolean displayAnnotations) {
        return getRenderInfo().renderImage(getRenderedWidth(), getRenderedHeight(), displayAnnotations);
    }

    public BufferedImage renderPageAt(int width, int height, boolean displayAnnotations) {
        return getRenderInfo().renderImage(width, height, displayAnnotations);
    }

    public BufferedImage renderPageRegion(int width, int height, Rectangle region) {
        return getRenderInfo().renderRegion(width, height, region);
    }

    public float getRenderHeight() {
        return renderHeight;
    }

    public float getRenderWidth() {
        return renderWidth;
    }

    public void setRenderWidth(float value) {
        renderWidth = value;
    }

    public void setRenderHeight(float value) {
        renderHeight = value;
    }

    public int getViewX() {
        return viewX;
    }

    public void setViewX(int newViewX) {
        viewX = newViewX;
    }

    public int getViewY() {
        return viewY;
    }

    public void setViewY(int newViewY) {
        viewY = newViewY;
    }

    public Point getViewPosition() {
        return new Point(viewX, viewY);
    }

    public void setViewPosition(int x, int y) {
        setViewPosition(new Point(x, y));
    }

    public void setViewPosition(Point newPosition) {
        Point oldViewPos = getViewPosition();
        viewX = newPosition.x;
        viewY = newPosition.y;
        notifyChange(108, oldViewPos, newPosition);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int height) {
        viewHeight = height;
    }

    public Dimension getViewSize() {
        return new Dimension(viewWidth, viewHeight);
    }

    public void setViewSize(int w, int h) {
        setViewSize(new Dimension(w, h));
    }

    public void setViewSize(Dimension size) {
        Dimension oldViewSize = getViewSize();
        viewWidth = size.width;
        viewHeight = size.height;
        notifyChange(111, oldViewSize, size);
    }

    /**
     * Returns a new Rectangle built from the four view fields on each call.
     */
    public Rectangle getViewBounds() {
        return new Rectangle(viewX, viewY, viewWidth, viewHeight);
    }

    /** The page's layout as a rectangle: its view bounds. */
    public Rectangle toRectangle() {
        return getViewBounds();
    }

    public void setViewBounds(int x, int y, int width, int height) {
        setViewBounds(new Rectangle(x, y, width, height));
    }

    /**
     * Writes all four fields before firing event 112, so listeners see the whole new rectangle.
     */
    public void setViewBounds(Rectangle bounds) {
        Rectangle oldBounds = getViewBounds();
        viewX = bounds.x;
        viewY = bounds.y;
        viewWidth = bounds.width;
        viewHeight = bounds.height;
        notifyChange(112, oldBounds, bounds);
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float newZoom) {
        zoom = newZoom;
    }

    public int getCropX() {
        return cropX;
    }

    /**
     * Each crop setter fires its own event code with the old and new values: 114 for x, 115 for y,
     * 117 for width, 118 for height, 116 for position, 119 for size and 120 for the Rectangle
     * bounds.
     */
    public void setCropX(int cropX) {
        int oldCropX = this.cropX;
        this.cropX = cropX;
        notifyChange(114, oldCropX, this.cropX);
    }

    public int getCropY() {
        return cropY;
    }

    public void setCropY(int cropY) {
        int oldCropY = this.cropY;
        this.cropY = cropY;
        notifyChange(115, oldCropY, this.cropY);
    }

    public Point getCropPosition() {
        return new Point(cropX, cropY);
    }

    public void setCropPosition(int x, int y) {
        setCropPosition(new Point(x, y));
    }

    public void setCropPosition(Point newPosition) {
        Point oldCropPos = getCropPosition();
        cropX = newPosition.x;
        cropY = newPosition.y;
        notifyChange(116, oldCropPos, newPosition);
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        int oldCropWidth = this.cropWidth;
        this.cropWidth = cropWidth;
        notifyChange(117, oldCropWidth, this.cropWidth);
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        int oldCropHeight = this.cropHeight;
        this.cropHeight = cropHeight;
        notifyChange(118, oldCropHeight, this.cropHeight);
    }

    public Dimension getCropSize() {
        return new Dimension(cropWidth, cropHeight);
    }

    public void setCropSize(int w, int h) {
        setCropSize(new Dimension(w, h));
    }

    public void setCropSize(Dimension size) {
        Dimension oldCropSize = getCropSize();
        cropWidth = size.width;
        cropHeight = size.height;
        notifyChange(119, oldCropSize, size);
    }

    public Rectangle getCropBounds() {
        return new Rectangle(cropX, cropY, cropWidth, cropHeight);
    }

    public void setCropBounds(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public void setCropBounds(Rectangle bounds) {
        Rectangle oldBounds = getCropBounds();
        cropX = bounds.x;
        cropY = bounds.y;
        cropWidth = bounds.width;
        cropHeight = bounds.height;
        notifyChange(120, oldBounds, bounds);
    }

    /**
     * Also pushes the index into content, so content must not be null when this is called.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        content.setPageIndex(pageIndex);
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    /**
     * A type such as "RESTRICTED" + HYPHEN_TOKEN + "RESOLUTION..." passes this test but not
     * isResolution, because that one needs the RESOLUTION prefix at the start.
     */
    public boolean isRestricted() {
        return pageType != null && pageType.startsWith("RESTRICTED");
    }

    public boolean isCover() {
        return pageType != null && pageType.startsWith("COVER");
    }

    public boolean isMeetingCover() {
        return pageType != null && pageType.startsWith("MEETING_COVER");
    }

    /** A cover sheet page (isCover). */
    public boolean isCoverSheet() {
        return isCover();
    }

    /** A separator page between agenda items (isMeetingCover). */
    public boolean isSeparator() {
        return isMeetingCover();
    }

    public boolean isResolution() {
        return pageType != null && pageType.startsWith("RESOLUTION");
    }

    /**
     * An active page is a resolution page: its viewer hit-tests the resolution layer
     * (PageViewer.getPageAt), and it keeps its layout and fit-width scale when the pages are refit.
     */
    public boolean isActive() {
        return isResolution();
    }

    /**
     * Requires RESTRICTED, the hyphen token and then RESOLUTION at the start. isVoteItem is this
     * same test.
     */
    public boolean isRestrictedResolution() {
        return pageType != null && pageType.startsWith("RESTRICTED" + AppConstants.HYPHEN_TOKEN + "RESOLUTION");
    }

    public boolean isVoteItem() {
        return isRestrictedResolution();
    }

    /** The page's id, as a vote modal matches it to its vote: its base name (see getBaseName). */
    public String getId() {
        return getBaseName();
    }

    /**
     * Tests for a plain resolution first, and each branch removes every occurrence of its prefix.
     * For example, "RESOLUTION" + HYPHEN_TOKEN + "R7" gives "R7", and any other type gives an
     * empty string.
     */
    public String getBaseName() {
        if (isResolution()) {
            return pageType.replace("RESOLUTION" + AppConstants.HYPHEN_TOKEN, "");
        }
        if (isRestrictedResolution()) {
            return pageType.replace("RESTRICTED" + AppConstants.HYPHEN_TOKEN + "RESOLUTION" + AppConstants.HYPHEN_TOKEN, "");
        }
        else {
            return "";
        }
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Fires event 121 with true and false as old and new values even when the page was already not
     * pending.
     */
    public void clearPending() {
        pending = false;
        notifyChange(121, true, false);
    }

    public Page duplicate() {
        return new Page(this);
    }

    /**
     * The rendered size comes from the layout element, not from the page's width and height
     * fields.
     */
    public int getRenderedWidth() {
        return getRenderInfo().getWidth();
    }

    public int getRenderedHeight() {
        return getRenderInfo().getHeight();
    }

    public boolean hasCache() {
        return getRenderInfo().isHighlighted();
    }

    public float getMaxRenderSize() {
        // Never below ZoomScale's default maximum zoom, whatever the render size.
        float size = ZoomScale.DEFAULT_MAX_ZOOM_STEP;
        return Math.max(size, Math.max(getRenderWidth(), getRenderHeight()));
    }

    /** The page's highest zoom scale, as getMaxRenderSize gives it. */
    public float getMaxScale() {
        return getMaxRenderSize();
    }

    public boolean isNotResolution() {
        return !isResolution();
    }

    public Annotation getLayerInfo() {
        return getRenderInfo().getStyle();
    }

    public String getRenderLabel() {
        return getRenderInfo().getTooltip();
    }

    /**
     * Compares only page keys (page numbers), so pages with the same number compare as equal even
     * when their documents differ.
     */
    public int compareToPage(PageKeyed other) {
        return Integer.compare(getPageKey(), other.getPageKey());
    }

	@Override
	public int getPageKey() {
		return getPageNumber();
	}

	@Override
	public Object clone() {
		// Returns a duplicate, so the clone shares the layout context and content with this page.
		return duplicate();
	}

	@Override
	public int compareTo(Object o) {
		// The cast is unchecked here, so an argument that is not PageKeyed throws
		// ClassCastException.
		return compareToPage((PageKeyed)o);
	}

    // ---- Used by ui/toolbar/moreoptions/NotifyAssigneesItem.java
    /** The page's action-item marks: its indicator of assignees not yet notified. */
    private final ActionItemPanel actionItemPanel = new ActionItemPanel();

    /**
     * Each Page, duplicates included, gets its own panel from the field initialiser, so a
     * duplicate starts with an unhighlighted indicator.
     */
    public ActionItemPanel getActionItemPanel() {
        return actionItemPanel;
    }

    /** The action-item marks of a page. */
    public static class ActionItemPanel implements Serializable {
        /**
         * Created once per panel, so the indicator's state lives as long as the panel does.
         */
        private final AssigneeIndicator assigneeIndicator = new AssigneeIndicator();

        public AssigneeIndicator getAssigneeIndicator() {
            return assigneeIndicator;
        }
    }

    /** Highlighted while the page has assignees who were not notified; cleared once they are. */
    public static class AssigneeIndicator implements Serializable {
        /**
         * False until setHighlighted is called.
         */
        private boolean highlighted;

        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }
}

/*
 * Holds the layout and load state of one page as shown by the viewer: its intrinsic size and
 * aspect ratio, its bounds in the main view, in the thumbnail strip and in the picture-in-picture
 * view, and a zoom scale for each. Page images are not stored but fetched on demand from the
 * IPadPage the document returns for the current viewer page number. Composite setters and the
 * thumbnail and pip setters report changes as ViewerPageDataEvents tagged with the viewer page
 * number, while plain single-field setters change state silently. A three-state status with its
 * own lock lets one caller at a time claim a page's data load.
 */
package com.tortaro.owlpad.info.viewer.page;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.owlpad.event.viewer.data.ViewerPageDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This is a PageInfo class, which has getters/setters vs page vars.
 */
public class PageInfo extends ViewerInfo implements Cloneable {

    /**
     * Fallback page size used until setSize supplies real values; 612 by 792 gives the ratio
     * stored in aspectRatio at construction.
     */
    public static final int     DEFAULT_WIDTH             = 612;
    public static final int     DEFAULT_HEIGHT            = 792;

    private final IPadDocument       file;
    /**
     * Used both to fetch the IPadPage from file and as the page number carried by every fired
     * event; unlike documentPageNo and documentId it can change after construction.
     */
    private int                 viewerPageNo;
    private final int           documentPageNo;
    private final String        documentId;
    /**
     * The status methods read and write this only inside updatePageDataLock, a per-page object
     * separate from the monitor that getImage uses.
     */
    private Status              updatePageData;
    private final Object        updatePageDataLock        = new Object();

    private float               aspectRatio;
    private int                 width;
    private int                 height;
    private AllPageAnnotationsSets  pageAnnotations;

    private float               fitWidthZoomScale;
    private float               fitPageZoomScale;

    /**
     * Position and size of the page in the main viewer; ShareFocusInfo adds mainX and mainY to a
     * point when the page is wider than the viewport.
     */
    private int                 mainX;
    private int                 mainY;
    private int                 mainWidth;
    private int                 mainHeight;

    private float               thumbZoomScale;
    private int                 thumbX;
    private int                 thumbY;
    private int                 thumbWidth;
    private int                 thumbHeight;
    /**
     * Starts true in the public constructor, and setPipDataUpdated is the only method that sets it
     * to false.
     */
    private boolean             updatePipData;
    private float               pipZoomScale;
    private int                 pipWidth;
    private int                 pipHeight;

    /**
     * Field-by-field copy for clone. file and pageAnnotations are copied as references, so the
     * clone shares the document and annotation sets, and ViewerInfo receives null rather than the
     * source's event manager.
     */
    private PageInfo(final PageInfo pageInfo) {
        super(null);

        file = pageInfo.file;

        viewerPageNo = pageInfo.viewerPageNo;
        documentId = pageInfo.documentId;
        documentPageNo = pageInfo.documentPageNo;

        updatePageData = pageInfo.updatePageData;

        aspectRatio = pageInfo.aspectRatio;
        width = pageInfo.width;
        height = pageInfo.height;
        pageAnnotations = pageInfo.pageAnnotations;

        fitPageZoomScale = pageInfo.fitPageZoomScale;
        fitWidthZoomScale = pageInfo.fitWidthZoomScale;

        mainX = pageInfo.mainX;
        mainY = pageInfo.mainY;
        mainWidth = pageInfo.mainWidth;
        mainHeight = pageInfo.mainHeight;

        thumbZoomScale = pageInfo.thumbZoomScale;
        thumbX = pageInfo.thumbX;
        thumbY = pageInfo.thumbY;
        thumbWidth = pageInfo.thumbWidth;
        thumbHeight = pageInfo.thumbHeight;

        updatePipData = pageInfo.updatePipData;
        pipZoomScale = pageInfo.pipZoomScale;
        pipWidth = pageInfo.pipWidth;
        pipHeight = pageInfo.pipHeight;
    }

    /**
     * The status starts NOT_LOADED and the size starts at the defaults; no event fires during
     * construction because fields are assigned directly.
     */
    public PageInfo(final ViewerEventManager eventManager, final IPadDocument file, final String documentId, final int documentPageNo,
            final int viewerPageNo, final AllPageAnnotationsSets pageAnnotations) {
        super(eventManager);

        this.file = file;
        this.viewerPageNo = viewerPageNo;
        updatePageData = Status.NOT_LOADED;
        // 0.77272725 is 612 divided by 792, the default width over the default height.
        aspectRatio = 0.77272725f;
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;

        this.documentPageNo = documentPageNo;
        this.documentId = documentId;
        this.pageAnnotations = pageAnnotations;
        updatePipData = true;
    }

    /**
     * Does nothing when no event manager is set. The event captures getViewerPageNo() at fire
     * time, and no caller compares old and new values first, so an event fires even when nothing
     * changed.
     */
    private <T> void fireViewerPageDataEvent(final int eventTyper, final T oldValue, final T newValue) {
        final ViewerEventManager eventManager = getEventManager();
        if (eventManager == null) {
            return;
        }

        final ViewerPageDataEvent ev = new ViewerPageDataEvent(this, eventTyper, getViewerPageNo(), oldValue, newValue);
        eventManager.fireViewerDataEvent(ev);
    }
    
    private IPadDocument getFile() {
        return file;
    }

    /**
     * @return the viewer page no
     */
    public int getViewerPageNo() {
        return viewerPageNo;
    }

    /**
     * @return the document page no
     */
    public int getDocumentPageNo() {
        return documentPageNo;
    }

    /**
     * For a restricted page the prefix and the single character after it are removed: for
     * "RESTRICTED_doc7" the prefix length 10 plus 1 gives substring(11), which is "doc7". An id of
     * exactly "RESTRICTED" makes substring throw StringIndexOutOfBoundsException.
     */
    public String getDocumentId() {
        if (isRestrictedPage())
            return documentId.substring("RESTRICTED".length() + 1);
        else
            return documentId;
    }

    /**
     * Resolved on every call by viewer page number rather than documentPageNo, so after
     * setViewerPageNo the images and canBeAnnotated answer for the page at the new position.
     */
    private IPadPage getPage() {
        return getFile().getPage(getViewerPageNo());
    }
    
    public boolean canBeAnnotated() {
        return getPage().canBeAnnotated();
    }

    /**
     * Tests if is update page data.
     *
     * @return true, if is update page data
     */
    public Boolean isUpdatePageData() {
        // Test-and-set under the lock: only a caller that finds NOT_LOADED gets true and moves the
        // status to LOADING. If neither setPageDataUpdated nor clearPageDataStatus follows, the
        // status stays LOADING and every later call returns false.
        synchronized (updatePageDataLock) {
            if (Status.NOT_LOADED.equals(updatePageData)) {
                updatePageData = Status.LOADING;
                return true;
            }
            return false;
        }
    }

    /**
     * The event fires after the synchronized block, so listeners run without holding
     * updatePageDataLock.
     */
    public void setPageDataUpdated() {
        // The lock is a per-page object that never changes, so it covers the whole transition.
        synchronized (updatePageDataLock) {
            updatePageData = Status.LOADED;
        }
        // Both loaded and cleared states fire DATA_CHANGE with the same true to false values;
        // listeners cannot tell them apart by value.
        fireViewerPageDataEvent(ViewerPageDataEvent.DATA_CHANGE, true, false);
    }

    /**
     * Resets to NOT_LOADED so the next isUpdatePageData call claims the load again; a load already
     * under way is not stopped, and its later setPageDataUpdated still marks the page LOADED.
     */
    public void clearPageDataStatus() {
        synchronized (updatePageDataLock) {
            this.updatePageData = Status.NOT_LOADED;
        }
        fireViewerPageDataEvent(ViewerPageDataEvent.DATA_CHANGE, true, false);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The aspect ratio, width and height setters change fields without firing; setSize is the
     * variant that reports SIZE_CHANGE.
     */
    public void setAspectRatio(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public AllPageAnnotationsSets getPageAnnotations() {
        return pageAnnotations;
    }

    public void getAnnotationChangeTrigger() {

        // Fires ANNOTATION_CHANGE with dummy values only to tell listeners the annotations changed;
        // nothing is returned.
        fireViewerPageDataEvent(ViewerPageDataEvent.ANNOTATION_CHANGE, 0, 0);
    }


    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public void setSize(final int width, final int height) {
        setSize(new Dimension(width, height));
    }

    /**
     * The old size is a fresh Dimension built before the fields change, while the new value in the
     * event is the caller's own object.
     */
    public void setSize(final Dimension size) {
        final Dimension old = getSize();
        width = size.width;
        height = size.height;
        fireViewerPageDataEvent(ViewerPageDataEvent.SIZE_CHANGE, old, size);
    }

    public Image getImage() {
        return getImage(width, height, true);
    }

    /**
     * Synchronized on this PageInfo, so image requests for one page run one at a time; width,
     * height and highProfile are passed to IPadPage unchanged.
     */
    public synchronized Image getImage(final int width, final int height, boolean highProfile) {
        return getPage().getPageImage(width, height, highProfile);
    }

    /**
     * pageNo goes to the IPadPage already chosen by viewerPageNo; it does not pick a different
     * page.
     */
    public Image getImage(final int pageNo) {
        return getPage().getPageImage(pageNo);
    }

    public Image getLowResolutionImage(final int pageNo) {
        return getPage().getThumbImage();
    }

    public Image getAnnotatedImage() {
        return getPage().getPageImage(Resolution.ANNOTATION);
    }

    public float getFitPageZoomScale() {
        return fitPageZoomScale;
    }

    public void setFitPageZoomScale(final float zoomScale, final boolean isFitPage) {
        fitPageZoomScale = zoomScale;
    }

    public float getFitWidthZoomScale() {
        return fitWidthZoomScale;
    }

    public void setFitWidthZoomScale(final float zoomScale, final boolean isFitWidth) {
        fitWidthZoomScale = zoomScale;
    }

    public int getMainX() {
        return mainX;
    }

    /**
     * Single-coordinate and single-dimension main setters fire no event; setMainLocation,
     * setMainSize and setMainBounds each fire one event of their own type.
     */
    public void setMainX(final int x) {
        mainX = x;
    }

    public int getMainY() {
        return mainY;
    }

    public void setMainY(final int y) {
        mainY = y;
    }

    public Point getMainLocation() {
        return new Point(mainX, mainY);
    }

    public void setMainLocation(final int x, final int y) {
        setMainLocation(new Point(x, y));
    }

    public void setMainLocation(final Point loc) {
        final Point old = getMainLocation();
        mainX = loc.x;
        mainY = loc.y;
        fireViewerPageDataEvent(ViewerPageDataEvent.MAIN_LOC_CHANGE, old, loc);
    }

    public int getMainWidth() {
        return mainWidth;
    }

    public void setMainWidth(final int width) {
        mainWidth = width;
    }

    public int getMainHeight() {
        return mainHeight;
    }

    public void setMainHeight(final int height) {
        mainHeight = height;
    }

    public Dimension getMainSize() {
        return new Dimension(mainWidth, mainHeight);
    }

    public void setMainSize(final int width, final int height) {
        setMainSize(new Dimension(width, height));
    }

    public void setMainSize(final Dimension size) {
        final Dimension old = getMainSize();
        mainWidth = size.width;
        mainHeight = size.height;
        fireViewerPageDataEvent(ViewerPageDataEvent.MAIN_SIZE_CHANGE, old, size);
    }

    public Rectangle getMainBounds() {
        return new Rectangle(mainX, mainY, mainWidth, mainHeight);
    }

    public void setMainBounds(final int x, final int y, final int width, final int height) {
        setMainBounds(new Rectangle(x, y, width, height));
    }

    /**
     * One MAIN_BOUNDS_CHANGE covers both location and size; no separate location or size event is
     * fired.
     */
    public void setMainBounds(final Rectangle bounds) {
        final Rectangle old = getMainBounds();
        mainX = bounds.x;
        mainY = bounds.y;
        mainWidth = bounds.width;
        mainHeight = bounds.height;
        fireViewerPageDataEvent(ViewerPageDataEvent.MAIN_BOUNDS_CHANGE, old, bounds);
    }

    /**
     * Requests an image at the current main size with highProfile true, whereas getThumbImage
     * passes false at thumbnail size.
     */
    public Image getMainImage() {
        return getImage(mainWidth, mainHeight, true);
    }

    public float getThumbZoomScale() {
        return thumbZoomScale;
    }

    public void setThumbZoomScale(final float zoomScale) {
        thumbZoomScale = zoomScale;
    }

    public int getThumbX() {
        return thumbX;
    }

    /**
     * Unlike the main setters, each single thumbnail setter fires its own event, with the old
     * value saved before the write.
     */
    public void setThumbX(final int x) {
        final int old = thumbX;
        thumbX = x;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_X_CHANGE, old, thumbX);
    }

    public int getThumbY() {
        return thumbY;
    }

    public void setThumbY(final int y) {
        final int old = thumbY;
        thumbY = y;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_Y_CHANGE, old, thumbY);
    }

    public Point getThumbLocation() {
        return new Point(thumbX, thumbY);
    }

    public void setThumbLocation(final int x, final int y) {
        setThumbLocation(new Point(x, y));
    }

    public void setThumbLocation(final Point loc) {
        final Point old = getThumbLocation();
        thumbX = loc.x;
        thumbY = loc.y;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_LOC_CHANGE, old, loc);
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(final int width) {
        final int old = thumbWidth;
        thumbWidth = width;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_WIDTH_CHANGE, old, thumbWidth);
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(final int height) {
        final int old = thumbHeight;
        thumbHeight = height;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_HEIGHT_CHANGE, old, thumbHeight);
    }

    public Dimension getThumbSize() {
        return new Dimension(thumbWidth, thumbHeight);
    }

    public void setThumbSize(final int width, final int height) {
        setThumbSize(new Dimension(width, height));
    }

    public void setThumbSize(final Dimension size) {
        final Dimension old = getThumbSize();
        thumbWidth = size.width;
        thumbHeight = size.height;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_SIZE_CHANGE, old, size);
    }

    public Rectangle getThumbBounds() {
        return new Rectangle(thumbX, thumbY, thumbWidth, thumbHeight);
    }

    /**
     * This overload writes all four fields without firing, while the Rectangle overload fires
     * THUMB_BOUNDS_CHANGE.
     */
    public void setThumbBounds(final int x, final int y, final int width, final int height) {
        thumbX = x;
        thumbY = y;
        thumbWidth = width;
        thumbHeight = height;
    }

    public void setThumbBounds(final Rectangle bounds) {
        final Rectangle old = getThumbBounds();
        thumbX = bounds.x;
        thumbY = bounds.y;
        thumbWidth = bounds.width;
        thumbHeight = bounds.height;
        fireViewerPageDataEvent(ViewerPageDataEvent.THUMB_BOUNDS_CHANGE, old, bounds);
    }

    public Image getThumbImage() {
        return getImage(thumbWidth, thumbHeight, false);
    }

    /**
     * Changes which IPadPage getPage resolves and the page number on later events, but fires
     * nothing itself.
     */
    public void setViewerPageNo(int viewerPageNo) {
        this.viewerPageNo = viewerPageNo;
    }

    /**
     * Plain prefix checks on documentId; a null id counts as neither restricted nor a cover page.
     */
    public boolean isRestrictedPage() {
        if ((null != documentId) && documentId.startsWith("RESTRICTED"))
            return true;
        return false;
    }

    public boolean isAgendaCoverPage() {

        if ((null != documentId) && documentId.startsWith("COVER"))
            return true;
        return false;
    }

    public boolean isUpdatePipData() {
        return updatePipData;
    }

    /**
     * The true-to-false pair in the event reports the flag's transition.
     */
    public void setPipDataUpdated() {
        this.updatePipData = false;
        fireViewerPageDataEvent(ViewerPageDataEvent.PIP_DATA_CHANGE, true, false);
    }

    /** {@inheritDoc} */
    @Override
    public PageInfo clone() {
        return new PageInfo(this);
    }

    /**
     * isUpdatePageData moves NOT_LOADED to LOADING, setPageDataUpdated sets LOADED, and
     * clearPageDataStatus returns to NOT_LOADED from any state.
     */
    public enum Status {
        NOT_LOADED, LOADING, LOADED
    }

    public float getPipZoomScale() {
        return pipZoomScale;
    }

    public void setPipZoomScale(final float zoomScale) {
        float old = pipZoomScale;
        pipZoomScale = zoomScale;
        fireViewerPageDataEvent(ViewerPageDataEvent.PIP_ZOOM_SCALE_CHANGE, old, pipZoomScale);
    }

    public int getPipWidth() {
        return pipWidth;
    }

    public int getPipHeight() {
        return pipHeight;
    }

    /** The size of the page in the picture-in-picture viewer. */
    public void setPipSize(final int width, final int height) {
        // Both fields are written before either event fires, so a PIP_WIDTH_CHANGE listener
        // already sees the new height; width is always reported before height.
        int oldWidth = pipWidth;
        int oldHeight = pipHeight;
        pipWidth = width;
        pipHeight = height;
        fireViewerPageDataEvent(ViewerPageDataEvent.PIP_WIDTH_CHANGE, oldWidth, pipWidth);
        fireViewerPageDataEvent(ViewerPageDataEvent.PIP_HEIGHT_CHANGE, oldHeight, pipHeight);
    }
}

/*
 * Keeps per-page viewer state: which document page it is, its loading status, its page size and
 * aspect ratio, and separate geometry for the main view, the thumbnail and the PIP view. Every
 * setter that reports a change stores the value first and then sends a ViewerPageDataEvent through
 * fireViewerPageDataEvent, carrying the event type, the viewer page number, the old value and the
 * new value. Images are fetched on demand from the IPadDocument page at viewerPageNo, and nothing
 * is cached here. Loading is a three-state cycle guarded by one lock: isUpdatePageData claims a
 * page for loading, setPageDataUpdated marks it loaded, and clearPageDataStatus resets it.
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

public class PageInfo extends ViewerInfo implements Cloneable {

	/**
	 * Moves from NOT_LOADED to LOADING through isUpdatePageData, to LOADED through
	 * setPageDataUpdated, and back to NOT_LOADED through clearPageDataStatus.
	 */
	public static enum Status {
		NOT_LOADED,
		LOADING,
		LOADED
	}

	/**
	 * These are the initial width and height until setWidth, setHeight or setSize replace them.
	 */
	public static final int DEFAULT_WIDTH = 612;
	public static final int DEFAULT_HEIGHT = 792;
	/**
	 * The float casts avoid integer division, which would give 0. With the casts, 612 / 792 ≈
	 * 0.7727.
	 */
	private static final float DEFAULT_ASPECT_RATIO = (float) DEFAULT_WIDTH / (float) DEFAULT_HEIGHT;

	private final IPadDocument file;
	private final int viewerPageNo;
	private final int documentPageNo;
	private final String documentId;
	/**
	 * Read and written only inside synchronized blocks on updatePageDataLock, so the check-and-set
	 * in isUpdatePageData is atomic across threads.
	 */
	private PageInfo.Status updatePageData;
	private final Object updatePageDataLock = new Object();

	private float aspectRatio;
	private int width;
	private int height;
	private AllPageAnnotationsSets pageAnnotations;

	/**
	 * Main-view geometry. Each field has its own event type, and the grouped setters (location,
	 * size, bounds) send one combined event instead of the per-field ones.
	 */
	private float fitPageZoomScale;
	private int mainX;
	private int mainY;
	private int mainWidth;
	private int mainHeight;

	private float thumbZoomScale;
	private int thumbX;
	private int thumbY;
	private int thumbWidth;
	private int thumbHeight;

	/**
	 * Starts true in the public constructor. setPipDataUpdated is the only method here that
	 * changes it, and it only sets it to false.
	 */
	private boolean updatePipData;
	private float pipZoomScale;
	private int pipWidth;
	private int pipHeight;

	/**
	 * Makes a shallow copy. The file and pageAnnotations references are shared with the source,
	 * the superclass receives null in place of an event manager, and the field initialiser gives
	 * the copy its own new lock object.
	 */
	private PageInfo(final PageInfo toClone)	{
		super(null);
		this.file = toClone.file;
		this.viewerPageNo = toClone.viewerPageNo;
		this.documentId = toClone.documentId;
		this.documentPageNo = toClone.documentPageNo;
		this.updatePageData = toClone.updatePageData;

		this.aspectRatio = toClone.aspectRatio;
		this.width = toClone.width;
		this.height = toClone.height;
		this.pageAnnotations = toClone.pageAnnotations;

		this.fitPageZoomScale = toClone.fitPageZoomScale;
		this.mainX = toClone.mainX;
		this.mainY = toClone.mainY;
		this.mainWidth = toClone.mainWidth;
		this.mainHeight = toClone.mainHeight;

		this.thumbZoomScale = toClone.thumbZoomScale;
		this.thumbX = toClone.thumbX;
		this.thumbY = toClone.thumbY;
		this.thumbWidth = toClone.thumbWidth;
		this.thumbHeight = toClone.thumbHeight;

		this.updatePipData = toClone.updatePipData;
		this.pipZoomScale = toClone.pipZoomScale;
		this.pipWidth = toClone.pipWidth;
		this.pipHeight = toClone.pipHeight;
	}

	/**
	 * Constructor
	 * @param eventManager - the ViewerEventManager associated with this PageInfo
	 * @param file - the IPadDocument associated with this PageInfo.
	 * @param viewerPageNo - the viewerPageNo of this PageInfo in the Document.
	 */
	public PageInfo(final ViewerEventManager eventManager, final IPadDocument file, final String documentId, final int documentPageNo, final int viewerPageNo, final AllPageAnnotationsSets pageAnnotations) {
		// A new page starts NOT_LOADED at the default size and ratio, with PIP data flagged as
		// needing an update. The main, thumbnail and PIP geometry fields keep their Java defaults
		// of 0 until set.
		super(eventManager);
		this.file = file;
		this.viewerPageNo = viewerPageNo;
		this.updatePageData = PageInfo.Status.NOT_LOADED;
		this.aspectRatio = PageInfo.DEFAULT_ASPECT_RATIO;
		this.width = PageInfo.DEFAULT_WIDTH;
		this.height = PageInfo.DEFAULT_HEIGHT;
		this.documentPageNo = documentPageNo;
		this.documentId = documentId;
		this.pageAnnotations = pageAnnotations;
		this.updatePipData = true;
	}

	/**
	 * Returns without sending anything when getEventManager() gives null, as for a clone built
	 * with a null manager. Otherwise it wraps the values with this page's viewer number so
	 * listeners can tell which page changed.
	 */
	private <T> void fireViewerPageDataEvent(final int eventType, final T oldValue, final T newValue) {
		final ViewerEventManager eventManager = this.getEventManager();
		if (eventManager == null) {
			return;
		}
		final ViewerPageDataEvent ev = new ViewerPageDataEvent(this, eventType, this.getViewerPageNo(), oldValue, newValue);
		eventManager.fireViewerDataEvent(ev);
	}

	private IPadDocument getFile() {
		return this.file;
	}

	public int getViewerPageNo() {
		return this.viewerPageNo;
	}

	public int getDocumentPageNo() {
		return this.documentPageNo;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	/**
	 * Looks the page up in the document by viewerPageNo on every call. canBeAnnotated and every
	 * image getter go through here.
	 */
	private IPadPage getPage() {
		return this.getFile().getPage(this.getViewerPageNo());
	}

	public boolean canBeAnnotated()	{
		return this.getPage().canBeAnnotated();
	}

	/**
	 * If the page data is not loaded yet, marks it as loading.
	 * @return true if the page data was not loaded and is now marked as loading
	 */
	public Boolean isUpdatePageData() {
		// The lock is a per-page object that never changes, so it covers the whole transition.
		synchronized (this.updatePageDataLock) {
			// Example: the first caller finds NOT_LOADED, switches it to LOADING and gets true. A
			// second caller then sees LOADING and gets false, and so does any caller after the
			// page is LOADED. Only one caller is granted each load until clearPageDataStatus
			// resets the status.
			if (!PageInfo.Status.NOT_LOADED.equals(this.updatePageData)) {
				return false;
			} else {
				this.updatePageData = PageInfo.Status.LOADING;
				return true;
			}
		}
	}

	/**
	 * The status is changed under the lock, but the event is sent after the lock is released, so
	 * listeners run without holding it.
	 */
	public void setPageDataUpdated() {
		synchronized (this.updatePageDataLock) {
			this.updatePageData = PageInfo.Status.LOADED;
		}
		this.fireViewerPageDataEvent(100, true, false);
	}

	/**
	 * After this call the next isUpdatePageData returns true again. It sends the same event type,
	 * 100, with the same true/false pair as setPageDataUpdated.
	 */
	public void clearPageDataStatus() {
		synchronized (this.updatePageDataLock) {
			this.updatePageData = PageInfo.Status.NOT_LOADED;
		}
		this.fireViewerPageDataEvent(100, true, false);
	}

	public float getAspectRatio() {
		return this.aspectRatio;
	}

	public void setAspectRatio(final float aspectRatio) {
		final float oldValue = this.aspectRatio;
		this.aspectRatio = aspectRatio;
		this.fireViewerPageDataEvent(101, oldValue, this.aspectRatio);
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(final int width) {
		final int oldValue = this.width;
		this.width = width;
		this.fireViewerPageDataEvent(102, oldValue, this.width);
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(final int height) {
		final int oldValue = this.height;
		this.height = height;
		this.fireViewerPageDataEvent(103, oldValue, this.height);
	}

	public AllPageAnnotationsSets getPageAnnotations() {
		return this.pageAnnotations;
	}

	/**
	 * Changes no state. It only sends event type 127 with 0 as both the old and new value, to
	 * notify listeners.
	 */
	public void getAnnotationChangeTrigger()	{
		this.fireViewerPageDataEvent(127, 0, 0);
	}

	/**
	 * Returns a new Dimension on each call, so changing the result does not change the page's
	 * size.
	 */
	public Dimension getSize() {
		return new Dimension(this.width, this.height);
	}
	public void setSize(final int width, final int height) {
		this.setSize(new Dimension(width, height));
	}
	/**
	 * Updates width and height together and sends the single event 104 rather than 102 and 103.
	 * The new value in the event is the caller's own Dimension object.
	 */
	public void setSize(final Dimension size) {
		final Dimension oldValue = this.getSize();
		this.width = size.width;
		this.height = size.height;
		this.fireViewerPageDataEvent(104, oldValue, size);
	}

	public Image getImage() {
		return this.getImage(this.width, this.height);
	}

	/**
	 * Synchronized on this PageInfo. The image comes from the page's getPageImage(), and
	 * getImage(), getMainImage, getThumbImage and getPipImage all route through here.
	 */
	public synchronized Image getImage(final int width, final int height) {
		final Image image = this.getPage().getPageImage();
		return image;
	}

	/**
	 * Asks the page for its image at the given scale factor rather than at the default.
	 */
	public Image getImage(final int ScaleFactor) {
		final Image image = this.getPage().getPageImage(ScaleFactor);
		return image;
	}

	/**
	 * Returns the page's thumbnail image.
	 */
	public Image getLowResolutionImage(final int pageResolution)	{
		final Image image = this.getPage().getThumbImage();
		return image;
	}

	/**
	 * Requests the page image at Resolution.ANNOTATION.
	 */
	public Image getAnnotatedImage()	{
		return this.getPage().getPageImage(Resolution.ANNOTATION);
	}

	public float getFitPageZoomScale() {
		return this.fitPageZoomScale;
	}
	public void setFitPageZoomScale(final float zoomScale) {
		final float oldFactor = this.fitPageZoomScale;
		this.fitPageZoomScale = zoomScale;
		this.fireViewerPageDataEvent(105, oldFactor, this.fitPageZoomScale);
	}

	public int getMainX() {
		return this.mainX;
	}
	public void setMainX(final int x) {
		final int oldValue = this.mainX;
		this.mainX = x;
		this.fireViewerPageDataEvent(106, oldValue, this.mainX);
	}

	public int getMainY() {
		return this.mainY;
	}
	public void setMainY(final int y) {
		final int oldValue = this.mainY;
		this.mainY = y;
		this.fireViewerPageDataEvent(107, oldValue, this.mainY);
	}

	public Point getMainLocation() {
		return new Point(this.mainX, this.mainY);
	}
	public void setMainLocation(final int x, final int y) {
		this.setMainLocation(new Point(x, y));
	}
	/**
	 * Captures the old location as a fresh Point before overwriting both coordinates, then sends
	 * one event, 108, with the old point and the caller's point.
	 */
	public void setMainLocation(final Point loc) {
		final Point oldValue = this.getMainLocation();
		this.mainX = loc.x;
		this.mainY = loc.y;
		this.fireViewerPageDataEvent(108, oldValue, loc);
	}

	public int getMainWidth() {
		return this.mainWidth;
	}
	public void setMainWidth(final int width) {
		final int oldValue = this.mainWidth;
		this.mainWidth = width;
		this.fireViewerPageDataEvent(109, oldValue, this.mainWidth);
	}

	public int getMainHeight() {
		return this.mainHeight;
	}
	public void setMainHeight(final int height) {
		final int oldValue = this.mainHeight;
		this.mainHeight = height;
		this.fireViewerPageDataEvent(110, oldValue, this.mainHeight);
	}

	public Dimension getMainSize() {
		return new Dimension(this.mainWidth, this.mainHeight);
	}
	public void setMainSize(final int width, final int height) {
		this.setMainSize(new Dimension(width, height));
	}
	/**
	 * Sends the single event 111 for both dimensions. setMainWidth and setMainHeight send 109 and
	 * 110 separately.
	 */
	public void setMainSize(final Dimension size) {
		final Dimension oldValue = this.getMainSize();
		this.mainWidth = size.width;
		this.mainHeight = size.height;
		this.fireViewerPageDataEvent(111, oldValue, size);
	}

	public Rectangle getMainBounds() {
		return new Rectangle(this.mainX, this.mainY, this.mainWidth, this.mainHeight);
	}
	public void setMainBounds(final int x, final int y, final int width, final int height) {
		this.setMainBounds(new Rectangle(x, y, width, height));
	}
	/**
	 * Replaces all four main fields and sends only event 112. Listeners for the individual x, y,
	 * width or height events (106, 107, 109, 110) are not notified by this call.
	 */
	public void setMainBounds(final Rectangle bounds) {
		final Rectangle oldValue = this.getMainBounds();
		this.mainX = bounds.x;
		this.mainY = bounds.y;
		this.mainWidth = bounds.width;
		this.mainHeight = bounds.height;
		this.fireViewerPageDataEvent(112, oldValue, bounds);
	}

	public Image getMainImage() {
		return this.getImage(this.mainWidth, this.mainHeight);
	}

	public float getThumbZoomScale() {
		return this.thumbZoomScale;
	}
	public void setThumbZoomScale(final float zoomScale) {
		final float oldFactor = this.thumbZoomScale;
		this.thumbZoomScale = zoomScale;
		this.fireViewerPageDataEvent(113, oldFactor, this.thumbZoomScale);
	}

	public int getThumbX() {
		return this.thumbX;
	}
	public void setThumbX(final int x) {
		final int oldValue = this.thumbX;
		this.thumbX = x;
		this.fireViewerPageDataEvent(114, oldValue, this.thumbX);
	}

	public int getThumbY() {
		return this.thumbY;
	}
	public void setThumbY(final int y) {
		final int oldValue = this.thumbY;
		this.thumbY = y;
		this.fireViewerPageDataEvent(115, oldValue, this.thumbY);
	}

	public Point getThumbLocation() {
		return new Point(this.thumbX, this.thumbY);
	}
	public void setThumbLocation(final int x, final int y) {
		this.setThumbLocation(new Point(x, y));
	}
	public void setThumbLocation(final Point loc) {
		final Point oldValue = this.getThumbLocation();
		this.thumbX = loc.x;
		this.thumbY = loc.y;
		this.fireViewerPageDataEvent(116, oldValue, loc);
	}

	public int getThumbWidth() {
		return this.thumbWidth;
	}
	public void setThumbWidth(final int width) {
		final int oldValue = this.thumbWidth;
		this.thumbWidth = width;
		this.fireViewerPageDataEvent(117, oldValue, this.thumbWidth);
	}

	public int getThumbHeight() {
		return this.thumbHeight;
	}
	public void setThumbHeight(final int height) {
		final int oldValue = this.thumbHeight;
		this.thumbHeight = height;
		this.fireViewerPageDataEvent(118, oldValue, this.thumbHeight);
	}

	public Dimension getThumbSize() {
		return new Dimension(this.thumbWidth, this.thumbHeight);
	}
	public void setThumbSize(final int width, final int height) {
		this.setThumbSize(new Dimension(width, height));
	}
	public void setThumbSize(final Dimension size) {
		final Dimension oldValue = this.getThumbSize();
		this.thumbWidth = size.width;
		this.thumbHeight = size.height;
		this.fireViewerPageDataEvent(119, oldValue, size);
	}

	public Rectangle getThumbBounds() {
		return new Rectangle(this.thumbX, this.thumbY, this.thumbWidth, this.thumbHeight);
	}
	/**
	 * This overload assigns the four thumbnail fields directly and sends no event. The Rectangle
	 * overload below sends event 120.
	 */
	public void setThumbBounds(final int x, final int y, final int width, final int height) {
		this.thumbX = x;
		this.thumbY = y;
		this.thumbWidth = width;
		this.thumbHeight = height;
	}
	/**
	 * Sends one event, 120, covering position and size. The old value is a new Rectangle taken
	 * before the update, and the new value is the caller's Rectangle.
	 */
	public void setThumbBounds(final Rectangle bounds) {
		final Rectangle oldValue = this.getThumbBounds();
		this.thumbX = bounds.x;
		this.thumbY = bounds.y;
		this.thumbWidth = bounds.width;
		this.thumbHeight = bounds.height;
		this.fireViewerPageDataEvent(120, oldValue, bounds);
	}

	public Image getThumbImage() {
		return this.getImage(this.thumbWidth, this.thumbHeight);
	}

	public boolean isUpdatePipData() {
		return this.updatePipData;
	}
	/**
	 * Clears the PIP update flag and reports the change as true to false with event 121.
	 */
	public void setPipDataUpdated() {
		this.updatePipData = false;
		this.fireViewerPageDataEvent(121, true, false);
	}

	public float getPipZoomScale() {
		return this.pipZoomScale;
	}
	public void setPipZoomScale(final float zoomScale) {
		final float oldFactor = this.pipZoomScale;
		this.pipZoomScale = zoomScale;
		this.fireViewerPageDataEvent(122, oldFactor, this.pipZoomScale);
	}

	public int getPipWidth() {
		return this.pipWidth;
	}
	public void setPipWidth(final int width) {
		final int oldValue = this.pipWidth;
		this.pipWidth = width;
		this.fireViewerPageDataEvent(123, oldValue, this.pipWidth);
	}

	public int getPipHeight() {
		return this.pipHeight;
	}
	public void setPipHeight(final int height) {
		final int oldValue = this.pipHeight;
		this.pipHeight = height;
		this.fireViewerPageDataEvent(124, oldValue, this.pipHeight);
	}

	public Dimension getPipSize() {
		return new Dimension(this.pipWidth, this.pipHeight);
	}
	public void setPipSize(final int width, final int height) {
		this.setPipSize(new Dimension(width, height));
	}
	/**
	 * Sends the single event 125 for both PIP dimensions, instead of 123 and 124.
	 */
	public void setPipSize(final Dimension size) {
		final Dimension oldValue = this.getPipSize();
		this.pipWidth = size.width;
		this.pipHeight = size.height;
		this.fireViewerPageDataEvent(125, oldValue, size);
	}

	public Image getPipImage() {
		return this.getImage(this.pipWidth, this.pipHeight);
	}

	/**
	 * Returns a shallow copy built by the private copy constructor, which has no event manager, so
	 * setters called on the copy send no events.
	 */
	@Override	public PageInfo clone() {
		return new PageInfo(this);
	}

}

/*
 * Abstract holder for one viewer's scroll position, content size, viewport size and revalidate
 * flag. Each setter stores the new value and then reports the old and new values through
 * fireViewerDataEvent. The event codes come from abstract hooks, so subclasses give each viewer
 * kind its own range. The visible size and visible rectangle are not stored. They are built from
 * the viewport fields, which is why the viewport setters also fire the visible-size events.
 */
package com.tortaro.owlpad.info.viewer.viewer;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class ViewerInfo extends com.tortaro.owlpad.info.viewer.ViewerInfo implements Cloneable {
    /**
     * Holds the Y value from before the last visible-location change. Both setViewerVisibleY and
     * setViewerVisibleLocation update it, and its own setter changes it without firing an event.
     */
    private int viewerPreviousVisibleY;
    private int viewerVisibleX;
    private int viewerVisibleY;
    private int viewerWidth;
    private int viewerHeight;
    /**
     * Flag whose every change is reported through getViewerRevalidateChangeEventType.
     */
    private boolean revalidateViewer;
    /**
     * viewportWidth and viewportHeight also serve as the visible width and height for
     * getViewerVisibleSize and getViewerVisibleRect.
     */
    private int viewportWidth;
    private int viewportHeight;

    public static enum Type {
        MAIN,
        SIDE
    }

    public ViewerInfo(ViewerEventManager eventManager) {
        super(eventManager);
    }

    protected ViewerInfo(ViewerInfo viewerInfo) {
        // The copy passes null to the base instead of sharing the source's event manager, then
        // copies all eight fields one by one.
        super(null);
        this.viewerPreviousVisibleY = viewerInfo.viewerPreviousVisibleY;
        this.viewerVisibleX = viewerInfo.viewerVisibleX;
        this.viewerVisibleY = viewerInfo.viewerVisibleY;
        this.viewerWidth = viewerInfo.viewerWidth;
        this.viewerHeight = viewerInfo.viewerHeight;
        this.revalidateViewer = viewerInfo.revalidateViewer;
        this.viewportWidth = viewerInfo.viewportWidth;
        this.viewportHeight = viewerInfo.viewportHeight;
    }

    public int getViewerVisibleX() {
        return viewerVisibleX;
    }

    public void setViewerVisibleX(int viewerVisibleX) {
        int oldValue = this.viewerVisibleX;
        this.viewerVisibleX = viewerVisibleX;
        // The event fires even when the value is unchanged.
        fireViewerDataEvent(getViewerVisibleXChangeEventType(), oldValue, this.viewerVisibleX);
    }

    protected abstract int getViewerVisibleXChangeEventType();

    public int getViewerPreviousVisibleY() {
        return viewerPreviousVisibleY;
    }

    public void setViewerPreviousVisibleY(int viewerPreviousVisibleY) {
        this.viewerPreviousVisibleY = viewerPreviousVisibleY;
    }

    public int getViewerVisibleY() {
        return viewerVisibleY;
    }

    public void setViewerVisibleY(int viewerVisibleY) {
        // The old Y must be saved before it is overwritten. For example, moving Y from 100 to 250
        // leaves previous at 100, and the event carries 100 and 250.
        this.viewerPreviousVisibleY = this.viewerVisibleY;
        this.viewerVisibleY = viewerVisibleY;
        fireViewerDataEvent(getViewerVisibleYChangeEventType(), viewerPreviousVisibleY, this.viewerVisibleY);
    }

    protected abstract int getViewerVisibleYChangeEventType();

    public Point getViewerVisibleLocation() {
        return new Point(viewerVisibleX, viewerVisibleY);
    }

    public void setViewerVisibleLocation(int viewerVisibleX, int viewerVisibleY) {
        setViewerVisibleLocation(new Point(viewerVisibleX, viewerVisibleY));
    }

    public void setViewerVisibleLocation(Point viewerVisibleLoc) {
        // A fresh Point snapshots the old location before the fields change. The new value in the
        // event is the caller's own Point object.
        Point oldViewerVisibleLoc = getViewerVisibleLocation();
        this.viewerPreviousVisibleY = oldViewerVisibleLoc.y;
        this.viewerVisibleX = viewerVisibleLoc.x;
        this.viewerVisibleY = viewerVisibleLoc.y;
        fireViewerDataEvent(getViewerVisibleLocationChangeEventType(),
                            oldViewerVisibleLoc, viewerVisibleLoc);
    }

    public void setViewerScrollToPointLocation(Point viewerVisibleLoc) {
        // This only announces a scroll request and changes no stored field. Both the old and new
        // value are the same Point, and the MAIN_VIEWER constant is used whatever the subclass is.
        fireViewerDataEvent(ViewerDataEvent.MAIN_VIEWER_SCROLL_CHANGE, viewerVisibleLoc, viewerVisibleLoc);
    }

    public void setViewerScrollToRect(Rectangle rect) {
        // This also only fires a request, with the same rectangle as both values, and leaves the
        // stored location alone.
        fireViewerDataEvent(ViewerDataEvent.MAIN_VIEWER_SCROLL, rect, rect);
    }

    protected abstract int getViewerVisibleLocationChangeEventType();

    public Dimension getViewerVisibleSize() {
        // The visible size is the viewport size, not the viewer size, so it changes only through
        // the viewport setters.
        return new Dimension(viewportWidth, viewportHeight);
    }

    protected abstract int getViewerVisibleWidthChangeEventType();
    protected abstract int getViewerVisibleHeightChangeEventType();
    protected abstract int getViewerVisibleSizeChangeEventType();

    public Rectangle getViewerVisibleRect() {
        // This combines the visible origin with the viewport size. An origin of (0,300) with an
        // 800x600 viewport gives Rectangle(0,300,800,600).
        return new Rectangle(viewerVisibleX, viewerVisibleY, viewportWidth, viewportHeight);
    }

    public int getViewerWidth() {
        return viewerWidth;
    }

    public void setViewerWidth(int viewerWidth) {
        int oldValue = this.viewerWidth;
        this.viewerWidth = viewerWidth;
        fireViewerDataEvent(getViewerWidthChangeEventType(), oldValue, this.viewerWidth);
    }

    protected abstract int getViewerWidthChangeEventType();

    public int getViewerHeight() {
        return viewerHeight;
    }

    public void setViewerHeight(int viewerHeight) {
        int oldValue = this.viewerHeight;
        this.viewerHeight = viewerHeight;
        fireViewerDataEvent(getViewerHeightChangeEventType(), oldValue, this.viewerHeight);
    }

    protected abstract int getViewerHeightChangeEventType();

    public Dimension getViewerSize() {
        return new Dimension(viewerWidth, viewerHeight);
    }

    public void setViewerSize(int viewerWidth, int viewerHeight) {
        setViewerSize(new Dimension(viewerWidth, viewerHeight));
    }

    public void setViewerSize(Dimension viewerSize) {
        // The old size is captured as a new Dimension before both fields are overwritten, and the
        // listener receives the caller's Dimension as the new value.
        Dimension oldViewerSize = getViewerSize();
        this.viewerWidth = viewerSize.width;
        this.viewerHeight = viewerSize.height;
        fireViewerDataEvent(getViewerSizeChangeEventType(), oldViewerSize, viewerSize);
    }

    protected abstract int getViewerSizeChangeEventType();

    public boolean isRevalidateViewer() {
        return revalidateViewer;
    }

    public void setRevalidateViewer(boolean revalidateViewer) {
        boolean oldValue = this.revalidateViewer;
        this.revalidateViewer = revalidateViewer;
        fireViewerDataEvent(getViewerRevalidateChangeEventType(), oldValue, this.revalidateViewer);
    }

    protected abstract int getViewerRevalidateChangeEventType();

    public int getViewportWidth() {
        return viewportWidth;
    }

    public void setViewportWidth(int viewportWidth) {
        int oldValue = this.viewportWidth;
        this.viewportWidth = viewportWidth;
        fireViewerDataEvent(getViewportWidthChangeEventType(), oldValue, this.viewportWidth);
        // The second event reports the same change as a visible-width change, because the visible
        // width is derived from viewportWidth.
        fireViewerDataEvent(getViewerVisibleWidthChangeEventType(), oldValue, this.viewportWidth);
    }

    protected abstract int getViewportWidthChangeEventType();

    public int getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(int viewportHeight) {
        int oldValue = this.viewportHeight;
        this.viewportHeight = viewportHeight;
        fireViewerDataEvent(getViewportHeightChangeEventType(), oldValue, this.viewportHeight);
        // This mirrors setViewportWidth: the viewport-height event is followed by the
        // visible-height event, with identical values.
        fireViewerDataEvent(getViewerVisibleHeightChangeEventType(), oldValue, this.viewportHeight);
    }

    protected abstract int getViewportHeightChangeEventType();

    public Dimension getViewportSize() {
        return new Dimension(viewportWidth, viewportHeight);
    }

    public void setViewportSize(int viewportWidth, int viewportHeight) {
        setViewportSize(new Dimension(viewportWidth, viewportHeight));
    }

    public void setViewportSize(Dimension viewportSize) {
        Dimension oldViewportSize = getViewportSize();
        this.viewportWidth = viewportSize.width;
        this.viewportHeight = viewportSize.height;
        // Both fields are already updated when the listeners run, so a handler that reads
        // getViewerVisibleSize sees the new size.
        fireViewerDataEvent(getViewportSizeChangeEventType(), oldViewportSize, viewportSize);
        // The new value here is the new viewport Dimension, matching the old value, which is a
        // Dimension.
        fireViewerDataEvent(getViewerVisibleSizeChangeEventType(),
                            oldViewportSize, viewportSize);
    }

    protected abstract int getViewportSizeChangeEventType();

    /**
     * Lets callers tell main from side state without checking the subclass.
     */
    public abstract Type getType();
}

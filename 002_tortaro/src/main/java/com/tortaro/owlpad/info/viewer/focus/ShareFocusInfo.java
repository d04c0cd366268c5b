/*
 * Describes the shared focus star, a marker drawn with a star image on a given page, plus static
 * routines that move the viewer to it when a focus request arrives. scrollToFocusLocation runs
 * _scrollToLoc, which may switch between local and shared mode, updates the star's page and
 * location held in ViewerData, and scrolls only when the star is off screen. scrollToStarLoc
 * instead positions the view from the request's visible frame, adding the page's main offset when
 * the page is wider than the viewport.
 */
package com.tortaro.owlpad.info.viewer.focus;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.request.viewer.FocusRequestInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class ShareFocusInfo extends FocusInfo {

    public static final Image STAR         = UiUtils.getImage("images/focus/icon_star.png");
    public static final int   STAR_WIDTH   = STAR.getWidth(null);
    public static final int   STAR_HEIGHT  = STAR.getHeight(null);

    /**
     * Page the star sits on; setPageNo fires FOCUS_STAR_PAGE_NO_CHANGE, and _scrollToLoc sets it
     * to -1 when the star is cleared.
     */
    private int               pageNo;

    public ShareFocusInfo(final ViewerEventManager eventManager) {
        super(eventManager);
    }

    protected ShareFocusInfo(final ShareFocusInfo FocusInfo) {
        super(FocusInfo);
        pageNo = FocusInfo.pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(final int pageNo) {
        final int old = this.pageNo;
        this.pageNo = pageNo;
        fireViewerDataEvent(ViewerDataEvent.FOCUS_STAR_PAGE_NO_CHANGE, old, this.pageNo);
    }

    @Override
    public int getLocChangeEventId() {
        return 411;
    }

    @Override
    public int getXChangeEventId() {
        return 409;
    }

    @Override
    public int getYChangeEventId() {
        return 410;
    }

    /** {@inheritDoc} */
    @Override
    public int getWidth() {
        return STAR_WIDTH;
    }

    /** {@inheritDoc} */
    @Override
    public int getHeight() {
        return STAR_HEIGHT;
    }

    /** {@inheritDoc} */
    @Override
    public ShareFocusInfo clone() {
        return new ShareFocusInfo(this);
    }

    /**
     * Scroll to focus location.
     *
     * @param data
     *            the data
     * @param focusRequestInfo
     *            the request
     */
    public static void _scrollToLoc(final ViewerData data, final FocusRequestInfo focusRequestInfo) {

        // Common variables
        final int focusPageNo = focusRequestInfo.getPageNo();
        final Point focusStarLoc = focusRequestInfo.getStarLoc();

        // Change mode
        final boolean switchMode =
                ((focusRequestInfo.isFromLocal() && data.isSharedMode()) || (!focusRequestInfo.isFromLocal() && data.isLocalMode()));
        // A switch is needed when the request's origin disagrees with the current mode: a local
        // request while shared, or a remote request while local. For example, a remote request
        // arriving in LOCAL mode flips data to SHARED; the local page number is set only when no
        // switch happens.
        if (switchMode) {
            data.setMode(data.isSharedMode() ? ViewerMode.LOCAL : ViewerMode.SHARED);
        } else {
            if (data.getLocalPageNo() != focusPageNo) {
                data.setLocalPageNo(focusPageNo);
            }
        }

        // Change the focus location
        if (focusStarLoc == null) {
            // A null star location clears the star, marks its page as -1 instead of a real page,
            // and no scrolling follows.
            data.getFocusStarInfo().setLocation(null);
            data.getFocusStarInfo().setPageNo(-1);
        } else {
            data.getFocusStarInfo().setPageNo(focusPageNo);

            data.getFocusStarInfo().setLocation(focusRequestInfo.getStarLoc());
            data.getFocusStarInfo().setPageNo(focusRequestInfo.getPageNo());

            // Scroll location
            synchronized (data) {
                // The conversion and the visibility test both read data under one lock on data;
                // scrolling is skipped when the scaled star point already lies inside the visible
                // rectangle.
                final Point p = ZoomUtils.convertToScreenPoint(focusStarLoc, data.getZoomScale());
                if (!data.getMainViewerInfo().getViewerVisibleRect().contains(p)) {
                    scrollToPoint(data, p);
                }
            }
        }
    }


    /**
     * Public entry point that delegates unchanged to _scrollToLoc.
     */
    public static void scrollToFocusLocation(final ViewerData data, final FocusRequestInfo focusRequestInfo) {
        _scrollToLoc(data, focusRequestInfo);
    }


    public static void scrollToStarLoc(ViewerData data, FocusRequestInfo focusRequest) {
        // Unlike _scrollToLoc, this neither changes mode nor checks visibility: it stores the
        // star's location and page, then scrolls to the origin of the request's visible frame
        // scaled by the current zoom, not to the star point.
        data.getFocusStarInfo().setLocation(focusRequest.getStarLoc());
        data.getFocusStarInfo().setPageNo(focusRequest.getPageNo());
        Rectangle focusVisibleRect = focusRequest.getVisibleFrame();
        Point focusPoint = focusVisibleRect.getLocation();
        Point focusZoomedPoint = ZoomUtils.convertToScreenPoint(focusPoint, data.getZoomScale());
        scrollToStarLoc(data, focusZoomedPoint);
    }

    /** Scrolling the visible region in main viewer */
    public static void scrollToStarLoc(final ViewerData data, final Point initialVisibleRectLocation) {
        // The branch runs when the focus page's main width exceeds the viewport width; the point
        // is then offset by the page's main position and becomes the visible rectangle's origin,
        // otherwise the current visible rectangle goes to scrollToLoc unchanged.
        final Rectangle visibleRect = data.getMainViewerInfo().getViewerVisibleRect();
        // When page width is too low that, scrollpane does not exists
        if (!canDisplayFocusPageWidth(data)) {
            final PageInfo pageInfo = data.getPageInfo(data.getFocusStarInfo().getPageNo());
            // translate changes the caller's Point in place, so the argument holds the offset
            // position after this call.
            initialVisibleRectLocation.translate(pageInfo.getMainX(), pageInfo.getMainY());
            visibleRect.setLocation(initialVisibleRectLocation);
        }
        scrollToLoc(data, visibleRect, data.getFocusStarInfo().getRect());
    }

    /* Can focus star page width be displayed in viewport width */
    public static boolean canDisplayFocusPageWidth(final ViewerData data) {
        return canDisplayPageWidth(data, data.getFocusStarInfo().getPageNo());
    }

    /* Can page with pageNo be displayed in viewport width */
    public static boolean canDisplayPageWidth(final ViewerData data, final int pageNo) {
        boolean canDisplay;
        // The comparison is inclusive: with a viewport width of 800, a main width of 800 gives
        // true and 801 gives false.
        final PageInfo pageInfo = data.getPageInfo(pageNo);
        final int pageWidth = pageInfo.getMainWidth();
        if (pageWidth <= data.getMainViewerInfo().getViewportWidth()) {
            canDisplay = true;
        } else {
            canDisplay = false;
        }
        return canDisplay;
    }
}

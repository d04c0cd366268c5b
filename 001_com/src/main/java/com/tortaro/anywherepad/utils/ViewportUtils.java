package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Shell;

/**
 * Static utility methods for computing viewport geometry, center points, and viewport regions
 * in the main viewer pane.
 */
public class ViewportUtils {

    /* Denies the instantiation of this class */
    private ViewportUtils() {
        // Hidden
    }

    /**
     * Creates a new {@link Region} containing the bounds of the content area
     * of the current viewer.
     */
    public static Region createViewportRegion() {

        final Region region = new Region();
        // A new Region is created on every call; the caller owns it and must dispose it, as with
        // any SWT resource.
        region.add(SwtUtils.getCurrentViewer().getScreen().getCanvas().getBounds());
        return region;
    }

    /**
     * Captures a snapshot of the current viewport state.
     *
     * @return populated snapshot of the main shell, content canvas, side-viewer offset, and page scroll state
     */
    public static ViewportInfo computeViewportInfo() {

        final Shell mainShell = SwtUtils.getMainShell();
        final NewViewerScreen viewerScreen = SwtUtils.getCurrentViewer().getScreen();
        final PageViewer pageViewer = viewerScreen.getMainViewerController();
        final Rectangle visibleRect = pageViewer.getCurrentBounds();

        // The side viewer width is counted only while the panel is visible.
        final int horizontalOffset = viewerScreen.isSideViewerVisible() ? (NewViewerScreen.sideViewerWidthKey.getValue()) : 0;
        // One pixel is added to the toolbar height, and the same value is stored in ViewportInfo.
        final int verticalOffset = ToolbarPanel.toolbarHeight + 1;
        final PageView pageView = pageViewer.getCenteredX();
        final Point scrollOrigin = ViewportUtils.computeScrollAdjustedPoint(visibleRect, horizontalOffset, verticalOffset, pageView);
        final int borderWidth = pageView.getLayoutConfig().getBorderWidth();

        return new ViewportInfo(mainShell.getSize(), visibleRect, horizontalOffset, verticalOffset, scrollOrigin, borderWidth);
    }

    /**
     * Converts the visible rectangle of the content canvas into a {@link Point} that accounts for the
     * side-viewer offset, toolbar offset, and current horizontal/vertical scroll positions.
     *
     * @param visibleRect bounding rectangle of the viewport in the content canvas
     * @param horizontalOffset side-viewer panel width; zero if the side viewer is hidden
     * @param verticalOffset toolbar panel height plus one pixel
     * @param pageView the page view, required to read the current scroll bar positions
     * @return the scroll-adjusted origin point of the viewport
     */
    private static Point computeScrollAdjustedPoint(final Rectangle visibleRect, final int horizontalOffset, final int verticalOffset, final PageView pageView) {

        final int verticalScroll = pageView.getVerticalScrollBar().getValue();
        final int horizontalScroll = pageView.getHorizontalScrollBar().getValue();

        // Example: offset 200, x 10 and scroll 50 give 160. The result can be negative.
        final int pointX = horizontalOffset + visibleRect.x - horizontalScroll;
        // Example: y 5, offset 41 and scroll 100 give -54.
        final int pointY = visibleRect.y + verticalOffset - verticalScroll;

        return new Point(pointX, pointY);
    }

    /**
     * Computes point marking the center of the main viewer pane or the center point where
     * a post-it should be placed.
     *
     * @param scrollx horizontal scroll position of the main viewer pane
     * @param scrolly vertical scroll position of the main viewer pane
     * @param postIt if {@code true} returns center point where to place a postit, otherwise
     *        the current center point of the content area
     *
     * @return computed center point of the main viewer pane or the center point where
     *         a post-it should be placed.
     */
    public static Point computeCenterPoint(int scrollx, int scrolly, boolean postIt) {

        final Point point = new Point(scrollx, scrolly);

        if(!postIt) {

            // Integer division makes this about 1.5 times the scroll value; 301 becomes 301 + 150
            // = 451.
            point.x = point.x + (point.x / 2);
            point.y = point.y + (point.y / 2);
        }
        else {

            // Adds half the post-it size on top of the same 1.5 times the scroll value.
            point.x = point.x + (point.x / 2) + (PrivacyIconRenderer.postItWidth / 2);
            point.y = point.y + (point.y / 2) + (PrivacyIconRenderer.postItHeight / 2);
        }

        return point;
    }

    /**
     * Same as computeCenterPoint, except that the post-it offset comes from the privacy icon
     * scaled to the given scale.
     */
    public static Point computeCenterPointWithImage(int scrollx, int scrolly, float scale, boolean postIt) {

        final Point point = new Point(scrollx, scrolly);

        if(!postIt) {

            point.x = point.x + (point.x / 2);
            point.y = point.y + (point.y / 2);
        }
        else {

            Image scaledImage = PrivacyIconRenderer.getScaledIcon(scale, true, false);
            point.x = point.x + ((point.x / 2) + (scaledImage.getBounds().width / 2));
            point.y = point.y + ((point.y / 2) + (scaledImage.getBounds().height / 2));
        }

        return point;
    }

    /**
     * The size a side-panel bubble takes on the viewport, from the size of its icon already scaled
     * to the zoom: the icon's own size.
     */
    public static Point getScaledSize(int width, int height, float scale, boolean transparent) {
        return new Point(width, height);
    }

    /**
     * The unscaled size around a bubble's anchor point, from its icon's unscaled size: the icon's
     * own size, so the anchor is the icon's centre.
     */
    public static Point getAnchorSize(int width, int height, boolean transparent) {
        return new Point(width, height);
    }
}

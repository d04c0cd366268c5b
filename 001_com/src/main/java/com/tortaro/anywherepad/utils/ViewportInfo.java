package com.tortaro.anywherepad.utils;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;

/**
 * Snapshot of the viewer's viewport dimensions and scroll state.
 */
public class ViewportInfo {

    /** Total size of the main application shell in pixels. */
    private final Point shellSize;

    /** Bounds of the visible viewport rectangle within the content canvas. */
    private final Rectangle visibleRect;

    /** Width of the side-viewer panel currently occupying horizontal space, or zero if hidden. */
    private final int horizontalOffset;

    /** Height of the toolbar panel currently occupying vertical space, plus one pixel. */
    private final int verticalOffset;

    /** Origin of the visible rectangle adjusted by the offsets and the scroll bar positions. */
    private final Point scrollOrigin;

    /** Width of the viewer pane border as configured by the page layout. */
    private final int borderWidth;

    /**
     * Keeps the given Point and Rectangle objects as they are, so later changes to them show
     * through the getters.
     */
    public ViewportInfo(final Point shellSize, final Rectangle visibleRect, final int horizontalOffset, final int verticalOffset,
            final Point scrollOrigin, final int borderWidth) {
        this.shellSize = shellSize;
        this.visibleRect = visibleRect;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.scrollOrigin = scrollOrigin;
        this.borderWidth = borderWidth;
    }

    public int getShellWidth() {
        return shellSize.x;
    }

    public int getShellHeight() {
        return shellSize.y;
    }

    public int getRectX() {
        return visibleRect.x;
    }

    public int getRectY() {
        return visibleRect.y;
    }

    public int getRectWidth() {
        return visibleRect.width;
    }

    public int getRectHeight() {
        return visibleRect.height;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public Point getScrollOrigin() {
        return scrollOrigin;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /** The toolbar's band above the viewport (verticalOffset is the toolbar's height): as toShellBounds. */
    public org.eclipse.swt.graphics.Rectangle getToolbarArea() {
        return toShellBounds();
    }

    /** The band left of the viewport (the side panel's width): as toContentBounds. */
    public org.eclipse.swt.graphics.Rectangle getStatusArea() {
        return toContentBounds();
    }

    /** The band right of the viewport: as toTrailingBounds. */
    public org.eclipse.swt.graphics.Rectangle getScrollbarArea() {
        return toTrailingBounds();
    }

    public org.eclipse.swt.graphics.Rectangle toShellBounds() {
        // Band above the viewport across the full shell width. For example, verticalOffset 41 and
        // rect y 10 give a height of 51.
        return new org.eclipse.swt.graphics.Rectangle(0, 0, getShellWidth(), getVerticalOffset() + getRectY());
    }

    public org.eclipse.swt.graphics.Rectangle toContentBounds() {
        // Band left of the viewport at full shell height. For example, a horizontalOffset of 200
        // and rect x 10 give a width of 210.
        return new org.eclipse.swt.graphics.Rectangle(0, 0, getHorizontalOffset() + getRectX(), getShellHeight());
    }

    /**
     * Starts at the viewport's right edge and reaches the shell's right edge. For example, shell
     * width 1000, offset 200, x 0 and width 600 give x 800 and width 200.
     */
    public org.eclipse.swt.graphics.Rectangle toTrailingBounds() {
        final int trailingX = getHorizontalOffset() + getRectX() + getRectWidth();
        return new org.eclipse.swt.graphics.Rectangle(trailingX, 0, getShellWidth() - trailingX, getShellHeight());
    }
}

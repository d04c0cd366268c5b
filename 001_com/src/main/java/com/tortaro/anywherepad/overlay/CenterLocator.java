package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Locator implementation that centers a figure within its parent.
 */
class CenterLocator implements Locator {
    final PageViewer view;

    /**
     * Constructs a new CenterLocator.
     *
     * @param viewer the PageViewer
     */
    CenterLocator(final PageViewer viewer) {
        this.view = viewer;
    }

    /**
     * Centers the target in its parent while keeping its size. Integer division truncates, so a
     * parent width of 101 and a target width of 50 give an x offset of 25. A target larger than
     * its parent gets a negative offset and overhangs both sides equally.
     */
    @Override
    public void relocate(final IFigure target) {
        // The target must already be added to a parent figure.
        final Rectangle bounds = target.getParent().getBounds();
        final Rectangle targetBounds = target.getBounds();
        final int targetX = bounds.x + (bounds.width - targetBounds.width) / 2;
        final int targetY = bounds.y + (bounds.height - targetBounds.height) / 2;
        target.setBounds(new Rectangle(targetX, targetY, targetBounds.width, targetBounds.height));
    }
}

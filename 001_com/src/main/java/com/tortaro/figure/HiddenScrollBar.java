/*
 * Scroll bar that is invisible and sized zero in every direction, so it takes no space in a
 * layout.
 */
package com.tortaro.figure;

import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.geometry.Dimension;

public class HiddenScrollBar extends ScrollBar {
    private final Dimension zeroSize = new Dimension(0, 0);

    public HiddenScrollBar() {
        super();
        setVisible(false);
        setPreferredSize(zeroSize);
        setMinimumSize(zeroSize);
        setMaximumSize(zeroSize);
    }

    /**
     * Left empty so the base class does none of its usual part setup.
     */
    @Override
    protected void initialize() {
    }

    /**
     * Returns null so no part is made; the other factory overrides below do the same for the
     * thumb, the up button and the page areas.
     */
    @Override
    protected Clickable createDefaultDownButton() {
        return null;
    }

    @Override
    protected IFigure createDefaultThumb() {
        return null;
    }

    @Override
    protected Clickable createDefaultUpButton() {
        return null;
    }

    @Override
    protected Clickable createPageDown() {
        return null;
    }

    @Override
    protected Clickable createPageUp() {
        return null;
    }
}

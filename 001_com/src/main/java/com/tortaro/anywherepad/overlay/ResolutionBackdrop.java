package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

/**
 * Drawn under the resolution panel when the viewer's backdrop is enabled: the resolution page colour
 * over the whole view, half transparent, so the page area of the displayer shows through.
 */
class ResolutionBackdrop extends Figure {

    private static final int ALPHA = 128;

    private final ResolutionDisplayer displayer;

    ResolutionBackdrop(ResolutionDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        if (displayer.isDisposed()) {
            return;
        }
        graphics.setAlpha(ALPHA);
        graphics.setBackgroundColor(Theme.viewerResolutionPageBgColor.getColor());
        graphics.fillRectangle(getBounds());
    }
}

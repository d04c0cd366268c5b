/*
 * Plain figure holding two colour resources: getFirst and setAnchor use the foreground slot,
 * getLast and setFocus the background slot.
 */
package com.tortaro.actionitem.figures;

import com.tortaro.figure.HighlightHost;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;

public class StyledFigure extends Figure implements HighlightHost {

    private ColorResource foreground;
    private ColorResource background;

    @Override
    public ColorResource getFirst() {
        return foreground;
    }

    @Override
    public void setAnchor (ColorResource foreground) {
        this.foreground = foreground;
    }

    @Override
    public ColorResource getLast() {
        return background;
    }

    @Override
    public void setFocus (ColorResource background) {
        this.background = background;
    }

    /**
     * Resolves the stored resources to colours at call time, so calling it again after a theme
     * change picks up new colours; an unset slot leaves that colour unchanged.
     */
    @Override
    public void refreshUI() {
       if (foreground != null) {
           setForegroundColor(foreground.getColor());
       }
       if (background != null) {
           setBackgroundColor(background.getColor());
       }
    }
}

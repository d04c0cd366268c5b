/*
 * Panel with the same two colour slots as StyledFigure: getFirst and setAnchor use foreground,
 * getLast and setFocus use background.
 */
package com.tortaro.actionitem.figures;

import com.tortaro.figure.HighlightHost;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Panel;

/**
 * Customized panel.
 */
public class StyledPanel extends Panel implements HighlightHost {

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
     * Resolves each stored resource to its current colour; a slot left null keeps the panel's
     * existing colour.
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

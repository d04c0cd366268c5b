/*
 * Image figure that keeps its image resource plus foreground and background colour resources, and
 * reapplies all three when refreshUI is called.
 */
package com.tortaro.actionitem.figures;

import com.tortaro.figure.HighlightHost;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.draw2d.ImageFigure;

public class StyledImageFigure extends ImageFigure implements HighlightHost {

    private ImageResource source;
    private ColorResource foreground;
    private ColorResource background;

    public StyledImageFigure (ImageResource source) {
        // The resource must be non-null; its image is resolved right away so the figure shows
        // something before any refresh.
        super(source.getImage());
        this.source = source;
    }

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

    public ImageResource getSource() {
        return source;
    }

    /**
     * Unset colour slots are skipped, but the image is always read again from the resource, so a
     * changed image in the resource is shown after this call.
     */
    @Override
    public void refreshUI ()
    {
        ColorResource foreground = getFirst();
        if (foreground != null) {
            setForegroundColor(foreground.getColor());
        }

        ColorResource background = getLast();
        if (background != null) {
            setBackgroundColor(background.getColor());
        }

        setImage(getSource().getImage());
    }
}

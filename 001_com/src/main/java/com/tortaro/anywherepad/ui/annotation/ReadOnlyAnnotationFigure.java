package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * <p>A layer figure whose content is the comments rendered by the pane's drawer.</p>
 */
class ReadOnlyAnnotationFigure extends AbstractAnnotationFigure {
    /**
     * Same pane as the superclass field, held here for renderLayer.
     */
    final AnnotationLayeredPane pane;

    /**
     * Creates the figure for the given pane.
     */
    ReadOnlyAnnotationFigure(final AnnotationLayeredPane pane) {
        super(pane);
        this.pane = pane;
    }

    @Override
    protected void paint(final ScaledDrawGraphics renderer, final PageView document) {
        (pane.drawer).renderComments(renderer, document);
    }
}

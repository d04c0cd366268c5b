package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;

/**
 * A transparent rectangle figure whose layer content is painted by a subclass, using the
 * pane's renderer at the document's scale.
 */
abstract class AbstractAnnotationFigure extends RectangleFigure {

    final AnnotationLayeredPane pane;

    /**
     * Creates a figure for the given pane.
     *
     * @param pane - the pane holding this figure
     */
    public AbstractAnnotationFigure(final AnnotationLayeredPane pane) {
        super();
        this.pane = pane;
        // Without fill or outline, the figure is transparent and the lower layers stay visible.
        setFill(false);
        setOutline(false);
    }

    /**
     * Delegates painting of annotations to subclasses.
     */
    @Override
    public void paintFigure(final Graphics graphics) {
        try {
            // The pane's renderer is shared by all figures, so its graphics and scale are reset
            // before every paint.
            final float scale = pane.document.getScale();
            pane.renderer.setGraphics(graphics);
            pane.renderer.setScale(scale);
            // After the translate, subclasses draw in coordinates local to the figure.
            graphics.translate(getBounds().x, getBounds().y);
            paint(pane.renderer, pane.document);
        } catch (final Exception e) {
            // A failing layer is only logged, so the remaining layers still paint.
            // super.paintFigure always runs.
            pane.logger.error("Error painting annotation Layer", e);
        } finally {
            super.paintFigure(graphics);
        }
    }

    protected abstract void paint(ScaledDrawGraphics renderer, PageView document);
}

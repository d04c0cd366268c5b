/*
 * Recolors a fixed set of figures while the pointer is over the figure this listener is attached
 * to: the hover color on entering, the rest color on leaving.
 */
package com.tortaro.calendar.month;

import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

final class HoverColorListener extends MouseMotionListener.Stub {
    final Figure[] figures;
    final ColorResource hoverColor;
    final ColorResource restColor;

    HoverColorListener(Figure[] figures, ColorResource hoverColor, ColorResource restColor) {
        this.figures = figures;
        this.hoverColor = hoverColor;
        this.restColor = restColor;
    }

    @Override
    public void mouseEntered(final MouseEvent event) {

        for (final Figure figure : figures) {
            // Colors are looked up on each event, so a theme change shows at the next hover. An
            // empty array makes both handlers do nothing.
            figure.setForegroundColor(hoverColor.getColor());
        }
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        for (final Figure figure : figures) {
            figure.setForegroundColor(restColor.getColor());
        }
    }
}

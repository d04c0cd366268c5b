package com.tortaro.anywherepad.ui.utils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A line border with rounded corners, drawn over the outline of a rounded figure whose own outline
 * is turned off.
 */
public class OutlineBorder extends LineBorder {

    private final Dimension corner;

    public OutlineBorder(Color color, int width, Dimension corner) {
        super(color, width);
        this.corner = corner;
    }

    @Override
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        Rectangle r = getPaintRectangle(figure, insets);
        // The line is centred on the edge, so the rectangle shrinks by the width so all of it shows.
        r.width -= getWidth();
        r.height -= getWidth();
        r.x += getWidth() / 2;
        r.y += getWidth() / 2;
        graphics.setLineWidth(getWidth());
        if (getColor() != null) {
            graphics.setForegroundColor(getColor());
        }
        graphics.drawRoundRectangle(r, corner.width, corner.height);
    }
}

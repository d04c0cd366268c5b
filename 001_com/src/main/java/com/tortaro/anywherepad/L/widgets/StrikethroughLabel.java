/*
 * Draws a line across the middle of the figure in its background colour, then paints the rounded
 * label on top only when there is text.
 */
package com.tortaro.anywherepad.L.widgets;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class StrikethroughLabel extends RoundedLabel {
    @Override
    protected void paintFigure(Graphics graphics) {
        paintPill(graphics);

        if (StringUtils.isNotEmpty(getText())) {
            graphics.restoreState();
            super.paintFigure(graphics);
        }
    }

    private void paintPill(Graphics graphics) {
        final Rectangle bounds = getBounds();
        // Example: height 20 gives halfLength 10, and an odd height of 21 rounds down to 10 as
        // well.
        final int halfLength = (int) Math.floor(bounds.height / 2f);

        graphics.setForegroundColor(getBackgroundColor());

        graphics.drawLine(bounds.x, bounds.y+halfLength, bounds.x + bounds.width, bounds.y+halfLength);
    }

}

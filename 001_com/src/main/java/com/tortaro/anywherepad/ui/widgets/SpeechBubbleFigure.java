/*
 * Draws a rounded bubble with a triangular pointer on its left or right edge, near the bottom. The
 * preferred size is the superclass's plus the pointer width. The bubble fills the rest, shifted
 * right by the pointer width when the pointer is on the left. The client area is the bubble alone,
 * and both bubble and pointer are derived from the preferred size rather than the current bounds.
 */
package com.tortaro.anywherepad.ui.widgets;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class SpeechBubbleFigure extends Figure implements PositionConstants {

    private static final LayoutDimension POINTER_WIDTH = LayoutDimension.SPEECHBUBBLE_POINTER_WIDTH;
    /**
     * This value is read from Messages once at class load and sets how far above the bubble's
     * bottom edge the pointer's top edge sits.
     */
    private static final int bottomDistance = Messages.getIntValue("speechbubble.pointer.bottom_distance");
    private static final int cornerRadius = 5;

    private static final int one = 1;
    private int pointerPosition = LEFT;
    private Color backgroundColor;
    private Color borderColor;
    private Dimension preferredSize;

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        repaint();
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        repaint();
    }

    public void setPointerPosition(int pointerPosition) {
        if ((pointerPosition != LEFT) && (pointerPosition != RIGHT)) {
            // Any other PositionConstants value, such as TOP, is rejected, and invalidate then
            // drops the cached preferred size.
            throw new IllegalStateException("Pointer position is not valid. Only LEFT and RIGHT is allowed.");
        }
        this.pointerPosition = pointerPosition;
        invalidate();
    }

    public int getPointerPosition() {
        return pointerPosition;
    }

    public int getPointerWidth() {
        return POINTER_WIDTH.getDimension();
    }

    protected Rectangle getBubbleBounds() {
        Point anchorPoint = this.getAnchorPoint();
        // Example with pointer width 8, location (10,20) and superclass size 100x40: the preferred
        // size is 108x40, and the bubble is 100x40 at (18,20) for a left pointer or at (10,20) for
        // a right one.
        Dimension dim = getPreferredSize().getCopy().expand(-1 * POINTER_WIDTH.getDimension(), 0);
        return new Rectangle(anchorPoint, dim);
    }

    @Override
    protected void paintBorder(org.eclipse.draw2d.Graphics g) {
        if (borderColor == null)
            return;
        Rectangle r = new Rectangle();
        r.setBounds(getBubbleBounds());
        // Reducing width and height by one keeps the one-pixel outline within the bubble bounds,
        // since a drawn rectangle covers one pixel beyond its width and height.
        r.width -= 1;
        r.height -= 1;
        r.shrink(0, 0);
        g.setLineWidth(1);
        g.setLineStyle(Graphics.LINE_SOLID);
        g.setForegroundColor(borderColor);
        g.drawRoundRectangle(r, cornerRadius, cornerRadius);
        int[] points = getPointerPoints();
        g.drawPolygon(points);
        if (backgroundColor != null) {
            // hide the border line where the pointer joins the bubble
            g.setForegroundColor(backgroundColor);
            // The line is the pointer's vertical edge, inset one pixel at each end so the
            // outline's joins remain.
            g.drawLine(points[0], (points[1] + one), points[4], (points[5] - one));
        }
    }

    @Override
    protected void paintFigure(org.eclipse.draw2d.Graphics g) {
        // Without a set color, the fill uses whatever background the Graphics already holds.
        if (backgroundColor != null) {
            g.setBackgroundColor(backgroundColor);
        }
        g.fillRoundRectangle(getBubbleBounds(), cornerRadius, cornerRadius);
        g.fillPolygon(getPointerPoints());
    }

    public Rectangle getClientArea(Rectangle rectangle) {
        rectangle.setBounds(getBubbleBounds());
        if (useLocalCoordinates())
            rectangle.setLocation(0, 0);
        return rectangle;
    }

    private int[] getPointerPoints() {
        int ptrbaseWidth = POINTER_WIDTH.getDimension();
        Rectangle bubbleBounds = getBubbleBounds();
        int xPosition = 0;
        int yPosition = bubbleBounds.y + bubbleBounds.height;
        if (pointerPosition == RIGHT) {
            Point p = new Point();
            p.x = bubbleBounds.width + bubbleBounds.x;
            p.y = yPosition - bottomDistance;
            // Each triangle has a vertical edge on the bubble's side and a top edge reaching
            // ptrbaseWidth outward. With the example numbers and bottomDistance d, a right pointer
            // is (109,60-d),(117,60-d),(109,68-d), one pixel inside the bubble's last column.
            return new int[] { p.x - one, p.y, p.x - one + ptrbaseWidth, p.y, p.x - one, p.y + ptrbaseWidth };
        } else {
            Point p = new Point();
            p.x = xPosition + bubbleBounds.x;
            p.y = yPosition - bottomDistance;
            return new int[] { p.x, p.y, p.x - ptrbaseWidth, p.y, p.x, p.y + ptrbaseWidth };
        }
    }

    protected Point getAnchorPoint() {
        Point anchor = getLocation().getCopy();
        if (RIGHT == pointerPosition) {
            return anchor;
        }
        return anchor.translate(POINTER_WIDTH.getDimension(), 0);
    }

    @Override
    public final Dimension getPreferredSize(int wHint, int hHint) {
        if (preferredSize == null) {
            // The size is computed once from the first call's hints and reused for all hints until
            // invalidate clears it.
            preferredSize = super.getPreferredSize(wHint, hHint).getCopy();
            preferredSize.expand(POINTER_WIDTH.getDimension(), 0);
        }
        return preferredSize;
    }

    @Override
    public void invalidate() {
        preferredSize = null;
        super.invalidate();
    }
}

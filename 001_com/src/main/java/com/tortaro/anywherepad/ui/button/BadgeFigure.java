/*
 * Draw2d counterpart of BadgeCanvas. It measures the text with FigureUtilities in the figure's own
 * font, then paints a round rectangle and the text offset from the figure's location.
 * getPreferredSize and paintFigure share measureText, so layout and painting use one size.
 */
package com.tortaro.anywherepad.ui.button;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Draw2d version of the badge with the same size rules. setText revalidates and repaints it, so a
 * shown badge is laid out again with the new text; the other size-affecting setters invalidate it,
 * so the preferred size is recomputed on the next layout.
 */
public class BadgeFigure extends Figure {

    private static final int DEFAULT_ARC_WIDTH = 8;
    private static final int DEFAULT_ARC_HEIGHT = 8;
    private int arcWidth = DEFAULT_ARC_WIDTH;
    private int arcHeight = DEFAULT_ARC_HEIGHT;
    private static final int DEFAULT_PADDING = 3;
    private int textPaddingLeft = DEFAULT_PADDING;
    private int textPaddingRight = DEFAULT_PADDING;
    private static final int DEFAULT_MARGIN = 3;
    private int marginLeft = DEFAULT_MARGIN;
    private int marginTop = DEFAULT_MARGIN;
    private int marginRight = DEFAULT_MARGIN;
    private int marginBottom = DEFAULT_MARGIN;
    private String text = "";
    private Color fillColor;

    public void setText(String text) {
        this.text = text;
        revalidate();
        repaint();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        // Default figure painting runs first, and the badge is drawn over it.
        super.paintFigure(graphics);
        Dimension s = measureText(text);
        // Draw2d paints figures in the coordinate space their bounds are expressed in, so every
        // offset is added to the figure's location.
        final Point location = getLocation();

        graphics.setAntialias(SWT.ON);
        // With no fill colour set, the shape is filled with whatever background colour the
        // Graphics already holds.
        if (getFillColor() != null) {
            graphics.setBackgroundColor(getFillColor());
        }
        graphics.fillRoundRectangle(new Rectangle(location.x + marginLeft, location.y + marginTop,
            s.width, s.height), arcWidth, arcHeight);
        // This is the same font measureText uses, so the drawn glyphs match the measured extent.
        graphics.setFont(getFont());
        graphics.drawText(text, location.x + marginLeft + (textPaddingLeft), location.y + marginTop);
    }

    /**
     * Measure the size of the specified text, including padding, and ensure that the resulting size will produce a
     * round figure.
     * @param text the text to measure
     * @return the measured size
     */
    private Dimension measureText(String text) {
        Dimension size = FigureUtilities.getTextExtents(text, getFont());
        size.width += textPaddingLeft + textPaddingRight;
        // keep the badge at least as wide as it is tall
        if (size.height > size.width) {
            // Example: a 7x15 extent plus 6 px of padding gives 13x15, which becomes 15x15.
            return new Dimension(size.height, size.height);
        }
        return size;
    }

    /**
     * The colour does not affect size, so a repaint is enough and no revalidation is needed.
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        repaint();
    }

    public Color getFillColor() {
        return fillColor;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    /**
     * The arc does not enter getPreferredSize. Since no repaint is requested, the new arc shows on
     * the next paint.
     */
    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        invalidate();
    }

    public int getArcHeight() {
        return arcHeight;
    }

    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
        invalidate();
    }

    public void setTextPaddingLeft(int paddingLeft) {
        // Negative or unchanged values are ignored.
        if (textPaddingLeft != paddingLeft && paddingLeft >= 0) {
            textPaddingLeft = paddingLeft;
            invalidate();
        }
    }

    public void setTextPaddingRight(int paddingRight) {
        if (textPaddingRight != paddingRight && paddingRight >= 0) {
            textPaddingRight = paddingRight;
            invalidate();
        }
    }

    /**
     * Negative values are clamped to zero, and the figure is invalidated even if nothing changed.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = Math.max(0, left);
        marginTop = Math.max(0, top);
        marginRight = Math.max(0, right);
        marginBottom = Math.max(0, bottom);
        invalidate();
    }

    public void setMarginLeft(int left) {
        if (marginLeft != left && left >= 0) {
            marginLeft = left;
            invalidate();
        }
    }

    public void setMarginTop(int top) {
        if (marginTop != top && top >= 0) {
            marginTop = top;
            invalidate();
        }
    }

    public void setMarginRight(int right) {
        if (marginRight != right && right >= 0) {
            marginRight = right;
            invalidate();
        }
    }

    public void setMarginBottom(int bottom) {
        if (marginBottom != bottom && bottom >= 0) {
            marginBottom = bottom;
            invalidate();
        }
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension d = measureText(text);
        d.width += marginRight + marginLeft;
        d.height += marginTop + marginBottom;
        return d;
    }

}

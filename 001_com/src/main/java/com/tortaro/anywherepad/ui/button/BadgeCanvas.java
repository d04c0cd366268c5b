/*
 * Draws a filled round rectangle behind a text string on an SWT canvas. paint and computeSize both
 * size the shape with measureText, so the painted badge and the reported size agree, and
 * computeSize adds the margins around it. Changing the text, the padding or the margins requests a
 * redraw. Setting the fill colour or the arcs only stores the value, which takes effect on the
 * next paint. Paint events arrive through a BadgePaintListener.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class BadgeCanvas extends Canvas {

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
    private String text;
    private Color fillColor;

    public BadgeCanvas(Composite parent, int style) {
        super(parent, style);
        // Every paint event is routed through this delegate to the package-private paint method.
        addPaintListener(new BadgePaintListener(this));
    }

    public String getText() {
        checkWidget();
        return text;
    }

    public void setText(String text) {
        checkWidget();
        this.text = text;
        redraw();
    }

    /**
     * The shape starts at the left and top margins and the text is inset by the left padding only,
     * with no vertical padding. A fill colour must be set before the first paint, because
     * GC.setBackground rejects null.
     */
    void paint(PaintEvent e) {
        GC gc = e.gc;
        Point textSize = measureText(text);
        gc.setAntialias(SWT.ON);
        gc.setBackground(getFillColor());
        gc.fillRoundRectangle(marginLeft, marginTop, textSize.x, textSize.y, arcWidth, arcHeight);
        gc.drawText(text, marginLeft + (textPaddingLeft), marginTop, true);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        Point textSize = measureText(text);
        if (wHint == SWT.DEFAULT) {
            textSize.x += marginLeft + marginRight;
        } else {
            textSize.x = wHint;
        }
        if (hHint == SWT.DEFAULT) {
            textSize.y += marginTop + marginBottom;
        } else {
            textSize.y = hHint;
        }
        return textSize;
    }

    /**
     * Measure the size of the specified text, including padding, and ensure that the resulting size will produce a
     * round figure.
     * 
     * @param text
     *            the text to measure
     * @return the measured size
     */
    private Point measureText(String text) {
        // A temporary GC on this canvas is used only for measuring and is disposed before
        // returning.
        GC gc = new GC(this);
        Point size = gc.textExtent(text);
        size.x += textPaddingLeft + textPaddingRight;
        gc.dispose();

        // keep the badge at least as wide as it is tall
        if (size.y > size.x) {
            // Example: a 7x15 extent plus 6 px of padding gives 13x15, so a 15x15 square is
            // returned.
            return new Point(size.y, size.y);
        }
        return size;
    }

    /**
     * No redraw is requested, so a new colour shows on the next paint.
     */
    public void setFillColor(Color fillColor) {
        checkWidget();
        this.fillColor = fillColor;
    }

    public Color getFillColor() {
        checkWidget();
        return fillColor;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    /**
     * The arc is only stored: it neither triggers a redraw nor affects computeSize.
     */
    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;

    }

    public int getArcHeight() {
        return arcHeight;
    }

    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
    }

    public void setTextPaddingLeft(int paddingLeft) {
        checkWidget();
        // Negative or unchanged values are ignored and cause no redraw.
        if (textPaddingLeft != paddingLeft && paddingLeft >= 0) {
            textPaddingLeft = paddingLeft;
            redraw();
        }
    }

    public void setTextPaddingRight(int paddingRight) {
        checkWidget();
        if (textPaddingRight != paddingRight && paddingRight >= 0) {
            textPaddingRight = paddingRight;
            redraw();
        }
    }

    /**
     * Unlike the single-side setters, this clamps negative values to zero instead of ignoring
     * them, and it always redraws.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        checkWidget();
        marginLeft = Math.max(0, left);
        marginTop = Math.max(0, top);
        marginRight = Math.max(0, right);
        marginBottom = Math.max(0, bottom);
        redraw();
    }

    public void setMarginLeft(int left) {
        checkWidget();
        if (marginLeft != left && left >= 0) {
            marginLeft = left;
            redraw();
        }
    }

    public void setMarginTop(int top) {
        checkWidget();
        if (marginTop != top && top >= 0) {
            marginTop = top;
            redraw();
        }
    }

    public void setMarginRight(int right) {
        checkWidget();
        if (marginRight != right && right >= 0) {
            marginRight = right;
            redraw();
        }
    }

    public void setMarginBottom(int bottom) {
        checkWidget();
        if (marginBottom != bottom && bottom >= 0) {
            marginBottom = bottom;
            redraw();
        }
    }

    /**
     * Static width estimate from the text width and the default padding and margins only;
     * per-instance settings and the square rule are not applied. Example: 20 px of text gives 20 +
     * 6 + 6 = 32.
     */
    public static int computeWidth(Font font, String text) {
        return SwtUiUtils.measureTextWidth(text, font) + (DEFAULT_PADDING * 2) + (DEFAULT_MARGIN * 2);
    }

}

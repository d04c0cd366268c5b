/*
 * Draws a numeric badge, a filled circle or pill in the fill color with the count centred in it,
 * and implements PopupAnchor. The count is stored as decimal text. When a max count is set,
 * labelText caps it with a "+" suffix. measureLabel turns that text plus padding into the badge
 * size, which both getPreferredSize and paintFigure use. Insets surround the badge inside the
 * figure, and paintAt reuses paintFigure at any location by shifting them temporarily. With
 * autoHide on, the badge is visible only for positive counts.
 */
package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.actionitem.ui.PopupAnchor;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

public class CountBadge extends Figure implements PopupAnchor {
    private static final int DEFAULT_HORIZONTAL_PADDING = 5;
    /**
     * Horizontal room beside the text inside the filled shape; the setters accept only values of 0
     * or more.
     */
    private int startPadding = 5;
    private int endPadding = 5;
    private static final int DEFAULT_INSET = 3;
    /**
     * Gap between the figure's bounds and the filled shape; it is the drawing origin in
     * paintFigure and is added to the preferred size.
     */
    private int insetLeft = 3;
    private int insetTop = 3;
    private int insetRight = 3;
    private int insetBottom = 3;
    private String text;
    private Color fillColor;
    /**
     * Null means no cap, so the full count is shown.
     */
    private Long maxCount;
    private boolean autoHide;

    /**
     * Starts hidden with text "0"; a positive setCount shows it while autoHide is on.
     */
    public CountBadge() {
        this.autoHide = true;
        this.initialize();
        this.setVisible(false);
    }

    private void initialize() {
        this.text = "0";
        this.fillColor = Theme.numberBadgeColor.getColor();
    }

    public void setCount(long count) {
        // An unchanged count is ignored, so neither a repaint nor a visibility update happens.
        if (this.getCount() == count) {
            return;
        }

        this.text = String.valueOf(count);
        if (this.autoHide) {
            this.updateVisibility();
        }

        this.repaint();
    }

    public int getCount() {
        // Parses the stored text, which setCount writes as a decimal number.
        return Integer.parseInt(this.text);
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        String counterText = this.labelText();
        Dimension size = this.measureLabel(counterText);
        Dimension textSize = this.measureText(counterText, graphics.getFont());
        FontMetrics metrics = graphics.getFontMetrics();
        // Centres the text horizontally, e.g. a badge 17 wide with text 7 wide gives 5.
        int xPos = (int) ((size.width - textSize.width) / 2.0F);
        // Same text-height choice as measureLabel, so the vertical centring matches the size
        // computed there.
        int textHeight = AppContext.isMacOs() ? metrics.getHeight() : metrics.getAscent();
        int yPos = this.insetTop + (size.height - textHeight) / 2 - metrics.getLeading();
        graphics.setAntialias(SWT.ON);
        graphics.setBackgroundColor(this.getFillColor());
        // Equal sides give a circle; a wider badge gets a pill whose corner arcs equal its height.
        if (size.height == size.width) {
            graphics.fillOval(this.insetLeft, this.insetTop, size.width, size.height);
        } else {
            graphics.fillRoundRectangle(new Rectangle(this.insetLeft, this.insetTop, size.width, size.height), size.height, size.height);
        }

        graphics.setTextAntialias(SWT.OFF);
        graphics.drawText(counterText, this.insetLeft + xPos, yPos);
    }

    public void paintAt(Graphics graphics, Point location) {
        // Nothing is drawn for zero or negative counts.
        if (this.getCount() > 0) {
            int prevTop = this.insetTop;
            int prevLeft = this.insetLeft;
            // Shifting the insets moves paintFigure's origin to location; they are restored
            // afterwards, so layout is unaffected.
            this.insetTop += location.y;
            this.insetLeft += location.x;
            graphics.setForegroundColor(this.getForegroundColor());
            this.paintFigure(graphics);
            this.insetTop = prevTop;
            this.insetLeft = prevLeft;
        }
    }

    private String labelText() {
        // E.g. max 99 and count 150 shows "99+"; otherwise the plain count text.
        return this.maxCount != null && (long)this.getCount() > this.maxCount ? String.valueOf(this.maxCount) + "+" : this.text;
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension size = this.measureLabel(this.labelText());
        // A hint of -1 means none, so the insets are added; a given hint replaces that dimension
        // outright.
        if (wHint == -1) {
            size.width += this.insetLeft + this.insetRight;
        } else {
            size.width = wHint;
        }

        if (hHint == -1) {
            size.height += this.insetTop + this.insetBottom;
        } else {
            size.height = hHint;
        }

        return size;
    }

    // Badge size with padding; kept at least as wide as tall and with even margins around the text.
    private Dimension measureLabel(String text) {
        // Example: text 7×15, ascent 12, padding 5+5 gives width 17; 15 − 12 is odd, so height
        // becomes 16; 16 < 17 keeps width 17, and 17 − 7 is even, so the result is 17×16.
        Dimension suggested = this.measureText(text, this.getFont());
        int w = suggested.width;
        suggested.width += this.startPadding + this.endPadding;
        FontMetrics fontMetrics = FigureUtilities.getFontMetrics(this.getFont());
        int statusHeight = AppContext.isMacOs() ? fontMetrics.getHeight() : fontMetrics.getAscent();
        if ((suggested.height - statusHeight) % 2 != 0) {
            ++suggested.height;
        }

        // Keeps short texts such as a single digit circular rather than narrower than tall.
        if (suggested.height >= suggested.width) {
            suggested.width = suggested.height;
        }

        if ((suggested.width - w) % 2 != 0) {
            ++suggested.width;
        }

        return suggested;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    public void setStartPadding(int padding) {
        // Negative or unchanged values are ignored.
        if (this.startPadding != padding && padding >= 0) {
            this.startPadding = padding;
            this.repaint();
        }

    }

    public void setEndPadding(int endPadding) {
        if (this.endPadding != endPadding && endPadding >= 0) {
            this.endPadding = endPadding;
            this.repaint();
        }

    }

    public void setInsets(int left, int top, int right, int bottom) {
        // Negative insets are clamped to 0, and the badge repaints even when nothing changed.
        this.insetLeft = Math.max(0, left);
        this.insetTop = Math.max(0, top);
        this.insetRight = Math.max(0, right);
        this.insetBottom = Math.max(0, bottom);
        this.repaint();
    }

    public void setInsetLeft(int insetLeft) {
        if (this.insetLeft != insetLeft && insetLeft >= 0) {
            this.insetLeft = insetLeft;
            this.repaint();
        }

    }

    public void setInsetTop(int insetTop) {
        if (this.insetTop != insetTop && insetTop >= 0) {
            this.insetTop = insetTop;
            this.repaint();
        }

    }

    public void setInsetRight(int insetRight) {
        if (this.insetRight != insetRight && insetRight >= 0) {
            this.insetRight = insetRight;
            this.repaint();
        }

    }

    public void setInsetBottom(int insetBottom) {
        if (this.insetBottom != insetBottom && insetBottom >= 0) {
            this.insetBottom = insetBottom;
            this.repaint();
        }

    }

    public void setMaxCount(long maxCount) {
        // No repaint here; the cap takes effect at the next paint or size query.
        this.maxCount = maxCount;
    }

    public void updateVisibility() {
        if (this.getCount() <= 0) {
            this.setVisible(false);
        } else {
            this.setVisible(true);
        }

    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    private Dimension measureText(String text, Font font) {
        SwtTextMeasurer textMeasurer = new SwtTextMeasurer(font);

        // The measurer is closed even when measuring throws.
        try {
            return new Dimension(textMeasurer.measure(text), textMeasurer.measureHeight(text));
        } finally {
            textMeasurer.close();
        }
    }
}

package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.anywherepad.config.LayoutDimension;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Holds what TooltipLayer needs for one tooltip: a fixed id used as its map key, the text, the
 * rectangle of the hovered item and a text width that starts at HELP_TOOLTIP_DEFAULT_WIDTH. The
 * width is separate from the bounds: the layer wraps the text to the width and centres the tip
 * using the bounds. The bounds start null, and setPosition or setSize creates them on first use,
 * with zero size or a zero origin. Later calls change only their two fields of the same Rectangle.
 * getPosition reads the bounds, so a setter must run first. The draw2d overload copies into a new
 * SWT Rectangle, while the SWT overload keeps the reference it is given.
 */
public class TooltipData {
    private final String id;

    private String text;
    private Rectangle bounds;

    private int width;

    public TooltipData(String id) {
        this.id = id;
        width = LayoutDimension.HELP_TOOLTIP_DEFAULT_WIDTH.getDimension();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public void setBounds(org.eclipse.draw2d.geometry.Rectangle bounds) {
        this.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void setBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }

    public void setPosition(Point location) {
        setPosition(location.x, location.y);
    }

    public Point getPosition() {
        return new Point(bounds.x, bounds.y);
    }

    public void setPosition(int x, int y) {
        if (bounds == null) {
            bounds = new Rectangle(x, y, 0, 0);
        } else {
            bounds.x = x;
            bounds.y = y;
        }
    }

    public void setSize(int width, int height) {
        if (bounds == null) {
            bounds = new Rectangle(0, 0, width, height);
        } else {
            bounds.width = width;
            bounds.height = height;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

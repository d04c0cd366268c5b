/*
 * Pairs a name with a Rectangle; the rectangle is stored and returned as the same object, so
 * changes made to it show through here.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Simple group of position and size data.
 */
public class NamedBounds {

    private String name;

    private Rectangle bounds;

    public NamedBounds(String name, Rectangle bounds) {
        this.name = name;
        this.bounds = bounds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Reads the stored rectangle, so it throws NullPointerException while bounds is null.
     */
    public int getX() {
        return bounds.x;
    }

    public int getY() {
        return bounds.y;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }
}

/*
 * Contract for an element placed on a page, with location, bounds and a title; the visibility pair
 * is deprecated.
 */
package com.tortaro.anywherepad.ui.annotation;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;

public interface Placeable {

    @Deprecated
    public abstract void setVisible(boolean visible);

    @Deprecated
    public abstract boolean isHidden();

    public void setLocation(Point bounds);

    public Point getPosition();

    public void setBounds(int x, int y, int width, int height);

    public Rectangle getBounds();

    public String getTitle();
}

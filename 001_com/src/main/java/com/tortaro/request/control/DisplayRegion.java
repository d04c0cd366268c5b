/*
 * Immutable description of a display region parsed from text: an enabled flag, a name, an optional
 * point, a depth, a bounding rectangle and a label. parse turns the location and bounds strings
 * into ints. The getters expose these as raw values or as fresh AWT Point, Dimension and Rectangle
 * objects.
 */
package com.tortaro.request.control;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.apache.commons.lang3.StringUtils;

public class DisplayRegion
{
    private final boolean enabled;
    private final String name;
    /**
     * x and y are -1 when parse was given no location.
     */
    private final int x;
    private final int y;
    private final int depth;
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final String label;

    //ctor
    //
    private DisplayRegion(boolean enabled, String name, int x, int y, int depth, int left, int top, int width, int height, String label)
    {
        this.enabled=enabled;
        this.name=name;
        this.x=x;
        this.y=y;
        this.depth=depth;
        this.left=left;
        this.top=top;
        this.width=width;
        this.height=height;
        this.label=label;
    }

    //Getters.
    //
    public final boolean isEnabled() { return enabled; }
    public final String getName() { return name; }
    public final int getX() { return x; }
    public final int getY() { return y; }
    /**
     * Returns null when either coordinate is negative, which covers the -1 that parse sets for an
     * empty location. Each call builds a new Point.
     */
    public final Point getLocation()
    {
        if (x >= 0 && y >= 0)
            return new Point(x, y);
        return null;
    }
    public final int getDepth() { return depth; }
    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Dimension getSize() { return new Dimension(getWidth(), getHeight()); }
    public final Rectangle getBounds() { return new Rectangle(getLeft(), getTop(), getWidth(), getHeight()); }
    public final String getLabel() { return label; }


    //Object.
    //
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DisplayRegion))
            return false;

        DisplayRegion other = (DisplayRegion)o;
        // Every field takes part, so two regions with the same geometry but different labels or
        // names are unequal.
        return (isEnabled() == other.isEnabled() &&
                getName().equals(other.getName()) &&
                getX() == other.getX() &&
                getY() == other.getY() &&
                getDepth() == other.getDepth() &&
                getLeft() == other.getLeft() &&
                getTop() == other.getTop() &&
                getWidth() == other.getWidth() &&
                getHeight() == other.getHeight() &&
                getLabel().equals(other.getLabel()));
    }


    //Parsers
    //
    public static DisplayRegion parse(boolean enabled, String name, String location, int depth, String bounds, String label)
    {
        //location given as (x, y)
        boolean noPoint = StringUtils.isEmpty(location);
        // Drops the first and last characters as the parentheses and splits on a comma followed by
        // one space, so the separator must be exactly that. Values are parsed as doubles and
        // truncated toward zero: "(12.7, -3.9)" gives x 12 and y -3.
        String[] split = noPoint ? null : location.substring(1, location.length() - 1).split(", ");
        int x = noPoint ? -1 : (int)Double.parseDouble(split[0]);
        int y = noPoint ? -1 : (int)Double.parseDouble(split[1]);

        //bounds given as {x, y, w, h}
        split = bounds.replaceAll("[\\{\\}]", "").split(", ");
        // Braces are stripped wherever they appear, and at least four values are needed. "{0.0,
        // 10.5, 200.9, 50.0}" gives left 0, top 10, width 200 and height 50. Unlike location,
        // bounds has no empty case: an empty string fails to parse.
        int left = (int)Double.parseDouble(split[0]);
        int top = (int)Double.parseDouble(split[1]);
        int width = (int)Double.parseDouble(split[2]);
        int height = (int)Double.parseDouble(split[3]);

        return new DisplayRegion(enabled, name, x, y, depth, left, top, width, height, label);
    }
}

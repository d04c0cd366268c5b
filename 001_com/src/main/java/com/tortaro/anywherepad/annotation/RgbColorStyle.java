/*
 * Color style backed by a CursorFactory color for the given red, green and blue values. It has no
 * name and reports index -1.
 */
package com.tortaro.anywherepad.annotation;

import org.eclipse.swt.graphics.Color;

import com.tortaro.ui.theme.CursorFactory;

public class RgbColorStyle implements ColorStyle
{

    private final Color color;

    public RgbColorStyle(int r, int g, int b)
    {
        // The color is fetched once here and returned by every later getColor call.
        this.color = CursorFactory.getColor(r, g, b);
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public Color getColor()
    {
        return color;
    }

    @Override
    public int getIndex()
    {
        return -1;
    }

}

/*
 * Mutable pair of a font size and a hex color string, both with defaults; the setters ignore null
 * or empty input, so neither value can be cleared.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.utils.ColorUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;

public class TextStyle implements Cloneable
{
    private Float fontSize = 16f;

    private String colorHex = "FF0000";

    public TextStyle()
    {
    }

    /**
     * Copying the field references is enough because Float and String are immutable.
     */
    public TextStyle(final TextStyle source)
    {
        fontSize = source.fontSize;
        colorHex = source.colorHex;
    }

    public Float getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(final Float fontSize)
    {
        if (fontSize != null)
            this.fontSize = fontSize;
    }

    /**
     * The stored hex string is parsed again on every call; no Color is cached.
     */
    public Color getColor()
    {
        return ColorUtils.parseHexColor(colorHex);
    }

    public String getColorHex()
    {
        return colorHex;
    }

    public void setColorHex(final String colorHex)
    {
        if (!StringUtils.isEmpty(colorHex))
            this.colorHex = colorHex;
    }

    public TextStyle copy()
    {
        return new TextStyle(this);
    }

    @Override
    public Object clone()
    {
        // Delegates to copy instead of Object.clone, so the result is built by the copy
        // constructor.
        return copy();
    }
}

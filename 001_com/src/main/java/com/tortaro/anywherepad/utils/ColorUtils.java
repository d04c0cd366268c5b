/*
 * Static helpers that convert between SWT colours, RGB values, packed integers and six-digit hex
 * strings.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorUtils
{

    private ColorUtils()
    {
    }

    /**
     * Expects bare hex digits in RRGGBB order, such as "ff8000" giving red 255, green 128, blue 0;
     * Integer.parseInt throws NumberFormatException on a "#" prefix or non-hex text.
     */
    public static Color parseHexColor(String hexColor)
    {
        int rgbInt = Integer.parseInt(hexColor, 16);
        return CursorFactory.createColor((rgbInt >> 16) & 0xff,
                (rgbInt >> 8) & 0xff, rgbInt & 0xff);
    }

    public static String toHexString(Color color)
    {
        return toHexString(color.getRGB());
    }
    public static int getAlpha(int intValue){
        return (intValue >> 24) & 0xFF;
    }
    /**
     * Reads red from the lowest byte and blue from the third, so 0x00FF8000 gives red 0, green
     * 0x80, blue 0xFF.
     */
    public static RGB toRgb(int intValue){
        return new RGB((intValue) & 0xFF, (intValue>> 8) & 0xFF, (intValue >> 16) & 0xFF);
    }
    public static String toHexString(RGB rgb)
    {
        // Pads to six lowercase digits, so RGB(0,128,255) becomes "0080ff".
        return String.format("%06x", (rgb.red << 16) + (rgb.green << 8)
                + rgb.blue);
    }

}

/*
 * A named color for annotation drawing, with a deprecated numeric index.
 */
package com.tortaro.anywherepad.annotation;

import org.eclipse.swt.graphics.Color;

public interface ColorStyle
{
    public String getName();

    public Color getColor();

    @Deprecated
    public int getIndex();
}

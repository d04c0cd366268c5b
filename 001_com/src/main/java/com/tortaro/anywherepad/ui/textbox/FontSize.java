/*
 * Fixed point sizes for the text toolbar's size selector, each converted to its label by toString.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;

enum FontSize
{
    VERY_SMALL(12),
    SMALL(14),
    NORMAL(16),
    BIG(18),
    VERY_BIG(20);

    private final int size;

    private FontSize(final int size)
    {
        this.size = size;
    }

    @Override
    public String toString()
    {
        return getLabel();
    }

    public int getSize()
    {
        return size;
    }

    public String getLabel()
    {
        // For SMALL the label is 14, then the separator text, then the points text.
        return String.valueOf(size) + AppConstants.WHITESPACE_SEPARATOR.getText() + UiText.CONTEXT_MENU_FONT_SIZE_PT.getText();
    }

    public static FontSize fromSize(final int size)
    {
        for (final FontSize s : values())
            if (s.size == size)
                return s;
        // A size not in the list, such as 15, gives null.
        return null;
    }
}

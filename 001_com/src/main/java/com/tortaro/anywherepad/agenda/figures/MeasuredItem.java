/*
 * Holds one wrapped text string and its measured pixel size, built by ItemListRenderer and read
 * back when painting and sizing.
 */
package com.tortaro.anywherepad.agenda.figures;

import org.eclipse.draw2d.geometry.Dimension;

class MeasuredItem
{
    private final String text;
    private final Dimension size;

    MeasuredItem(String text, Dimension size)
    {
        this.text = text;
        this.size = size;
    }

    final String getText()
    {
        return text;
    }

    final Dimension getSize()
    {
        return size;
    }

}

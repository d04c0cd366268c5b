/*
 * Listener that turns the color id from a color-change callback into an SWT Color through
 * HighlightColor.findColorById and sets it as the viewer data's markup color.
 */
package com.tortaro.anywherepad.ui.markup.color;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.toolbar.ToolbarLabel;

import org.eclipse.swt.graphics.Color;

public class ColorChangeHandler extends EmptyListener
{

    private DocumentViewerData parent;
    private ToolbarLabel palette;

    public ColorChangeHandler(DocumentViewerData parent, ToolbarLabel palette)
    {
        this.parent = parent;
        this.palette = palette;
    }

    @Override
    public void onColorChanged(ServerConnection info, int color)
    {
        // The id is looked up as sent, and whatever findColorById returns is passed to
        // setMarkupColor unchanged.
        Color colorObj = HighlightColor.findColorById(color);
        parent.setMarkupColor(colorObj);
    }

}

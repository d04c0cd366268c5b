/*
 * Adapter that hands double-clicks to the owning AnnotationToolHandler's
 * textBoxTool.handleDoubleClick without running the base onDoubleClick; it is installed as
 * panAdapter in every chain.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

class EraserEventHandler extends HeldMouseTracker
{
    final AnnotationToolHandler toolHandler;
    EraserEventHandler(AnnotationToolHandler ownerAdapter, DocumentViewerData owner)
    {
        super(owner);
        toolHandler = ownerAdapter;
    }

    @Override
    public void onDoubleClick(MouseEventWrapper ev)
    {
        toolHandler.textBoxTool.handleDoubleClick(ev);
    }
}

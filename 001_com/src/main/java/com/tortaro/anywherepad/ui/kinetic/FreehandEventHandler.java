/*
 * Adapter that hands double-clicks to the owning AnnotationToolHandler's freehandTool without
 * running the base onDoubleClick; it is installed as zoomAdapter in every chain.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

class FreehandEventHandler extends HeldMouseTracker
{
    final AnnotationToolHandler zoomAdapter;
    FreehandEventHandler(final AnnotationToolHandler ownerAdapter, final DocumentViewerData owner)
    {
        super(owner);
        zoomAdapter = ownerAdapter;
    }

    @Override
    public void onDoubleClick(MouseEventWrapper ev)
    {
        zoomAdapter.freehandTool.onDoubleClick(ev);
    }
}

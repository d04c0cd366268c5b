package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

/**
 * Shows the waiting pan cursor on enter and hold end, and the dragging cursor on hold start and
 * release. Each override runs the base tracker first.
 */
class CursorHintHandler extends HeldMouseTracker
{
    final AnnotationToolHandler toolHandler;
    CursorHintHandler(AnnotationToolHandler ownerAdapter, DocumentViewerData owner)
    {
        super(owner);
        toolHandler = ownerAdapter;
    }
    
    /**
     * The dispatcher delivers this from dispatchMoved.
     */
    @Override
    public void onEnter(MouseEventWrapper ev)
    {
        super.onEnter(ev);
        getOwner().setCursor(Theme.focusPanWaitingCursor);
    }

    @Override
    public void onHoldStart(MouseEventWrapper ev)
    {
        super.onHoldStart(ev);
        // Change the cursor to something to indicate that we can pan
        getOwner().setCursor(Theme.focusPanDraggingCursor);
    }

    @Override
    public void onRelease(MouseEventWrapper ev)
    {
        super.onRelease(ev);
        // Change the cursor to something to indicate that we can pan
        getOwner().setCursor(Theme.focusPanDraggingCursor);
    }

    @Override
    public void onHoldEnd(MouseEventWrapper ev)
    {
        super.onHoldEnd(ev);
        // Change the cursor back to the waiting cursor
        getOwner().setCursor(Theme.focusPanWaitingCursor);
    }
}

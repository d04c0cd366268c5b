/*
 * Adapter whose onEnter runs the base handling, then passes the event to the owning
 * AnnotationToolHandler's handScroller.handleClick; it is cursorAdapter, placed first in the pan
 * chain only.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

class TextBoxEventHandler extends HeldMouseTracker
{
    final AnnotationToolHandler panAdapter;
    TextBoxEventHandler(AnnotationToolHandler panAdapter, DocumentViewerData owner)
    {
        super(owner);
        this.panAdapter = panAdapter;
    }

    @Override
    public void onEnter(MouseEventWrapper ev)
    {
        super.onEnter(ev);
        panAdapter.handScroller.handleClick(ev);
    }
}

/*
 * Cancels a press highlight once the mouse is dragged, by calling restore on the shared
 * FigureHighlighter, which returns at once when no highlight is active.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

/**
 * Restores the highlight colors when the mouse is dragged.
 */
class HighlightDragListener extends MouseMotionListener.Stub {

    final FigureHighlighter highlighter;

    HighlightDragListener(FigureHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    @Override
    public void mouseDragged(MouseEvent me) {
        highlighter.restore();
    }

}

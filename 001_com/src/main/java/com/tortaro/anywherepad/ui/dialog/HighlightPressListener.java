/*
 * Highlights one target figure on mouse press and restores it on release, sharing a
 * FigureHighlighter with the drag listener.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class HighlightPressListener extends MouseListener.Stub {

    final Figure target;
    final FigureHighlighter highlighter;

    HighlightPressListener(FigureHighlighter highlighter, Figure target) {
        this.highlighter = highlighter;
        this.target = target;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // A press while a highlight is already active is ignored by highlight, so the saved colors
        // stay intact.
        highlighter.highlight(target);
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // note: restore() may be called by HighlightDragListener if the
        // mouse is dragged
        highlighter.restore();
    }
}

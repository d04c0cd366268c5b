/*
 * Scrolls a FigureCanvas vertically from the keyboard. Page Up and Page Down move by the canvas's
 * full height, and the up and down arrows move by a fixed step read from Messages. Example: at
 * view y 100 on a 400-pixel canvas, Page Down scrolls to 500. The constructor registers the
 * listener on the canvas.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.ui.utils.Messages;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class KeyboardScrollListener implements KeyListener {

    private static final int SCROLL_HEIGHT_DEFAULT = Messages.getIntValue("scroll_height_default");//$NON-NLS-1$
    private FigureCanvas canvas;

    public KeyboardScrollListener(FigureCanvas canvas) {
        this.canvas = canvas;
        canvas.addKeyListener(this);
    }


    @Override
    public void keyPressed(KeyEvent e) {
        // Leaves alone any event that an earlier listener has already cancelled.
        if (!e.doit) return;

        if (e.keyCode == SWT.PAGE_UP) {
            scrollByOffset(-getCanvasHeight());
        } else if (e.keyCode == SWT.PAGE_DOWN) {
            scrollByOffset(getCanvasHeight());
        } else if (e.keyCode == SWT.ARROW_UP) {
            scrollByOffset(-SCROLL_HEIGHT_DEFAULT);
        } else if (e.keyCode == SWT.ARROW_DOWN) {
            scrollByOffset(SCROLL_HEIGHT_DEFAULT);
        }
    }

    private void scrollByOffset(int offset) {
        canvas.scrollToY(canvas.getViewport().getViewLocation().y + offset);
    }

    private int getCanvasHeight() {
        return canvas.getSize().y;
    }

    @Override
    public void keyReleased(KeyEvent e) { }
}

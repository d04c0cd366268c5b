/*
 * Key listener that turns a plain Delete press into a call to TextSelectionTool.clearSelection.
 */
package com.tortaro.anywherepad.ui.textbox;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.swt.SWT;

public class DeleteKeyListener implements KeyListener
{
    private final TextSelectionTool tool;

    public DeleteKeyListener(final TextSelectionTool tool)
    {
        this.tool = tool;
    }

    @Override
    public void keyPressed(final KeyEvent e)
    {
        if (e.isConsumed())
            return;
        // Any modifier held makes the key be ignored.
        if (e.getState() != SWT.NONE)
            return;
        if (e.keycode != SWT.DEL)
            return;

        // The event stays unconsumed when nothing was cleared, so other listeners can still handle
        // Delete.
        if (tool.clearSelection())
            e.consume();
    }

    @Override
    public void keyReleased(final KeyEvent e)
    {
    }
}

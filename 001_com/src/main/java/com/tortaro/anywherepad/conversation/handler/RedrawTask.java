/*
 * Runnable that repaints a main menu pad by calling redraw with no disposal check, leaving that
 * check to the caller.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

class RedrawTask implements Runnable {

    /**
     * {@link #RedrawTask(MainMenuPad)}.
     */
    private final MainMenuPad view;

    RedrawTask (final MainMenuPad view) {
        this.view = view;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        view.redraw();
    }
}

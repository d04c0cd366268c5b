/*
 * Calls the bar's previous listeners when the mouse button is released over the previous button.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PreviousButtonListener extends MouseAdapter {

    private final AgendaNavigationBar bar;

    PreviousButtonListener(final AgendaNavigationBar bar) {
        this.bar = bar;
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        bar.firePreviousListeners();
    }
}

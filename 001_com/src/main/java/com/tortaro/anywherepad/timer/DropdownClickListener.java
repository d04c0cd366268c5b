/*
 * Calls the bar's dropdown listeners when the mouse button is released over the title container it
 * is attached to.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DropdownClickListener extends MouseAdapter {
    private final AgendaNavigationBar bar;

    DropdownClickListener(final AgendaNavigationBar bar) {
        this.bar = bar;
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        bar.fireDropdownListeners();
    }
}

/*
 * Display-wide mouse-move filter for the toolbar. It converts each event position to the toolbar's
 * shell coordinates and, inside the top toolbarHeight band, marks the pointer as over the toolbar.
 * Outside the band it clears an auto-shown, unlocked toolbar.
 */
package com.tortaro.anywherepad.ui.search;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Watches pointer moves and reports whether the pointer is within the
 * toolbar's band at the top of the shell.
 */
class ShellMouseFilter implements Listener {

    final AbstractSearchToolbar owner;

    ShellMouseFilter(AbstractSearchToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event e) {
        Widget w = e.widget;
        if (w == null || !Control.class.isInstance(w))
            return;
        Shell s = owner.root.getShell();
        // With toolbarHeight 40, a move at y 25 inside a control whose top is at shell y 30 maps
        // to 55, which is outside the band.
        Point pt = s.getDisplay()
                .map((Control) w, s, e.x, e.y);
        if (pt.y <= AbstractSearchToolbar.toolbarHeight) {
            owner.context.setPointerOverToolbar(true);
        } else if (owner.context.isToolbarAutoShown()
                && !owner.context.isToolbarLocked()) {
            owner.context.setToolbarAutoShown(false);
        }
    }
}

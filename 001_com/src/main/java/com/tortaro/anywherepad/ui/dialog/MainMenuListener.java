package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Resize listener of the main shell: expands or collapses the main menu as the pad's
 * isExpanded() decides for the new size. It is also run once with a null event to set up the
 * view.
 */
class MainMenuListener implements Listener {
    final MainMenuPad owner;

    MainMenuListener(MainMenuPad owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        if (owner.isDisposed()) {
            return;
        }
        final boolean expanded = owner.isExpanded();
        owner.header.setIconVisible(expanded);
        MainMenuPad.viewPanel.setCollapsed(!expanded);
    }
}

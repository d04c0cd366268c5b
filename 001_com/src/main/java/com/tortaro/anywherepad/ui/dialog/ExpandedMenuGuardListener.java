package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.section.DualViewPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A guard for the collapsible MainMenuBar that swallows events on widgets inside the anchor while the panel is not
 * collapsed.
 */
final class ExpandedMenuGuardListener implements Listener {

    private final DualViewPanel guard;
    private final MainMenuPad menuBar;
    private final Composite anchor;

    public ExpandedMenuGuardListener(final DualViewPanel guard, final MainMenuPad menuBar, final Composite anchor) {
        this.guard = guard;
        this.menuBar = menuBar;
        this.anchor = anchor;
    }

    @Override
    public void handleEvent(final Event event) {
        // Events pass untouched while the panel is collapsed or the bar cannot collapse.
        if (this.guard.isCollapsed() || !this.menuBar.isCollapsible()) {
            return;
        } else if (!SwtUtils.containsWidget(event.widget, (Control) this.anchor)) {
            return;
        } else {
            // Do not delegate the input.
            event.type = SWT.None;
        }
    }
}

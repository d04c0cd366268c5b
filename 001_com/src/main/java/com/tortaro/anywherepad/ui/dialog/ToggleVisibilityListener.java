package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Mouse-up toggles the server popup: a visible popup is hidden, otherwise it is positioned, shown
 * and focused.
 */
class ToggleVisibilityListener extends MouseAdapter {
    final LoginScreen owner;

    ToggleVisibilityListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        if (owner.serverMenu.isVisible()) {
            owner.serverMenu.hide();
            return;
        }
        // The container's parent is what gets positioned under.
        Composite component = owner.serverContainer.getParent();
        // Its location is relative to its own parent, so it is mapped from that parent into shell
        // coordinates.
        owner.serverMenu.setPopupLocation(owner.getDisplay().map(component.getParent(),
                owner.getShell(), component.getLocation()));
        owner.serverMenu.show();
        owner.serverMenu.forceFocus();
    }
}

/*
 * Keeps the action item dialog's shell placed around the on-screen keyboard. The base positioner
 * gets its starting geometry from the dialog's sizer. After each placement, the dialog's lastSize
 * and sizer are refreshed from the shell and its layout is redone, so the next placement starts
 * from the new geometry.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.ui.dialog.ShellGeometry;
import com.tortaro.osk.OskShellPositioner;

import java.awt.Rectangle;

import org.eclipse.swt.widgets.Shell;

/**
 * Positions the {@code ActionItemDialog} using its last known {@code ShellGeometry}
 */
class ActionItemOskPositioner extends OskShellPositioner {

    final ActionItemDialog owner;

    public ActionItemOskPositioner(ActionItemDialog owner, Shell shell) {
        super(shell);
        this.owner = owner;
    }

    @Override
    protected ShellGeometry newOverlay() {
        return owner.sizer;
    }

    @Override
    protected void positionShell(Rectangle shellSlot) {
        super.positionShell(shellSlot);
        owner.lastSize = owner.getShell().getSize();
        owner.sizer = new ShellGeometry(owner.getShell());
        owner.refreshLayout();
    }

    @Override
    protected void onShellStateChanged() {
        super.onShellStateChanged();
        owner.refreshLayout();
    }
}

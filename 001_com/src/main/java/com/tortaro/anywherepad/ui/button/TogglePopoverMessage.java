/*
 * Message popover tied to a StateLabel: it highlights the label when its controls are created and
 * clears the highlight when hidden. Both steps are skipped once the label is disposed.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.widgets.StateLabel;

import org.eclipse.swt.widgets.Composite;

public class TogglePopoverMessage extends PopoverMessage {

    private StateLabel owner;

    public TogglePopoverMessage(Composite parent, StateLabel owner) {
        super(parent);
        this.owner = owner;
    }

    @Override
    protected void createControls() {
        super.createControls();

        if (!owner.isDisposed()) {
            owner.setHighlighted(true);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (!owner.isDisposed()) {
            owner.setHighlighted(false);
        }
    }

}

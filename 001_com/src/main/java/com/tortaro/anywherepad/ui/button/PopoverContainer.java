/*
 * Composite that tags popover contents as ClickExempt and keeps a reference to the popover that
 * created it.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.dialog.ClickExempt;

import org.eclipse.swt.widgets.Composite;

class PopoverContainer extends Composite implements ClickExempt {

    final PopoverBase owner;

    public PopoverContainer(PopoverBase popover, Composite parent, int style) {
        super(parent, style);
        owner = popover;
    }

}

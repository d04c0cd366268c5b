package com.tortaro.anywherepad.ui.button;

import com.tortaro.actionitem.ui.ActionItemMarker;

import org.eclipse.swt.widgets.Composite;

/**
 * Implements ActionItemMarker so PopoverBase.isExcludedWidget returns true for it.
 */
class PopoverContainer extends Composite implements ActionItemMarker {

    final PopoverBase owner;

    public PopoverContainer(PopoverBase popover, Composite parent, int style) {
        super(parent, style);
        owner = popover;
    }

}

/*
 * A CLabel typed as PopupContent rather than PopupAnchor, keeping a final reference to its
 * MainMenuPad.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.actionitem.ui.PopupContent;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class MenuBarSecondaryLabel extends CLabel implements PopupContent {

    final MainMenuPad menuBar;

    public MenuBarSecondaryLabel(final MainMenuPad menuBar, final Composite parent, final int style) {
        super(parent, style);
        this.menuBar = menuBar;
    }
}

package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.actionitem.ui.PopupAnchor;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Label used as a popup anchor, keeping a reference to its owning menu bar.
 */
class MenuBarLabel extends CLabel implements PopupAnchor {

    final MainMenuBar menuBar;

    public MenuBarLabel(final MainMenuBar menuBar, final Composite parent, final int style) {
        super(parent, style);
        this.menuBar = menuBar;
    }
}

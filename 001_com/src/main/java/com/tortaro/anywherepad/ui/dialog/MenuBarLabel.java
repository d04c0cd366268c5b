/*
 * A CLabel typed as a PopupAnchor, holding the MainMenuPad passed to its constructor in a final
 * field.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.actionitem.ui.PopupAnchor;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class MenuBarLabel extends CLabel implements PopupAnchor {

    final MainMenuPad menuBar;

    public MenuBarLabel(final MainMenuPad menuBar, final Composite parent, final int style) {
        super(parent, style);
        this.menuBar = menuBar;
    }
}

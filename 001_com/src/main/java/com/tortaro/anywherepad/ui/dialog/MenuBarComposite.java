/*
 * An SWT composite typed as a PopupAnchor that keeps the MainMenuPad it was built for.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.actionitem.ui.PopupAnchor;

import org.eclipse.swt.widgets.Composite;

class MenuBarComposite extends Composite implements PopupAnchor {

 final MainMenuPad menuBar;

 public MenuBarComposite(final MainMenuPad menuBar, final Composite parent, final int style) {
     super(parent, style);
     this.menuBar = menuBar;
 }
}

/*
 * Turns a mouse event into a show-or-hide toggle of the menu bar's popupMenu. accept casts its
 * argument and hands it to togglePopup, which hides a visible popup or shows it anchored at the
 * clicked control.
 */
package com.tortaro.anywherepad.ui.dialog;

import java.util.function.Consumer;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

final class MenuPopupConsumer implements Consumer {
    final MainMenuPad menuBar;

    MenuPopupConsumer(final MainMenuPad menuBar) {
        this.menuBar = menuBar;
    }

    public void togglePopup(final MouseEvent event) {
        // implements toggle.
        if (this.menuBar.popupMenu.isVisible()) {
            this.menuBar.popupMenu.hide();
        } else {
            if (event.widget instanceof Control) {
                this.menuBar.showPopup(this.menuBar.popupMenu, (Control) event.widget);
            } else {
                MainMenuPad.LOG.warn("pop up event issued by non-control widget, where control is expected.");
            }
        }
    }

    @Override
    public void accept(Object event) {
        // Raw Consumer, so any argument that is not a MouseEvent fails here with a
        // ClassCastException.
        this.togglePopup((MouseEvent) event);
    }
}

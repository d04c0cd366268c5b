/*
 * Selection handler for items built without a MenuAction definition.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

// Dispatches the action stored on a menu item to the owning HighlightContextMenu.
class MenuItemSelectionListener extends SelectionAdapter {
    final HighlightContextMenu owner;
    final MenuItem item;

    MenuItemSelectionListener(HighlightContextMenu owner, MenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The action is read at selection time rather than captured, so it follows whatever
        // bindAction last stored; an item with no MenuAction stored is ignored.
        Object action = item.getData(AnnotationMenu.ACTION_KEY);
        if (action instanceof MenuAction) {
            owner.onAction((MenuAction) action);
        }
    }
}

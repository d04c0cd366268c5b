package com.tortaro.anywherepad.ui.annotation.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Hands the definition an item was added with back to the owning ContextMenu when the item is selected.
class ContextMenuSelectionListener<T extends MenuLabeled> extends SelectionAdapter {
    final ContextMenu<T> owner;
    final T definition;

    ContextMenuSelectionListener(ContextMenu<T> owner, T definition) {
        this.owner = owner;
        this.definition = definition;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.onAction(definition);
    }
}

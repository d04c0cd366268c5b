/*
 * Generic popup menu over one type of labeled action. Subclasses add items in populate() and
 * handle a chosen action in onAction().
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

// Base for popup menus: each show() disposes the previous items and populates the menu anew.
public abstract class ContextMenu<T extends MenuLabeled> {
    /**
     * Created once on the main shell and reused by every show() call; it is released only by
     * dispose().
     */
    protected final Menu menu = new Menu(SwtUtils.getMainShell(), SWT.POP_UP);

    protected final void addSeparator(Menu owner) {
        new MenuItem(owner, SWT.SEPARATOR);
    }

    protected final MenuItem addItem(Menu owner, T menuDefinition) {
        return addItemWithStyle(owner, SWT.PUSH, menuDefinition);
    }

    /**
     * A null definition gives an item with empty text and no selection listener, so the caller
     * must set the text and wire selection itself, as HighlightContextMenu does.
     */
    protected final MenuItem addItemWithStyle(Menu owner, int style, T menuDefinition) {
        MenuItem menuItem = new MenuItem(owner, style);
        menuItem.setText(menuDefinition != null ? menuDefinition.getLabel() : "");
        if (menuDefinition != null) {
            menuItem.addSelectionListener(new ContextMenuSelectionListener<>(this, menuDefinition));
        }
        return menuItem;
    }

    protected abstract void populate();

    protected abstract void onAction(T selection);

    private void clearItems() {
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }
    }

    /**
     * The old items are disposed first so that repeated shows do not stack duplicates, and
     * populate() runs before the menu becomes visible so it can read the current target.
     */
    public final void show() {
        clearItems();
        populate();
        menu.setVisible(true);
    }

    public final void hide() {
        menu.setVisible(false);
    }

    public final void dispose() {
        menu.dispose();
    }

    public final boolean isDisposed() {
        return menu.isDisposed();
    }

    /**
     * Checks disposal first, because SWT throws when a disposed widget is queried.
     */
    public final boolean isShowing() {
        return !isDisposed() && menu.isVisible();
    }
}

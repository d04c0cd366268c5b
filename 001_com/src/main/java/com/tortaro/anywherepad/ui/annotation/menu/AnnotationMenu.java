/*
 * Adds the entries that the annotation popup menus share: a cascading color submenu and push items
 * that remove or adjust a highlight. Subclasses call these helpers from populate(), and each one
 * appends to the shared menu, so the items appear in the order the calls are made.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.menu.ColorMenus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

public abstract class AnnotationMenu extends ContextMenu<MenuAction> {
    protected static final String ACTION_KEY = "ACTION";

    /**
     * The submenu is built by ColorMenus from all HighlightColor values, and changeListener is
     * handed to it to receive the chosen color.
     */
    protected final void addColorMenu(ColorChangeListener changeListener) {
        MenuItem colorItem = new MenuItem(menu, SWT.CASCADE);
        colorItem.setText(MenuAction.CHANGE_COLOR.getLabel());
        colorItem.setMenu(ColorMenus.createColorMenu(colorItem, changeListener, HighlightColor.values()));
    }

    protected final void addRemoveHighlightItem() {
        addItem(menu, MenuAction.REMOVE_HIGHLIGHT);
    }

    protected final void addAdjustHighlightItem() {
        addItem(menu, MenuAction.ADJUST_HIGHLIGHT);
    }

    protected final void addAdjustStrikethroughItem() {
        addItem(menu, MenuAction.ADJUST_STRIKETHROUGH);
    }

    protected final void addAdjustUnderlineItem() {
        addItem(menu, MenuAction.ADJUST_UNDERLINE);
    }
}

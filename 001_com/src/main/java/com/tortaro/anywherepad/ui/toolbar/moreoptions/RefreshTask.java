package com.tortaro.anywherepad.ui.toolbar.moreoptions;

/**
 * Hides the menu unless the item opens a submenu, then runs the item's action.
 */
class RefreshTask implements Runnable {
    final ToolbarMenuItem item;

    RefreshTask(ToolbarMenuItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // Items with a submenu arrow keep the menu open so their submenu can show.
        if (!item.arrowVisible) {
            item.getMenuItemData().hide();
        }
        item.execute();
    }
}

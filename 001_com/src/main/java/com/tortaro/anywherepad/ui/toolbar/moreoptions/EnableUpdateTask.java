package com.tortaro.anywherepad.ui.toolbar.moreoptions;

/**
 * Disables this if the viewer data prohibits it.
 */
class EnableUpdateTask implements Runnable {
    final int index;
    final ToolbarMenuItem item;

    EnableUpdateTask(ToolbarMenuItem item, int index) {
        this.item = item;
        this.index = index;
    }

    @Override
    public void run() {
        // Do nothing while the menu is gone or hidden. A target control's enabled state takes
        // precedence over the feature flag.
        if (item.getMenuItemData() == null || item.getMenuItemData().isDisposed() || !item.getMenuItemData().isVisible()) {
            // menu is gone or hidden
            return;
        } else if (item.getActionListener() != null && item.getActionListener().getTarget() != null) {
            // follow the enabled state of the action's target control
            item.setEnabled(item.getActionListener().getTarget().isEnabled());
        } else {
            // Falls back to the feature flag at the index carried by the event.
            item.setEnabled(!item.getContext().isFeatureDisabled(index));
        }
    }
}

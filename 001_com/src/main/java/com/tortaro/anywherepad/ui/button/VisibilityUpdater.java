/*
 * UI-thread task run by PopoverManager.show. On the first show it reveals the checkbox message and
 * the arrow before the row popover; on later shows it reveals only the row popover.
 */
package com.tortaro.anywherepad.ui.button;

class VisibilityUpdater implements Runnable {

    final boolean isFirstShow;
    final PopoverManager owner;

    VisibilityUpdater(PopoverManager popoverManager, boolean isFirstShow) {
        owner = popoverManager;
        this.isFirstShow = isFirstShow;
    }

    @Override
    public void run() {
        if (isFirstShow) {
            owner.messageLabel.show();
            owner.arrow.show();
        }
        owner.actionItemLabel.show();
    }
}

/*
 * Hides the checkbox message, the arrow and the row popover in that order, then disposes all three
 * through the manager.
 */
package com.tortaro.anywherepad.ui.button;

class DismissTask implements Runnable {

    final PopoverManager owner;

    DismissTask(PopoverManager popoverManager) {
        owner = popoverManager;
    }

    @Override
    public void run() {
        owner.messageLabel.hide();
        owner.arrow.hide();
        owner.actionItemLabel.hide();
        owner.dispose();
    }

}

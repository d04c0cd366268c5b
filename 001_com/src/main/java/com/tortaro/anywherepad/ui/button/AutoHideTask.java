/*
 * Runnable that PopoverManager.show schedules on a five-second display timer; running it calls the
 * manager's hide.
 */
package com.tortaro.anywherepad.ui.button;

class AutoHideTask implements Runnable {

    final PopoverManager owner;

    AutoHideTask(PopoverManager popoverManager) {
        owner = popoverManager;
    }

    @Override
    public void run() {
        owner.hide();
    }
}

/*
 * Re-pins the side panel, unanimated, to its open position at the shell's right edge.
 */
package com.tortaro.anywherepad.lists.sidepanel;

class LayoutRefreshRunnable implements Runnable {
    final ListsSidePanel panel;

    LayoutRefreshRunnable(ListsSidePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.layoutSidePanel(false, true);
    }
}

/*
 * Shows the given tab's content in a ListsSidePanel when run on the UI thread.
 */
package com.tortaro.anywherepad.sidepanel.event.handler;

import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;

class SidePanelRefreshTask implements Runnable {
    final SidePanelEventHandler owner;
    final ListsSidePanel nativePanel;
    final SidebarTab tab;

    SidePanelRefreshTask(SidePanelEventHandler owner, ListsSidePanel nativePanel, SidebarTab tab) {
        this.owner = owner;
        this.nativePanel = nativePanel;
        this.tab = tab;
    }

    @Override
    public void run() {
        // The panel can be disposed between scheduling and running, and calling into a disposed
        // SWT widget fails.
        if (!nativePanel.isDisposed()) {
            nativePanel.showSidePanelContent(tab);
        }
    }
}

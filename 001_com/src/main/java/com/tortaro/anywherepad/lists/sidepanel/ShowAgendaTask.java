/*
 * A Runnable that asks its lists panel to refresh the agenda tab when it runs.
 */
package com.tortaro.anywherepad.lists.sidepanel;

class ShowAgendaTask implements Runnable {
    final ListsPanel owner;
    ShowAgendaTask(ListsPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.refreshTab(SidebarTab.AGENDA);
    }
}

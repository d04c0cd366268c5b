/*
 * Switches the lists panel to the clicked tab's panel on a left mouse press. It does nothing when
 * that panel is already the owner's current tab.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ListsTabClickListener extends MouseAdapter {

    final ListTabHeader tab;
    final ListsPanel owner;
    
    ListsTabClickListener(ListsPanel owner, ListTabHeader tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void mouseDown(MouseEvent e) {

        // Only the left mouse button switches tabs.
        if (e.button != 1) {
            return;
        }

        // Skips showTab when the tab's panel is already the one shown.
        if (owner.currentTab == tab.getPanel()) {
            return;
        }
        
        owner.showTab(tab.getPanel(), null);
    }
}

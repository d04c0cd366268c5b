/*
 * Selects a tab in a tab bar on a left mouse press, using the tab's indent as its id. It does
 * nothing when that id is already the selected index.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.ui.annotation.colorpicker.TitledComposite;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TabClickListener extends MouseAdapter {
    final TitledComposite tab;
    final SidePanelTabBar owner;
    
    TabClickListener(SidePanelTabBar owner, TitledComposite current) {
        this.owner = owner;
        this.tab = current;
    }

    @Override
    public void mouseDown(MouseEvent e) {

        // Only the left mouse button selects a tab.
        if (e.button != 1) {
            return;
        }

        // Avoids reselecting, which would fire onTabSelected again and repaint every tab.
        if (owner.selectedIndex == tab.getIndent()) {
            return;
        }

        owner.selectTab(tab.getIndent());
    }
}

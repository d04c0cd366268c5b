/*
 * Gives the owning tab content's canvas keyboard focus when the pointer enters the SWT control
 * this adapter is registered on.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class TabFocusTrackAdapter extends MouseTrackAdapter {
    final AbstractTabContent owner;
    TabFocusTrackAdapter(AbstractTabContent aTabFigure) {
        owner = aTabFigure;
    }
    @Override
    public void mouseEnter(MouseEvent e) {
        owner.canvas.setFocus();
    }
}

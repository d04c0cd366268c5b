/*
 * Gives the owning tab content's canvas keyboard focus when the mouse enters any figure this
 * listener is attached to; the other motion events do nothing.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class TabFocusMotionListener extends MouseMotionListener.Stub {
    final AbstractTabContent owner;
    TabFocusMotionListener(AbstractTabContent abstractTabFigure) {
        owner = abstractTabFigure;
    }
    @Override
    public void mouseEntered(MouseEvent me) {
        owner.canvas.setFocus();
    }
}

/*
 * Gives the owning DualViewPanel's scroller keyboard focus whenever the mouse pointer enters it,
 * reaching the package-visible scroller field directly.
 */
package com.tortaro.ui.section;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class FocusOnEnterListener extends MouseTrackAdapter {
    final DualViewPanel owner;

    FocusOnEnterListener(DualViewPanel dualViewPanel) {
        this.owner = dualViewPanel;
    }

    @Override
    public void mouseEnter(MouseEvent event) {
        owner.scroller.setFocus();
    }
}

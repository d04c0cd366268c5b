/*
 * Forwards each resize of the scrolled composite to ScrollableContainer.updateMinSize, so the
 * content's minimum size follows the new width.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeAdapter extends ControlAdapter {
    @Override
    public void controlResized(ControlEvent e) {
        owner.updateMinSize();
    }

    final ScrollableContainer owner;

    ResizeAdapter(ScrollableContainer owner) {
        this.owner = owner;
    }
}

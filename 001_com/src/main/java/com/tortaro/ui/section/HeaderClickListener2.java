/*
 * Attached to a ClickableHeader's icon label, it calls onClick on each of the header's
 * ClickListeners, in the order they were added, as soon as a mouse button goes down there; the
 * mouse event itself is not passed on.
 */
package com.tortaro.ui.section;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.a.H.listener.ClickListener;

class HeaderClickListener2 extends MouseAdapter {
    final ClickableHeader owner;

    HeaderClickListener2(ClickableHeader clickableHeader) {
        this.owner = clickableHeader;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        for (ClickListener clickListener : owner.clickListeners) {
            clickListener.onClick();
        }
    }
}

/*
 * Turns any mouse-button press on a header's icon label into onClick calls on each of that
 * header's click listeners, in the order they were added.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.H.listener.ClickListener;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HeaderClickListener extends MouseAdapter {

    final ClickableHeader header;

    HeaderClickListener(ClickableHeader header) {
        this.header = header;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        for (ClickListener listener : header.clickListeners) {
            listener.onClick();
        }
    }

}

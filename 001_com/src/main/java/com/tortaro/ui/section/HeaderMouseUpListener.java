/*
 * Attached to a ClickableHeader's right-hand text row, it hands each mouse-up event there to every
 * consumer in the header's mouseUpListeners, in the order they were added.
 */
package com.tortaro.ui.section;

import java.util.function.Consumer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HeaderMouseUpListener extends MouseAdapter {
    final ClickableHeader owner;

    HeaderMouseUpListener(ClickableHeader clickableHeader) {
        this.owner = clickableHeader;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        for (Consumer<MouseEvent> listener : owner.mouseUpListeners) {
            listener.accept(event);
        }
    }
}

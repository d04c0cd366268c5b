/*
 * Keeps the scroll area scrollable after a resize: each time it changes size, its minimum content
 * size is recomputed for the new client width.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;

class ContentResizeListener extends ControlAdapter {
    final MeetingSearchPanel owner;

    ContentResizeListener(MeetingSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void controlResized(ControlEvent e) {
        final Rectangle clientArea = owner.scrollArea.getClientArea();
        // The width is fixed to the current viewport and the height is left free, so only a taller
        // layout makes the vertical bar appear.
        owner.scrollArea.setMinSize(owner.innerComposite.computeSize(clientArea.width, SWT.DEFAULT));
    }
}

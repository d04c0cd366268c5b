package com.tortaro.anywherepad.agendavote.dialogs;

import org.eclipse.draw2d.ScrollPane;

/**
 * Scroll pane that is always transparent.
 */
public class TransparentScrollPane extends ScrollPane {
    @Override
    public boolean isOpaque() {
        // Never opaque, so draw2d does not paint a background over the parent.
        return false;
    }
}

/*
 * Listener for pad file events that inherits the viewer listener callbacks and adds one.
 */
package com.tortaro.owlpad.event.file;

import com.tortaro.owlpad.event.viewer.ViewerEventListener;

public interface PadFileEventListener extends ViewerEventListener {

    // -- widest page width change
    void onWidestPageWidthChange(PadFileEvent e);
}

/*
 * Declares one callback, mouseWheel, which receives a draw2d MouseEvent.
 */
package com.tortaro.anywherepad.ui.label;

import org.eclipse.draw2d.MouseEvent;

public interface MouseWheelHandler {
    void mouseWheel(MouseEvent event);
}

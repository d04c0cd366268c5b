/*
 * Declares the eight mouse callbacks a listener receives: press, double click, move, drag, hold
 * start, hold end, release and enter, each given a MouseEventWrapper.
 */
package com.tortaro.anywherepad.ui.graphics;

import java.util.EventListener;

/**
 * Root mouse listener
 */
public interface MouseActionListener extends EventListener {

    void onPress(MouseEventWrapper e);

    void onDoubleClick(MouseEventWrapper e);

    void onMove(MouseEventWrapper e);

    void onDrag(MouseEventWrapper e);

    void onHoldStart(MouseEventWrapper e);

    void onHoldEnd(MouseEventWrapper e);

    void onRelease(MouseEventWrapper e);

    void onEnter(MouseEventWrapper e);
}

package com.tortaro.anywherepad.ui.annotation;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;

/**
 * Helper interface used by {@link KeyHandler} to forward key events.
 */
@FunctionalInterface
interface KeyConsumer {

    /**
     * Forwards the key event to the listener.
     */
    void consume(KeyListener listener, KeyEvent event);

}

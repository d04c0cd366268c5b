/*
 * Forwards draw2d key presses and releases to a list of key listeners, which the constructor fills
 * with the text controller's key listener. Both callbacks share one dispatch loop.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;

public class KeyHandler implements KeyListener {

    private final List<KeyListener> listeners = new ArrayList<KeyListener>();

    public KeyHandler(ViewerController controller) {
        addListenerOf(controller.getPanel());
    }

    private void addListenerOf(ViewComponents panel) {
        listeners.add(panel.getTextController().getKeyListener());
    }

    private void dispatch(KeyEvent e, KeyConsumer consumer) {
        for (KeyListener listener : listeners) {
            // Checked before each listener, so once any listener consumes the event, later ones
            // never see it, and an event consumed beforehand reaches none.
            if (e.isConsumed()) {
                break;
            } else {
                consumer.consume(listener, e);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        dispatch(e, (listener, ev) -> listener.keyPressed(ev));
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dispatch(e, (listener, ev) -> listener.keyReleased(ev));
    }

}

/*
 * Viewport that only adds fireUIEvent, which hands the event to PadEventManager.getInstance()
 * rather than to any listeners of the viewport itself.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.event.PadEventManager;
import com.tortaro.owlpad.event.ui.UIEvent;

import javax.swing.JViewport;

public class PadViewport extends JViewport implements PadComponent {

    private static final long serialVersionUID = -2639123623252387307L;

    public PadViewport() {
        super();
    }

    public void fireUIEvent(final UIEvent ev) {
        PadEventManager.getInstance().fireUIEvent(ev);
    }
}

/*
 * Abstract base for toolbar combo boxes that switches the pointer to a hand cursor when the mouse
 * enters. It does so before normal event handling runs, so listeners of the enter event already
 * see the hand cursor.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadComboBox;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Toolbar combo box class;
 */
public abstract class ToolbarComboBox extends PadComboBox {

    private static final long serialVersionUID = -1073508699567012174L;

    /**
     * Constructor.
     */
    public ToolbarComboBox(Object[] items) {
        super(items);
    }

    @Override
    protected void processEvent(AWTEvent e) {
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        super.processEvent(e);
    }
}

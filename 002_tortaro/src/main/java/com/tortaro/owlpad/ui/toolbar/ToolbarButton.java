package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadButton;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Implements button items to be used in the panel at the toolbar.
 * 
 */
public class ToolbarButton extends PadButton {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 8857481874276136845L;
    
    /**
     * Constructor.
     */
    public ToolbarButton() { }
    
    /**
     * Creates and customizes button.
     *
     * @param width The button width.
     * @param height The button height.
     */
    public ToolbarButton(int width, int height) {
        ToolbarUtils.setToolbarButtonAttributes(this, width, height, getIcon(), getText());
    }
    
    /**
     * {@inheritDoc}
     */
    protected void paintComponent(Graphics g) {
        // The selection background is painted first, so the icon and text drawn by super appear on
        // top of it.
        if (isSelected()) {
            ToolbarUtils.paintSelectedButton(g, getWidth(), getHeight());
        }
        
        super.paintComponent(g);
    }
    
    @Override
    protected void processEvent(AWTEvent e) {
        // The cursor is set each time the mouse enters, so it is in place even if other code
        // replaced it.
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        super.processEvent(e);
    }
}

package com.tortaro.owlpad.ui.screen.viewer.zoom;

import java.util.EventListener;

/**	
 * This interface is a mirror of {@link java.awt.event.MouseListener}; its major role is to encapsulate a
 * mouse event with scaling information allowing an application to properly perform drawing actions
 * on a scaled image using the MouseEvent. 
 * This interface is intended to be able to be implemented by any Component.
 */
public interface ZoomedMouseListener extends EventListener {
	
	/**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(ZoomedMouseEvent e);

    
    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(ZoomedMouseEvent e);

    
    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(ZoomedMouseEvent e);

  
    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(ZoomedMouseEvent e);
    
    
    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(ZoomedMouseEvent e);

    
    /**
     * Invoked when a mouse button is pressed on a component and then 
     * dragged.  Mouse drag events will continue to be delivered to
     * the component where the first originated until the mouse button is
     * released (regardless of whether the mouse position is within the
     * bounds of the component).
     */
    public void mouseDragged(ZoomedMouseEvent e);

    
    /**
     * Invoked when the mouse has been moved on a component
     * (with no buttons down).
     */
    public void mouseMoved(ZoomedMouseEvent e);

}

package com.tortaro.owlpad.ui.screen.viewer.zoom;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

/**
 * Empty default implementation of ZoomedMouseListener that also raises mouseClickHeld when a press
 * lasts MOUSE_HOLD_INTERVAL without a release or drag.
 */
public class ZoomedMouseAdapter implements ZoomedMouseListener {
	
	/** The time in milliseconds a mouse press must be held before mouseClickHeld is invoked. */
	public static final int MOUSE_HOLD_INTERVAL = 500;
	
	/** A thread that is responsible for tracking the hold interval. */
	private Thread mouseClickHeldThread = null;
	
	/** The flag to check if the mouse is held. */
	private volatile boolean mousePressHeld = false;
	
	/* Scaled MOUSE LISTENER METHODS */
	@Override
	public void mouseClicked(ZoomedMouseEvent e) {
	}

	@Override
	public void mouseEntered(ZoomedMouseEvent e) {
	}

	@Override
	public void mouseExited(ZoomedMouseEvent e) {
	}

	@Override
	public void mousePressed(ZoomedMouseEvent e) {
		// The flag is set before the timer starts, so the timer can see the press when it wakes.
		mousePressHeld = true;
		checkHeldMousePress(e);
	}
 
	@Override
	public void mouseReleased(ZoomedMouseEvent e) {
		mousePressHeld = false;	
	}

	@Override
	public void mouseDragged(ZoomedMouseEvent e) {		
		// A drag cancels the hold, so dragging never counts as a held click.
		mousePressHeld = false;	
	}

	@Override
	public void mouseMoved(ZoomedMouseEvent e) {
	}
	

	// HOLD CLICK METHODS //	
	
	/**
	 * This method is invoked when a MouseDown event has been
	 * held for the time specified by MOUSE_HOLD_INTERVAL. This 
	 * method implementation is the responsibility of the interested 
	 * implementor.
	 *  
	 * @param e ZoomedMouseEvent
	 */
	public void mouseClickHeld(ZoomedMouseEvent e){ 
	}
		
		
	/**
	 * Determines whether the current mouse button press is held.
	 * 
	 * @return boolean
	 */
	public boolean isMousePressHeld(){
		return mousePressHeld;
	}
	
	/**
	 * Checks if the MouseDown is held down.  
	 * @param e ZoomedMouseEvent
	 */
	private void checkHeldMousePress(final ZoomedMouseEvent e) {
		// terminate first if already running
		if (mouseClickHeldThread != null) {
			// Interrupting stops the previous timer so that only the most recent press can fire
			// mouseClickHeld.
			mouseClickHeldThread.interrupt();
		}
		
		mouseClickHeldThread = new Thread("CHECK HELD MOUSE PRESS") {
			@Override
			public void run() {
				try {
					sleep(MOUSE_HOLD_INTERVAL);
					// The flag is written from the event thread and read from this timer thread,
					// so it is declared volatile.
					if (isMousePressHeld()) {
						// Runs on the timer thread, not the event dispatch thread, so overrides
						// that touch Swing components need to hand the work over to the event
						// dispatch thread.
						mouseClickHeld(e); // defer the implementation to implementor
					}
				} catch (InterruptedException e) {
					//do nothing
				}
			}
		};
		mouseClickHeldThread.start();
	}
	
	
	public boolean isSpeaker() {
		return OutgoingClientConnection.getClient()._isSpeaker();
	}
}

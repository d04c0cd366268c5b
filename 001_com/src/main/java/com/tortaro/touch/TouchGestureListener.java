package com.tortaro.touch;

import org.eclipse.swt.events.TouchEvent;

/**
 * Listener for the phases of a touch sequence, notified by the gesture dispatcher.
 */
public interface TouchGestureListener {
	
	/**
	 * Called with the first touch event of a touch sequence.
	 */
	public void touchBegin(TouchEvent touchEvent);
	
	/**
	 * Called when all touches of the sequence have been lifted.
	 */
	public void touchEnd(TouchEvent touchEvent);
	
	/**
	 * Called for each following touch event of the sequence.
	 */
	public void touchMove(TouchEvent touchEvent);
}

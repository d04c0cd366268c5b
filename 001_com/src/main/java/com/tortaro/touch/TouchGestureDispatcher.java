package com.tortaro.touch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.widgets.Touch;

/**
 * The touch gesture dispatcher sends touch gesture events 
 * to the TouchGestureListeners that have been added as handlers. 
 * The gesture dispatcher begins a gesture when a touch event 
 * starts, and notifies handlers of gesture changes. 
 * The gesture ends when all touches have been lifted.
  
 * Gesture updates are received on each touch event, resulting in
 * a real-time notification of finger interactions on the screen.
 */
public abstract class TouchGestureDispatcher implements TouchListener {

	// Tracks whether a multi-touch operation has been started.
	private boolean gestureActive = false;
	
	/**
	 * Handlers are notified in the order they were added.
	 */
	private final List<TouchGestureListener> handlers = Collections.synchronizedList(new ArrayList<TouchGestureListener>());
	
	/**
	 * Receives multi-touch updates from SWT. Notifies all handlers!
	 */
	@Override
	public void touch(TouchEvent e) {
		// The first event after idle always begins a gesture, whatever its touch states.
		if (gestureActive) {
			// An event with no touches counts as all touches released.
			boolean releasedAllTouches=true;
			for (Touch touch: e.touches) {
				if(touch.state!=SWT.TOUCHSTATE_UP) {
					releasedAllTouches=false;
					break;
				}
			}
			if(releasedAllTouches) {
				gestureActive = false;
				notifyEnd(e);
			} else /*There is atleast one touch on the screen still*/ {
				notifyNext(e);
			}
		} else {
			// The flag is set after begin, so onGestureUpdate also runs for the begin event.
			notifyBegin(e);
			gestureActive = true;
		}
		
		// onGestureUpdate is not called for the event that ends the gesture.
		if (gestureActive) {
			onGestureUpdate();
		}
	}

	private void notifyNext(TouchEvent event) {
		for (TouchGestureListener handler : handlers) {
			handler.touchMove(event);
		}
	}

	private void notifyEnd(TouchEvent event) {
		for (TouchGestureListener handler : handlers) {
			handler.touchEnd(event);
		}
	}

	private void notifyBegin(TouchEvent event) {
		for (TouchGestureListener handler : handlers) {
			handler.touchBegin(event);
		}
	}

	/**
	 * Called following each touch event while a gesture is active. 
	 * Override to update gesture-based interactions with the controls.
	 */
	protected abstract void onGestureUpdate();

	/**
	 * Handlers are notified before onGestureUpdate()
	 */
	public void addHandler(TouchGestureListener handler) {
		handlers.add(handler);
	}

}

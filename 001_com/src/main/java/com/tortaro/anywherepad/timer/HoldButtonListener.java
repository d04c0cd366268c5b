package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Listener that handles the hold down and hold up press events for the timer
 * buttons.
 */
public abstract class HoldButtonListener implements MouseListener {

	private HoldThread holdThread;

	private int delay;

	private int interval;

	/**
	 * Flag set when the last press was held long enough for the action to
	 * start repeating.
	 */
	private boolean ready;

	// Begin constructors ------------------------------------------------------>

	public HoldButtonListener() {
		// By default the first repeat comes after 500 ms, then every 200 ms while held.
		this(500, 200);
	}

	/**
	 * Initializes a new listener for one control, notice that all listeners
	 * share one {@link HoldThread}.
	 */
	public HoldButtonListener(final int delay, final int interval) {
		initHoldThread();
		this.delay = delay;
		this.interval = interval;
	}

	// End constructors ------------------------------------------------------<

	/**
	 * Initializes the hold thread for repeating the control's action when
	 * pressed down and held.
	 */
	private void initHoldThread() {
		holdThread = HoldThread.getInstance();
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		// Empty implementation.
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		// The shared thread holds one action at a time, so a press on another control replaces
		// this one. createAction is called anew for each press.
		holdThread.schedule(createAction(), delay, interval);
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		// This is true only if the press outlasted the delay, which lets consumeReady tell a hold
		// from a tap.
		ready = holdThread.cancelAndCheck();
	}

	// Begin getters ----------------------------------------------------------->

	/**
	 * Returns the status of the ready flag and clears it.
	 * 
	 * @see #ready
	 */
	public boolean consumeReady() {
		if (ready) {
			ready = !ready;
			return true;
		}
		return false;
	}

	// End getters -----------------------------------------------------------<

	/**
	 * Subclasses have to define the action. In the default behavior, this
	 * action will be performed once {@link HoldButtonListener#delay} is
	 * finished and then every {@link HoldButtonListener#interval} until the
	 * control is no longer pressed.
	 */
	public abstract Runnable createAction();

	/**
	 * Will cancel hold for this control.
	 */
	public void cancelHold() {
		// Stops the thread shared by every listener, not only this control's.
		holdThread.stopThread();
	}

}

package com.tortaro.osk;

import com.tortaro.anywherepad.utils.ScreenInfo;

import convene.kb.KeyboardEventHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Monitors and keeps track of the current state of the on-screen keyboard,
 * whether visible and/or floating, and its bounds.
 * 
 */
class KeyboardStateTracker implements KeyboardEventHandler {

	/**
	 * Whether the OSK is displayed or visible.
	 */
	private boolean shown;

	/**
	 * Whether the OSK is floating.
	 */
	private boolean floating;

	/**
	 * The bounds of the OSK.
	 */
	private Rectangle bounds;

	/**
	 * The detector.
	 */
	private OskDetector detector;

	/**
	 * Classes interested in bounds changes.
	 */
	private List<BoundsChangeListener> boundsListeners;

	/**
	 * The constructor.
	 */
	public KeyboardStateTracker() {
		this.shown = false;
		this.floating = false;
		this.bounds = null;

		// The detector exists only on touch screens. Without it, no events arrive: the state stays
		// hidden with empty bounds, and start/stopDetector do nothing.
		this.initDetector();
		this.boundsListeners = new ArrayList<BoundsChangeListener>();
	}

	/**
	 * Initializes the detector.
	 */
	private void initDetector() {
		if (!ScreenInfo.isTouchEnabled()) {
			return;
		}

		this.detector = new OskDetector();
		this.detector.addHandler(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see convene.kb.KeyboardEventHandler#handleHidden()
	 */
	@Override
	public void handleHidden() {
		this.shown = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see convene.kb.KeyboardEventHandler#handleShown()
	 */
	@Override
	public void handleShown() {
		this.shown = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see convene.kb.KeyboardEventHandler#handleFloating()
	 */
	@Override
	public void handleFloating() {
		this.floating = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see convene.kb.KeyboardEventHandler#handleDocked()
	 */
	@Override
	public void handleDocked() {
		this.floating = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see convene.kb.KeyboardEventHandler#handleBoundsChange(int, int, int,
	 * int)
	 */
	@Override
	public void handleBoundsChange(int left, int right, int top, int bottom) {
		// Edges become origin plus size: left 0, right 1920, top 700, bottom 1080 gives a 1920x380
		// rectangle at (0,700).
		int w = right - left;
		int h = bottom - top;
		Point location = new Point(left, top);
		Dimension size = new Dimension(w, h);
		this.bounds = new Rectangle(location, size);

		// Listeners receive this same Rectangle instance.
		this.notifyBoundsListeners();
	}

	/**
	 * Returns whether the OSK is visible.
	 * 
	 * @return True if the OSK is visible.
	 */
	public boolean isShown() {
		return this.shown;
	}

	/**
	 * Returns whether the OSK is not visible.
	 * 
	 * @return True if the OSK is not visible.
	 */
	public boolean isHidden() {
		return !this.shown;
	}

	/**
	 * Whether the OSK is visible and floating.
	 * 
	 * @return True if the OSK is visible and floating.
	 */
	public boolean isFloating() {
		// The floating flag only counts while shown, so a hidden keyboard is neither floating nor
		// docked.
		return this.shown && this.floating;
	}

	/**
	 * Whether the OSK is visible and docked.
	 * 
	 * @return True if the OSK is visible and docked.
	 */
	public boolean isDocked() {
		return this.shown && !this.floating;
	}

	/**
	 * The bounds of the OSK.
	 * 
	 * @return The bounds of the OSK.
	 */
	public Rectangle getBounds() {
		// Never returns null. Before any bounds event an empty rect is stored and returned, which
		// createOverlay rejects through its zero-width check.
		if (this.bounds == null) {
			this.bounds = new Rectangle(0, 0, 0, 0);
		}
		return this.bounds;
	}

	/**
	 * Starts the detector.
	 */
	public void startDetector() {
		if (this.detector != null) {
			this.detector.start();
		}
	}

	/**
	 * Stops the detector.
	 */
	public void stopDetector() {
		if (this.detector != null) {
			this.detector.stop();
		}
	}

	/**
	 * Adds a listener interested in bounds changes. Listeners are notified of
	 * the next change and then removed.
	 * 
	 * @param observer
	 *            a Bounds observer
	 */
	public synchronized void addBoundsListener(BoundsChangeListener observer) {
		this.boundsListeners.add(observer);
	}

	/**
	 * Notifies added {@link BoundsChangeListener}s and then removes them.
	 */
	void notifyBoundsListeners() {
		// Listeners are one-shot: each is told of the next change only, the list being replaced
		// with a new empty one before they are told.
		List<BoundsChangeListener> listeners;
		synchronized (this) {
			if (this.boundsListeners.isEmpty()) {
				return;
			}
			listeners = this.boundsListeners;
			this.clearBoundsListeners();
		}
		for (BoundsChangeListener listener : listeners) {
			listener.onBoundsChange(this.bounds);
		}
	}

	/**
	 * Removes all {@link BoundsChangeListener}s.
	 */
	public synchronized void clearBoundsListeners() {
		// Replacing rather than emptying the list means a listener that clears during notification
		// does not disturb the loop over the old list.
		this.boundsListeners = new ArrayList<BoundsChangeListener>();
	}

}

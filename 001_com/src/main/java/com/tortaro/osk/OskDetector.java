package com.tortaro.osk;

import com.tortaro.app.LoggingThread;
import com.sun.jna.platform.win32.WinDef;

import convene.kb.KeyboardEventHandler;
import convene.kb.OnScreenKeyboardDetector;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches whether the OSK (On-screen keyboard) is visible using the
 * {@link OnScreenKeyboardDetector}.
 * 
 */
class OskDetector {

	private static final Logger log = LoggerFactory.getLogger(OskDetector.class);

	/**
	 * Milliseconds between polling for whether the OSK is visible.
	 */
	private static final int DEFAULT_INTERVAL_MS = 200;

	/**
	 * State value meaning visible (or floating).
	 */
	private static final int VISIBLE_STATE = 1;

	/**
	 * Handlers interested in being informed when the on-screen keyboard
	 * appears/disappears.
	 */
	private List<KeyboardEventHandler> handlers = Collections.synchronizedList(new LinkedList<KeyboardEventHandler>());

	/**
	 * Polls for OSK visibility.
	 */
	private LoggingThread pollThread;

	/**
	 * Milliseconds between polls for whether the OSK is visible.
	 */
	private int pollIntervalMs;

	/**
	 * Last known visibility state.
	 */
	private int visibleState;

	/**
	 * Last known floating state (docked vs. floating).
	 */
	private int floatingState;

	/**
	 * Last known left edge of the OSK.
	 */
	private int lastLeft;

	/**
	 * Last known right edge of the OSK.
	 */
	private int lastRight;

	/**
	 * Last known top edge of the OSK.
	 */
	private int lastTop;

	/**
	 * Last known bottom edge of the OSK.
	 */
	private int lastBottom;

	/**
	 * Constructs a detector.
	 */
	OskDetector() {
		this(DEFAULT_INTERVAL_MS);
	}

	/**
	 * Constructs a detector.
	 * 
	 * @param intervalMs
	 *            the interval at which to poll for visibility
	 */
	OskDetector(int intervalMs) {
		// A zero or negative interval falls back to 200 ms.
		if (intervalMs > 0) {
			pollIntervalMs = intervalMs;
		} else {
			pollIntervalMs = DEFAULT_INTERVAL_MS;
		}
	}

	/**
	 * Starts watching for visibility.
	 */
	synchronized void start() {
		// Starting while the thread is alive does nothing. A restart resets states to -1, which
		// the visibility and floating polls never produce, so the first round reports both even if
		// unchanged. Bounds are reported too unless the edges are exactly -1.
		if (pollThread == null || !pollThread.isAlive()) {
			visibleState = -1;
			floatingState = -1;
			lastLeft = -1;
			lastRight = -1;
			lastTop = -1;
			lastBottom = -1;

			startThread();
		}
	}

	/**
	 * Registers a poll thread.
	 */
	private void startThread() {
		pollThread = new LoggingThread(() -> {
			// The loop ends on interrupt, either seen here or thrown during sleep, which clears
			// the flag and so needs the break.
			while (!Thread.interrupted()) {
				try {
					// Visibility must be checked before bounds. fetchRect reports zeros unless
					// visibleState is visible, so a hide is followed in the same round by a
					// zero-bounds event. An exception skips the remaining checks for that round
					// only.
					checkVisibility();
					checkFloating();
					checkBounds();
				} catch (Exception e) {
					log.error("Error in handling oskDetection", e);
				}

				try {
					Thread.sleep(pollIntervalMs);
				} catch (InterruptedException e) {
					log.error("The sleep of OSK Detection Thread was interrupted.");
					break; // stop polling
				}
			}
		}, "OSK_DETECTION_THREAD");

		pollThread.start();
	}

	/**
	 * Queries the on-screen keyboard visibility state and, if it has changed,
	 * notifies any {@link KeyboardEventHandler}s of the state change.
	 */
	private void checkVisibility() {
		int currentVisibleState = OnScreenKeyboardDetector.isVisible() ? 1 : 0;
		if (visibleState != currentVisibleState) {
			visibleState = currentVisibleState;
			// 1 means visible here; the same constant means floating in checkFloating.
			if (visibleState == VISIBLE_STATE) {
				notifyShown();
			} else {
				notifyHidden();
			}
		}
	}

	/**
	 * Queries the on-screen keyboard floating state and, if it has changed,
	 * notifies any {@link KeyboardEventHandler}s of the state change.
	 */
	private void checkFloating() {
		int currentFloatingState = OnScreenKeyboardDetector.isFloating() ? 1 : 0;
		if (floatingState != currentFloatingState) {
			floatingState = currentFloatingState;
			if (floatingState == VISIBLE_STATE) {
				notifyFloating();
			} else {
				notifyDocked();
			}
		}
	}

	/**
	 * Queries the rect for the keyboard and, if it has changed, notifies any
	 * {@link KeyboardEventHandler}s of the change.
	 */
	private void checkBounds() {
		// Edges are compared one by one, so any single-edge move triggers a notification.
		WinDef.RECT bounds = fetchRect();

		int left = bounds.left;
		int right = bounds.right;
		int top = bounds.top;
		int bottom = bounds.bottom;

		if (lastLeft != left || lastRight != right || lastTop != top || lastBottom != bottom) {
			lastLeft = left;
			lastRight = right;
			lastTop = top;
			lastBottom = bottom;
			notifyBoundsChange(lastLeft, lastRight, lastTop, lastBottom);
		}
	}

	/**
	 * Safely fetches the bounds of the On-Screen Keyboard.
	 * 
	 * @return The bounds.
	 */
	private WinDef.RECT fetchRect() {
		WinDef.RECT bounds = OnScreenKeyboardDetector.getRect();

		// use an empty rect if none is available or the keyboard is not visible
		if (bounds == null || visibleState != VISIBLE_STATE) {
			bounds = new WinDef.RECT();
			bounds.left = 0;
			bounds.right = 0;
			bounds.top = 0;
			bounds.bottom = 0;
		}

		return bounds;
	}

	/**
	 * Stops watching for visibility.
	 */
	synchronized void stop() {
		// Must follow start, since pollThread is only assigned there. A stopped detector can be
		// started again because start checks isAlive.
		pollThread.interrupt();
	}

	/**
	 * Adds an OSK handler.
	 * 
	 * @param handler
	 *            the handler that will receive OSK event callbacks
	 */
	void addHandler(KeyboardEventHandler handler) {
		// Iterating a synchronized list still needs its lock held by hand, which each notify
		// method does. Handlers therefore run on the poll thread while holding that lock.
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	/**
	 * Removes an OSK handler.
	 * 
	 * @param handler
	 *            the handler that will receive OSK event callbacks
	 */
	void removeHandler(KeyboardEventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * Notifies handlers that the OSK has disappeared.
	 */
	private void notifyHidden() {
		synchronized (handlers) {
			for (KeyboardEventHandler handler : handlers) {
				handler.handleHidden();
			}
		}
	}

	/**
	 * Notifies handlers that the OSK has appeared.
	 */
	private void notifyShown() {
		synchronized (handlers) {
			for (KeyboardEventHandler handler : handlers) {
				handler.handleShown();
			}
		}
	}

	/**
	 * Notifies handlers that the OSK has been undocked.
	 */
	private void notifyFloating() {
		synchronized (handlers) {
			for (KeyboardEventHandler handler : handlers) {
				handler.handleFloating();
			}
		}
	}

	/**
	 * Notifies handlers that the OSK has been docked.
	 */
	private void notifyDocked() {
		synchronized (handlers) {
			for (KeyboardEventHandler handler : handlers) {
				handler.handleDocked();
			}
		}
	}

	/**
	 * Notifies handlers that the OSK bounds have changed.
	 */
	private void notifyBoundsChange(int left, int right, int top, int bottom) {
		synchronized (handlers) {
			for (KeyboardEventHandler handler : handlers) {
				handler.handleBoundsChange(left, right, top, bottom);
			}
		}
	}

}

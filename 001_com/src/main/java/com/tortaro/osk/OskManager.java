package com.tortaro.osk;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.widgets.Shell;

/**
 * Controls thread-safe interaction with the on-screen keyboard.
 */
public class OskManager {

	private static final Object LOCK = new Object();

	/**
	 * Singleton instance.
	 */
	private static volatile OskManager INSTANCE;

	/**
	 * One controller serves the whole app; it controls whatever shell the latest getInstance call
	 * passed.
	 */
	private OskOverlayController shellOverlay = new OskOverlayController();
	private OskLauncher launcher;
	private OskHider hider;

	/**
	 * Constructor.
	 */
	private OskManager() {
		// The detector is started once, together with the singleton.
		this.shellOverlay.startDetector();

		launcher = new OskLauncher();
		hider = createHider();
	}

	private OskHider createHider() {
		return new WindowsOskHider();
	}

	/**
	 * Returns an instance of the {@link OskManager}. Uses
	 * {@link SwtUtils#getMainShell()} to get the current shell and then calls the
	 * {@link #getInstance(Shell)}.
	 * 
	 * @return The singleton instance.
	 */
	public static OskManager getInstance() {
		return getInstance(SwtUtils.getMainShell());
	}

	public static OskManager getInstanceForActiveShell() {
		return getInstance(SwtUtils.getDisplay().getActiveShell());
	}

	/**
	 * Returns an instance of the {@link OskManager}. Passes in a {@code null} to
	 * {@link #getInstance(Shell)}.
	 * 
	 * @return The singleton instance.
	 */
	public static OskManager getInstanceWithoutShell() {
		return getInstance((Shell) null);
	}

	/**
	 * Returns an instance of the {@link OskManager}. It is thread safe.
	 * 
	 * @param shell
	 *            The currently active shell. If {@code null}, the overlay will be
	 *            disposed.
	 * @return The singleton instance.
	 */
	public static OskManager getInstance(Shell shell) {
		// Double-checked locking; the volatile INSTANCE makes the fully constructed manager
		// visible to other threads.
		if (INSTANCE == null) { // first check (no locking)
			synchronized (LOCK) { // locks on first creation
				if (INSTANCE == null) {
					INSTANCE = new OskManager();
				}
			}
		}
		// Runs on every call, not just the first. A different shell or null restores the previous
		// shell and drops bounds listeners, so getInstanceWithoutShell detaches the current shell.
		INSTANCE.shellOverlay.setShell(shell);
		return INSTANCE;
	}

	/**
	 * Shows the OSK.
	 */
	public void showOsk() {
		SwtUtils.runOnUi(() -> {
			// nothing to do if the OSK is already shown
			if (isShown()) {
				return;
			}

			launcher.open();

		}, false);
	}

	/**
	 * Hides the OSK.
	 */
	public void hideOsk() {
		SwtUtils.runOnUi(() -> {
			if (!isShown()) {
				return;
			}

			hider.hide();
		}, true);
	}

	/**
	 * Returns whether the OSK is currently displayed.
	 * 
	 * @return True if the OSK is displayed. False otherwise.
	 */
	public boolean isShown() {
		return shellOverlay.isShown();
	}

	/**
	 * Returns whether the OSK is shown and docked.
	 * 
	 * @return True if the OSK is shown and docked, false otherwise.
	 */
	public boolean isEnabled() {
		return shellOverlay.isDocked();
	}

	/**
	 * Adds an observer interested in bounds changes. Note that the bounds will only
	 * be updated if detection is currently enabled.
	 * 
	 * @param observer
	 *            a BoundsChangeListener which receives a Rectangle of the bounds
	 *            when changed
	 */
	public void addBoundsListener(BoundsChangeListener observer) {
		shellOverlay.addBoundsListener(observer);
	}

	/**
	 * Clears the bounds listeners set.
	 */
	public void clearBoundsListeners() {
		shellOverlay.clearBoundsListeners();
	}

	/**
	 * Disposes the overlay right away if the OSK is not shown, otherwise hides
	 * the OSK and disposes the overlay once it is hidden.
	 */
	public void onHideRequested() {
		// Not shown means there is no hide event to wait for, so the overlay goes now.
		if (!isShown()) {
			shellOverlay.disposeOverlay();
			return;
		}
		// dispose once the OSK reports that it is hidden
		shellOverlay.markDeferredClose();

		hideOsk();
	}

}

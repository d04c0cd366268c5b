package com.tortaro.osk;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.ShellGeometry;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.awt.Rectangle;

import org.eclipse.swt.widgets.Shell;

/**
 * Moves the controlled shell out of the way of a docked on-screen keyboard
 * and restores it afterwards.
 * 
 */
class OskOverlayController extends KeyboardStateTracker {

	/** The controlled shell. */
	private Shell shell;

	/** Geometry used to restore the shell; non-null while the shell is moved. */
	private ShellGeometry overlay;

	/** Whether to dispose when the OSK is next hidden. */
	private boolean deferClose = false;

	@Override
	public void handleShown() {
		// Tracker state is updated first so refreshIfActive sees the new shown flag.
		super.handleShown();
		refreshIfActive();
	}

	@Override
	public void handleHidden() {
		super.handleHidden();

		// Only on Linux does a show or hide refresh the layout here; elsewhere handleBoundsChange
		// drives updateLayout.
		refreshIfActive();
		// A close flagged by markDeferredClose runs on the first hide after it, after the refresh,
		// and then clears.
		if (this.deferClose) {
			disposeOverlay();
			this.deferClose = false;
		}
	}

	/**
	 * If on Linux this will update the layout.
	 */
	private void refreshIfActive() {
		if (AppContext.isLinux()) {
			updateLayout();
		}
	}

	@Override
	public void handleBoundsChange(int left, int right, int top, int bottom) {
		super.handleBoundsChange(left, right, top, bottom);
		updateLayout();
	}

	/**
	 * Moves the shell if the on-screen keyboard is docked, restores it
	 * otherwise.
	 */
	private void updateLayout() {
		if (isDocked()) {
			createOverlay();
		} else {
			restoreShell();
		}
	}

	/**
	 * Restores the shell if it was moved and is not minimized.
	 */
	void restoreShell() {
		SwtUtils.runOnUi(() -> {
			if (overlay != null) {
				// reset the shell dimensions
				if (isShellAlive() && !shell.getMinimized()) {
					showOverlay();
				}

				overlay = null;
			}
		}, false);
	}

	/**
	 * Restores the shell using the kept geometry.
	 */
	protected void showOverlay() {
		overlay.restore(shell);
		onShellStateChanged();
	}

	/** The shell was moved back or resized; sub classes lay their content out again. */
	protected void onShellStateChanged() {
	}

	/**
	 * Keeps the shell geometry and moves the shell for the on-screen keyboard.
	 */
	private void createOverlay() {
		// While a geometry is kept, further docked bounds changes do not move the shell again, so
		// the kept geometry stays the one from before the first move.
		if (overlay != null) {
			return;
		}
		// create the overlay on the UI thread
		SwtUtils.runOnUi(() -> {
			Rectangle bounds = getBounds();
			// Zero width means no keyboard bounds are known, since the detector reports zeros
			// while hidden; nothing is moved and no geometry is kept.
			if (bounds == null || bounds.width == 0 || !isShellAlive()) {
				return;
			}

			overlay = newOverlay();

			positionShell(bounds);
		}, false);
	}

	/**
	 * Sub classes may construct another geometry.
	 * 
	 * @return The geometry of the controlled shell.
	 */
	protected ShellGeometry newOverlay() {
		return new ShellGeometry(shell);
	}

	/**
	 * Gets the controlled shell.
	 * 
	 * @return The shell that is controlled here.
	 */
	Shell getShell() {
		return shell;
	}

	/**
	 * Places the shell at the top left, above the on-screen keyboard.
	 * 
	 * @param bounds
	 *            The bounds of the on-screen keyboard.
	 */
	protected void positionShell(Rectangle bounds) {
		// With the keyboard at y=600 and 1920 wide, the shell becomes 1920x600 at the origin.
		getShell().setBounds(0, 0, bounds.width, bounds.y);
	}

	/**
	 * Flags that the next hide should dispose the overlay.
	 */
	void markDeferredClose() {
		this.deferClose = true;
	}

	/**
	 * Declares the controlled shell. If a different shell is already assigned,
	 * the overlay will be disposed.
	 * 
	 * @param shell
	 *            The shell to be controlled.
	 */
	void setShell(Shell shell) {
		// The same live shell changes nothing. Any other shell, null included, or a disposed
		// current one first restores and drops the old shell and clears pending bounds listeners.
		if (isShellAlive() && this.shell.equals(shell)) {
			return;
		}

		// We are changing shells. Dispose the overlay previously assigned to the old
		// shell
		disposeOverlay();
		this.shell = shell;
	}

	/**
	 * Checks whether the controlled Shell is non-null and not disposed.
	 * 
	 * @return True if the shell is non-null and not disposed.
	 */
	private boolean isShellAlive() {
		return shell != null && !shell.isDisposed();
	}

	/**
	 * Restores the shell, removes all registered
	 * {@link BoundsChangeListener}s, and sets our controlled {@link Shell} to
	 * null.
	 */
	void disposeOverlay() {
		restoreShell();

		// Pending bounds listeners, including those added through OskManager, are dropped with the
		// shell.
		clearBoundsListeners();
		shell = null;
	}

}

package com.tortaro.a.popup;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Covers an SWT components with an overlay of variable alpha.
 * As soon as the target control or the whole shell are moved, this object will track.
 * Dispose the control when no longer <code>needed</code>.
 */
public class ControlOverlay {

	/**
	 * Package-visible so OverlayListener can read its visibility and set its bounds.
	 */
	final Shell shell;
	private final ControlListener listener;
	private final Control control;

	/**
	 * Creates a new control overlay for the given Control with the given opacity.
	 */
	public ControlOverlay(Control control, int alpha) {
		this.control = control;
		this.shell = SwtUiUtils.createOverlayShellWithAlpha(control.getShell(), alpha);
		this.listener = new OverlayListener(this);
		// Moving the shell moves the control on screen without a control event, so both are
		// listened to.
		control.getShell().addControlListener(listener);
		control.addControlListener(listener);
		control.addDisposeListener(e -> shell.dispose());
		// Removing the listeners when the overlay shell is disposed stops callbacks from reaching
		// a disposed shell.
		shell.addDisposeListener(e -> control.getShell().removeControlListener(listener));
		shell.addDisposeListener(e -> control.removeControlListener(listener));
	}

	/**
	 * Maps the control's bounds into display coordinates, then clips them to the shell's bounds.
	 * Example: shell x=100, width=500; control x=80, width=50 gives x=100, width=30.
	 */
	final Rectangle computeBounds() {
		Rectangle bounds = control.getDisplay().map(control.getParent(), null, control.getBounds());
		Rectangle shellBounds = control.getShell().getBounds();
		if (bounds.x < shellBounds.x) {
			bounds.width -= shellBounds.x - bounds.x;
			bounds.x = shellBounds.x;
		}
		if (bounds.y < shellBounds.y) {
			bounds.height -= shellBounds.y - bounds.y;
			bounds.y = shellBounds.y;
		}
		if (bounds.x + bounds.width > shellBounds.x + shellBounds.width) {
			bounds.width -= (bounds.x + bounds.width) - (shellBounds.x + shellBounds.width);
		}
		if (bounds.y + bounds.height > shellBounds.y + shellBounds.height) {
			bounds.height -= (bounds.y + bounds.height) - (shellBounds.y + shellBounds.height);
		}
		return bounds;
	}

	/**
	 * Shows or hide the control depending on the given boolean.
	 *
	 * If the control overlay is set to visible this method will update the position and size of the overlay before.
	 */
	public void setOverlayVisible(boolean shown) {
		// Bounds are only computed when showing; the listener also skips hidden overlays.
		if (shown) {
			shell.setBounds(computeBounds());
		}
		shell.setVisible(shown);
	}

	/** Whether the overlay is shown. */
	public boolean isOverlayVisible() {
		return shell.isVisible();
	}

	/**
	 * Lets callers recognise and ignore events raised by the overlay shell itself.
	 */
	public boolean isShellEvent(Event event) {
		return event.widget == shell;
	}
}

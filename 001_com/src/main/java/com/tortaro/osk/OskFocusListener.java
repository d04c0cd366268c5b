package com.tortaro.osk;

import com.tortaro.anywherepad.context.AppContext;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

/**
 * A focus listener for controls that should trigger the opening of the OSK.
 */
public class OskFocusListener implements FocusListener, MouseListener {

	/**
	 * Set by skipNextFocus and consumed by the next focusGained only.
	 */
	private boolean skipFocus = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.
	 * events.MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent e) {
		// do nothing; we're here for the OSK
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.
	 * MouseEvent)
	 */
	public void mouseDown(MouseEvent e) {
		showOsk();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.
	 * MouseEvent)
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		// do nothing; we're here for the OSK
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.
	 * FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// A normal focus goes through showOsk, which does nothing on Linux. A flagged focus calls
		// the manager directly, so the OSK is requested on Linux too, and the flag is then
		// cleared.
		if (!skipFocus) {
			showOsk();
		} else {
			OskManager.getInstance().showOsk();
			skipFocus = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.
	 * FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		OskManager oskManager = OskManager.getInstance();
		// Disposes the overlay at once, or, if the OSK is shown, hides it and disposes once the
		// hide is reported.
		oskManager.onHideRequested();
	}

	/**
	 * Registers the appropriate listeners for the provided {@link Control}
	 * 
	 * @param control
	 */
	public void register(Control control) {
		// The same instance handles focus and mouse-down, so tapping an already focused control
		// still requests the OSK.
		control.addFocusListener(this);
		control.addMouseListener(this);
	}

	/**
	 * Shows the OSK
	 */
	private void showOsk() {
		// getInstance binds the main shell to the overlay controller even on Linux, where nothing
		// is shown.
		OskManager oskManager = OskManager.getInstance();
		if (!AppContext.isLinux()) {
			oskManager.showOsk();
		}
	}

	/**
	 * Flags the next focus event to show the OSK without the platform check.
	 */
	public void skipNextFocus() {
		skipFocus = true;
	}
}

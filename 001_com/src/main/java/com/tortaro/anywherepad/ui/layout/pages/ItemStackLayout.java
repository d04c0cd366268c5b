/*
 * A StackLayout that brings one stored composite to the top, switching grid exclusion along with
 * visibility so that hidden controls take no grid space.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ItemStackLayout extends StackLayout {

	private Composite composite;

	public ItemStackLayout(Composite composite) {
		this.composite = composite;
	}

	/**
	 * A false argument does nothing, and a disposed composite is skipped.
	 */
	public void showIfRequested(boolean show) {
		if (show) {
			showComposite();
		}
	}

	private void showComposite() {
		if (!composite.isDisposed()) {
			showControl(composite);
		}
	}

	private void showControl(Composite showControl) {
		// The previous top control is hidden only when the new control has GridData, and the
		// previous control must be a Composite for the cast.
		Object gd = showControl.getLayoutData();
		if (gd instanceof GridData) {
			((GridData) gd).exclude = false;

			if (topControl != null) {
				hideControl((Composite) topControl);
			}
		}

		showControl.setVisible(true);
		topControl = showControl;
	}

	private void hideControl(Composite hideControl) {
		Object gd = hideControl.getLayoutData();
		if (gd instanceof GridData) {
			((GridData) gd).exclude = true;
		}

		hideControl.setVisible(false);
	}
}

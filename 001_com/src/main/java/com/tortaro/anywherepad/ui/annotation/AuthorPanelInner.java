/*
 * A container for the author avatar that applies theme color calls from the Themeable interface to
 * the owning AuthorPanel's avatar.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.autocomplete.Themeable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Holder of the user avatar that applies theme color changes to the avatar background.
 */
class AuthorPanelInner extends Composite implements Themeable {

	final AuthorPanel panel;

	public AuthorPanelInner(AuthorPanel target) {
		super(target, SWT.NONE);
		this.panel = target;
		setLayout(SwtUiUtils.createSpacedGridLayout(1));
		setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
	}

	@Override
	public void setColors(Color foc, Color fgc) {
		// Only the second color is used, as the avatar background. The first is ignored.
		panel.initialAvatar.setBackgroundColor(fgc);
	}

	@Override
	public void resetColors() {
		// Restores the panel's default avatar colors through hookEvents, not the user's
		// AvatarColors color.
		panel.hookEvents();
	}
}

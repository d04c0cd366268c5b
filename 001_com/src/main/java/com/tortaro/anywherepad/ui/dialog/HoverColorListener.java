/*
 * Gives a StyledText link a hover effect: entering switches it to the theme's clicked-link color,
 * and leaving restores the default link color.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

import com.tortaro.anywherepad.config.Theme;

class HoverColorListener extends MouseTrackAdapter {
	final StyledText text;
	final SmsVerificationPopup owner;

	HoverColorListener(SmsVerificationPopup owner, StyledText text) {
		this.owner = owner;
		this.text = text;
	}

	public void mouseEnter(final MouseEvent e) {
		text.setForeground(Theme.modalLinkClickedColor.getColor());
	}

	public void mouseExit(final MouseEvent e) {
		text.setForeground(Theme.modalLinkDefaultColor.getColor());
	}
}

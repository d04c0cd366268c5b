/*
 * Gives keyboard focus to a popup menu's scrolled area when the pointer enters it. PopupMenu adds
 * this listener to every control in that area's tree.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class PopupHoverFocusListener extends MouseTrackAdapter {
	final PopupMenu popup;

	PopupHoverFocusListener(PopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		if (!popup.scrolledComposite.isFocusControl()) {
			SwtUtils.focusWidget(popup.scrolledComposite);
		}
	}
}

/*
 * Hides a RevisionPopup when the pointer leaves it, unless the pointer is now over the
 * PreviousVersionItem that opened it, so the pointer can move between item and popup without
 * closing it.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.ui.toolbar.moreoptions.PreviousVersionItem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

class RevisionPopupMouseTracker extends MouseTrackAdapter {

	final PreviousVersionItem revision;
	final RevisionPopup popup;

	RevisionPopupMouseTracker(RevisionPopup popup, PreviousVersionItem revision) {
		this.popup = popup;
		this.revision = revision;
	}

	@Override
	public void mouseExit(MouseEvent mouseEvent) {

		// Exit events after the popup is hidden are ignored.
		if (!popup.isVisible()) {
			return;
		}

		if (!popup.isDisposed()) {

			Widget widget = mouseEvent.widget;
			// With no source widget the point cannot be mapped, so the popup is hidden outright.
			if (widget == null) {
				popup.hide();
				return;
			}

			// Pointer and item bounds are both mapped into shell coordinates before being tested
			// against the popup bounds.
			Point point = popup.getDisplay().map((Control) widget, popup.getShell(), mouseEvent.x, mouseEvent.y);
			Rectangle popupArea = popup.getBounds();
			Rectangle button = popup.getDisplay().map(revision.getParent(), popup.getShell(), revision.getBounds());

			if (!popupArea.contains(point) && !button.contains(point)) {
				popup.hide();
			}
		}
	}
}

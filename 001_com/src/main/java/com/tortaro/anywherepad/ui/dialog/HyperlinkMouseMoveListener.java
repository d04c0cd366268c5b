/*
 * Resets the image hyperlink's cursor to the default (null) on every mouse move over it, alongside
 * the click listener that createImageLink adds to the same link.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Mouse move listener for hyperlink
 */
class HyperlinkMouseMoveListener implements MouseMoveListener {
    final ImageHyperlink hyperlink;
	final SetupScreenBase owner;

    HyperlinkMouseMoveListener(SetupScreenBase owner, ImageHyperlink hyperlink) {
		this.owner = owner;
		this.hyperlink = hyperlink;
    }

	@Override
	public void mouseMove(MouseEvent e) {
		this.hyperlink.setCursor(null);
	}
}

/*
 * Resets the image hyperlink's cursor to the default (null) on mouse down, mouse up and double
 * click; createImageLink registers it together with the mouse-move listener.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Mouse listener for hyperlink
 */
class HyperlinkMouseListener implements MouseListener {
    /**
     * The same widget this listener is added to, so each reset applies to the link under the
     * mouse.
     */
    final ImageHyperlink hyperlink;
	final SetupScreenBase owner;

    HyperlinkMouseListener(SetupScreenBase owner, ImageHyperlink hyperlink) {
		this.owner = owner;
		this.hyperlink = hyperlink;
    }

	@Override
	public void mouseUp(MouseEvent e) {
		this.hyperlink.setCursor(null);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		this.hyperlink.setCursor(null);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		this.hyperlink.setCursor(null);
	}
}

/*
 * Cleans up a ColorItemPanel's swatch on dispose: it first disposes the swatch's current
 * background image and then the swatch composite itself.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ColorItemPanelDisposer implements DisposeListener {

	final ColorItemPanel owner;

	ColorItemPanelDisposer(
		ColorItemPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(
		DisposeEvent e) {
		// This null check covers a panel whose swatch was never created.
		if (owner.swatchArea != null) {
			if (owner.swatchArea.getBackgroundImage() != null) {
				owner.swatchArea.getBackgroundImage().dispose();
			}
			owner.swatchArea.dispose();
		}
	}

}

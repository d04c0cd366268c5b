/*
 * Runnable that sets the eraser button's image to the on or plain eraser icon, choosing by the
 * button's selection at the moment it runs.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;

class EraserImageUpdater implements Runnable {

	final EraserButton button;

	EraserImageUpdater(EraserButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.setImage(button.isSelected()
		        ? ViewerToolbarIcons.eraserOnIcon.getImage()
		        : ViewerToolbarIcons.eraserIcon.getImage());
	}
}

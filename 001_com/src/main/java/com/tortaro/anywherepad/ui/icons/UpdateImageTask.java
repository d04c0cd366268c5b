package com.tortaro.anywherepad.ui.icons;

/**
 * Runnable which updates the image of the link control.
 */
class UpdateImageTask implements Runnable {
	/**
	 * The link control we are updating the image for.
	 */
	final PopupBase popup;

	/**
	 * Constructor.
	 * 
	 * @param popup
	 *            the toolbar icon with popup functionality.
	 */
	UpdateImageTask(final PopupBase popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		// Builds a new image on each run. Unlike RedrawImageTask, it makes no explicit redraw
		// call.
		popup.setImage(popup.buildImage());
	}
}

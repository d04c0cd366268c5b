package com.tortaro.anywherepad.ui.icons;

/**
 * Runnable which updates the image of the link control and redraws it.
 */
class RedrawImageTask implements Runnable {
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
	RedrawImageTask(final PopupBase popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.setImage(popup.buildImage());
		// An explicit redraw, so the new shown state appears at once.
		popup.redraw();
	}
}

/*
 * Undoes KineticScrollHandler's overlay highlight on the UI thread by restoring the default
 * background, laying out again and restoring each label's saved foreground by matching index.
 */
package com.tortaro.anywherepad.meeting;

class ScrollOverlayRestorer implements Runnable {
	private final KineticScrollHandler owner;

	ScrollOverlayRestorer(KineticScrollHandler owner) {
		this.owner = owner;
	}

	public void run() {
		// The conditions are checked again because the overlay may be disposed or already restored
		// by the time this runs.
		if (!owner.isActive() && owner.overlay != null && !owner.overlay.isDisposed()
				&& owner.overlayShown) {
			owner.overlay.setBackground(null);
			owner.overlay.layout();
			for (int i = 0; i < owner.overlayLabels.size(); i++) {
				owner.overlayLabels.get(i).setForeground(owner.labelColors.get(i));
			}
			owner.overlayShown = false;
		}		
	}
}

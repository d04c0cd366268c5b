package com.tortaro.anywherepad.ui.laser.fade;

/**
* Laser fade task to be ran after the laser fade completes.
*/
class FadeCompleteTask implements Runnable {

	final LaserFadeThread thread;

	FadeCompleteTask(LaserFadeThread fadeThread) {
		thread = fadeThread;
	}

	/**
	 * Repaints the page so that the removed pointer disappears from view.
	 */
	@Override
	public void run() {
		thread.tool.refreshPage();
	}
}

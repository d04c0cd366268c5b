/*
 * A Runnable that refreshes one page's info when LaserManager.changePage runs it on the UI thread;
 * failures are logged, not rethrown.
 */
package com.tortaro.anywherepad.ui.laser;

class PointerModeTask implements Runnable {

	final int page;
	final LaserManager ctx;

	PointerModeTask(LaserManager c, int p) {
		this.ctx = c;
		this.page = p;
	}

	@Override
	public void run() {
		try {
			ctx.getDocument().getPageInfo(page).refresh();
		} catch (Exception ex) {
			LaserManager.LOG.error("Failed to trigger laser Pointer change: " + ex.getCause());
		}
	}
}

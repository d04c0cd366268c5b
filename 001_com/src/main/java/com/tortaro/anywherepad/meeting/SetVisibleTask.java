package com.tortaro.anywherepad.meeting;

/**
 * Sets the visibility of the progress dialog shell.
 * 
 *
 */
class SetVisibleTask implements Runnable {
	final boolean visible;
	private final DownloadProgressDialog owner;

	SetVisibleTask(DownloadProgressDialog info, boolean visible) {
		this.owner = info;
		this.visible = visible;
	}

	/**
	 * Runs on the UI thread. The shell must already exist from DownloadProgressDialog.run.
	 */
	public void run() {
		owner.getShell().setVisible(visible);
	}
}

/*
 * Runnable that disposes the dialog's shell; DownloadProgressDialog.disposeShell runs it through
 * syncExec on the display thread.
 */
package com.tortaro.anywherepad.meeting;

/**
 * Disposes the progress dialog shell.
 * 
 *
 */
class DisposeTask implements Runnable {
	private final DownloadProgressDialog owner;

	DisposeTask(DownloadProgressDialog info) {
		this.owner = info;
	}

	public void run() {
		owner.getShell().dispose();
	}
}

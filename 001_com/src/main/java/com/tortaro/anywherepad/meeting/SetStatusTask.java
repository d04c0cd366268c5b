package com.tortaro.anywherepad.meeting;

/**
 * Set the task status for the progress dialog.
 *
 */
class SetStatusTask implements Runnable {
	final String text;
	private final DownloadProgressDialog owner;

	SetStatusTask(DownloadProgressDialog info, String text) {
		this.owner = info;
		this.text = text;
	}

	/**
	 * Runs on the UI thread through syncExec, and resets the bar to 0 along with the new text.
	 */
	public void run() {
		owner.updateProgress(0);
		owner.statusLabel.setText(text);
	}
}

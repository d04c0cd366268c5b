package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.meeting.MeetingStateListener;

/**
 * An implementation of the {@link MeetingStateListener} interface that
 * forwards progress reports to a callback object. Also keeps track of
 * the number of bytes downloaded so far.
 *
 */
class MeetingProgressTracker implements MeetingStateListener {

	private final DownloadCallback callback;
	
	/**
	 * Only the tracker with this set may fire callback.onStart.
	 */
	private final boolean reportEnabled;
	
	private long finalBytes;
	
	private long baseBytes;
	
	private long currentBytes;
	
	private boolean finished;
	
	/**
	 * Constructs a new instance of this object, which reports the download
	 * as cancelled when the callback is cancelled.
	 * 
	 * @param callback callback used to display progress
	 */
	MeetingProgressTracker(DownloadCallback callback, long baseBytes, long totalSize, boolean reportEnabled) {
		this.callback = callback;
		this.baseBytes = baseBytes;
		// Starts as the estimated size and is replaced if onTotalBytes reports the final size.
		this.finalBytes = totalSize;
		this.reportEnabled = reportEnabled;
	}

	@Override
	public boolean isCancelled() {
		return callback.isCancelled();
	}

	@Override
	public void hideButtons() {
		// Nothing to do
	}

	@Override
	public void useSmoothProgress() {
		if (reportEnabled) {
			callback.onStart();
			// finished means onStart was fired, not that the download ended. The worker uses it to
			// stop reporting for later meetings.
			finished = true;
		}
	}

	@Override
	public void setProgress(int progress) {
		// Don't care
	}

	@Override
	public void setMaximum(int total) {
		// Don't care
	}

	@Override
	public void setMessage(String filename) {
		// Don't care
	}

	@Override
	public void setDownloadedSize(long currentBytes) {
		this.currentBytes = currentBytes;
		// Reports overall progress, not this meeting's. Example: 30 MB from earlier meetings plus
		// 2 MB now reports 32 MB.
		callback.onProgress(baseBytes + this.currentBytes);
	}

	@Override
	public void setTotalSize(long finalBytes) {
		this.finalBytes = finalBytes;
		callback.onProgress(baseBytes + currentBytes);
	}
	
	public long getFinalBytes() {
		return finalBytes;
	}
	
	public long getCurrentBytes() {
		return currentBytes;
	}
	
	public boolean isFinished() {
		return finished;
	}
}

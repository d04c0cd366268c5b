package com.tortaro.meeting.selection;

/**
 * Progress bytes are cumulative across all meetings of the bulk download.
 */
public interface DownloadCallback {

	/**
	 * A callback fired when the bytes downloaded is changed.
	 *
	 * @param bytes The amount of bytes downloaded so far
	 */
	public void onProgress(long bytes);
	
	/**
	 * A callback fired when the download of files has started.
	 */
	public void onStart();

	/**
	 * A callback fired when the process ends.
	 */
	void onFinish();
	
	/**
	 * A callback used to check whether the user has cancelled this bulk
	 * download operation.
	 * 
	 * @return {@code true} if the user has cancelled this operation, and
	 *      {@code false} if otherwise
	 */
	public boolean isCancelled();

	/**
	 * Sets the total in bytes. It may be called again mid-download when estimates change.
	 */
	void setTotal(long size);

}

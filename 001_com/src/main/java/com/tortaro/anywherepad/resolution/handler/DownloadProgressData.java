/*
 * Carries a download's progress as two Long entries in the EventData key map, which the getters
 * read back by the same keys and cast to Long.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.azelf.event.data.EventData;

/**
 * {@link EventData} class used to update the
 * progress of downloading a document.
 * 
 */
public class DownloadProgressData
extends EventData {

	private static final long serialVersionUID = -2377878790729262420L;

	private static final String FILE_SIZE_KEY = "FileSize";
	private static final String DOWNLOADED_BYTES_KEY = "DownloadedBytes";
	
	/**
	 * DownloadProgressHandler unboxes both values, so each must be non-null when the event reaches
	 * it.
	 */
	public DownloadProgressData(Long fileSize, Long downloadedBytes) {
		set(FILE_SIZE_KEY, fileSize);
		set(DOWNLOADED_BYTES_KEY, downloadedBytes);
	}
	
	public Long getFileSize() {
		return (Long) get(FILE_SIZE_KEY);
	}
	
	public Long getDownloadedBytes() {
		return (Long) get(DOWNLOADED_BYTES_KEY);
	}
}

/*
 * Marks whether a document's file is stored locally or must still be downloaded.
 */
package com.tortaro.anywherepad.doclib2;

enum FileStatus {
	DOWNLOADED, FOR_DOWNLOAD;

	public boolean isForDownload() {
		return FOR_DOWNLOAD.equals(this);
	}

	public boolean isDownloaded() {
		return DOWNLOADED.equals(this);
	}
}

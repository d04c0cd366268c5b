package com.tortaro.conversations.net.exceptions;

/**
 * An exception thrown when an attachment cannot be downloaded because the download
 * was cancelled asynchronously.
 *
 */
public class DownloadCancelledException extends RuntimeException {

	/**
	 * Unchecked and without a message; the type alone signals the cancellation.
	 */
	private static final long serialVersionUID = -2161482853612937057L;

}

package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.handler.DownloadFailureNotifier;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import java.io.Serializable;

/**
 * Aggregation container for resolution download results.
 */
public class DownloadResult implements Serializable {

	/** Serial version identifier. */
	private static final long serialVersionUID = -1470248845844614088L;

	//==================================================
	// Data members
	//--------------------------------------------------

	private boolean success = true;
	/**
	 * Set only by failWithException. A non-null value alone selects the default failure notice in
	 * reportResult.
	 */
	private Exception error;
	/**
	 * An int counter: a cumulative total above Integer.MAX_VALUE (about 2 GB) wraps negative.
	 */
	private int bytesDownloaded = 0;
	/**
	 * Empty until setFailure replaces them.
	 */
	private Label2 errorTitle = BareText.EMPTY;
	private Label2 errorMessage = BareText.EMPTY;
	/**
	 * GENERAL by default. Only NETWORK changes which notice reportResult raises.
	 */
	private ErrorCategory errorType = ErrorCategory.GENERAL;

	/** Owner id of this object. */
	private final String ownerId;

	//==================================================
	// Object construction
	//--------------------------------------------------

	/**
	 * Constructor.
	 *
	 * @param ownerId Owner id of this object.
	 */
	public DownloadResult(String ownerId) {
		this.ownerId = ownerId;
	}

	//==================================================
	// Functionality
	//--------------------------------------------------

	/**
	 * Records a failure response.
	 *
	 * @param message		Failure message to show.
	 * @param title			Title for failure popup.
	 * @param errorType		Error type.
	 */
	public void setFailure(Label2 message, Label2 title, ErrorCategory errorType) {
		// Failure is sticky. Nothing sets success back to true, so one failed file marks the whole
		// series failed.
		this.success = false;
		this.errorMessage = message;
		this.errorTitle = title;
		this.errorType = errorType;
	}

	/**
	 * Records a failure with exception attached.
	 *
	 * @param _error	The thrown exception.
	 */
	public void failWithException(Exception _error) {
		this.success = false;
		this.error = _error;
	}

	/** @return Whether all downloads were deemed successful. */
	public boolean isSuccess() {
		return this.success;
	}

	/** @param bytes	Number of additional downloaded bytes to add to the counter. */
	public void addProgress(int bytes) {
		// The same count also feeds the registry's global sequence.
		this.bytesDownloaded += bytes;

		// Also update static resolution registry.
		ResolutionRegistry.incrementSequence(bytes);
	}

	/** @return The aggregate number of downloaded bytes. */
	public int getBytesDownloaded() {
		return this.bytesDownloaded;
	}

	/**
	 * Reports a failed download, if any.
	 */
	public void reportResult() {
		// Only failed results are reported.
		if (!this.isSuccess()) {

			//-- Make sure the registry is ready. --//
			if (ResolutionRegistry.isReady()) {
				// Disable first time load poll.
				ResolutionRegistry.setFirstTimeLoadDefault(false);

				// For server error, use error message from DMS server response.
				// Otherwise, use the default failure message.
				if (error != null || errorType == ErrorCategory.NETWORK) {
					// Nothing is reported while the registry is not ready. Exceptions and network
					// failures use the default message; only other failures pass their own message
					// text.
					DownloadFailureNotifier.raiseDownloadFailed(ownerId);

				} else {
					DownloadFailureNotifier.raiseDownloadFailed(errorMessage.getText(), ownerId);
				}
			}
		}
	}

}

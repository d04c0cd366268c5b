package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.azelf.event.data.EventData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bag of objects targeted for downloading resolution viewer files.
 * It is expected that this EventData is used *only* for handling resolution file downloads.
 */
public class DownloadEventData extends EventData {
	//=========================================================================
	// Common constants

	/** Serial version identifier. */
	private static final long serialVersionUID = -6697354654547596192L;

	/** For "the resolution object." */
	private static final String RESOLUTION_KEY = "Resolution";
	/** For "the resolution file object." */
	private static final String RESOLUTION_FILE_KEY = "ResolutionFile";
	/** For "whether files will continue to download". */
	private static final String CONTINUE_DOWNLOAD_KEY = "ContinueDownload";
	/** For "aggregated results of the downloads." */
	private static final String DOWNLOAD_RESULT_KEY = "DownloadResult";
	/** For "optional filename builder." */
	private static final String DOWNLOAD_FILENAME_KEY = "DownloadFilename";

	//=========================================================================
	// Construction
	
	/**
	 * Constructor.  Sets up the data bag with the following objects:
	 *
	 * @param resolution		The resolution object.
	 * @param resolutionFile	The resolution file object.
	 * @param continueDownload	Flag indicating whether to continue downloading any files.
	 * @param downloadResult	Result object for the invoked series of downloads.
	 */
	public DownloadEventData(Meeting resolution, MeetingFile resolutionFile, AtomicBoolean continueDownload, DownloadResult downloadResult) {
		set(RESOLUTION_KEY, resolution);
		set(RESOLUTION_FILE_KEY, resolutionFile);
		set(CONTINUE_DOWNLOAD_KEY, continueDownload);
		set(DOWNLOAD_RESULT_KEY, downloadResult);

		// Set the default filename provider; this can be changed.
		this.withFilenameBuilder(ResolutionDownloadHandler.DEFAULT_PATH_BUILDER);
	}

	/**
	 * Assigns a target download path builder.  A null builder is ignored.
	 *
	 * @param builder	Path builder.
	 * @return Self.
	 */
	public DownloadEventData withFilenameBuilder(DownloadPathBuilder builder) {
		// Null is ignored, so the default builder set by the constructor stays in place.
		if (builder != null) {
			set(DOWNLOAD_FILENAME_KEY, builder);
		}
		// Returns this for chaining, e.g. new DownloadEventData(r, f, flag,
		// res).withFilenameBuilder(b).
		return this;
	}

	//=========================================================================
	// Data extraction

	/** @return The resolution reference. */
	public Meeting getResolution() {
		// Each getter casts the stored value. A value of another type under the key throws
		// ClassCastException.
		return (Meeting) get(RESOLUTION_KEY);
	}

	/** @return The resolution file reference. */
	public MeetingFile getResolutionFile() {
		return (MeetingFile) get(RESOLUTION_FILE_KEY);
	}

	/** @return The cancellation flag. */
	public AtomicBoolean getContinueFlag() {
		// The downloader checks this before every chunk read. Setting it false stops the transfer
		// and deletes the partial file.
		return (AtomicBoolean) get(CONTINUE_DOWNLOAD_KEY);
	}

	/** @return Optional filename generator for target file path. Default generator points to resolution locations. */
	public DownloadPathBuilder getFilenameBuilder() {
		// DEFAULT_PATH_BUILDER unless a non-null builder was assigned.
		return (DownloadPathBuilder) get(DOWNLOAD_FILENAME_KEY);
	}

	/** @return The result aggregation object; all downloads use this as a single element. */
	public DownloadResult getDownloadResult() {
		// One result is shared across a series of downloads, so failures and byte counts
		// accumulate across files.
		return (DownloadResult) get(DOWNLOAD_RESULT_KEY);
	}

}

package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.utils.AppFiles;

/**
 * Simplest implementation of DownloadPathBuilder.  Uses the built-in directory structure provided by AppFiles.
 */
final class DefaultDownloadPathBuilder implements DownloadPathBuilder {

	/** Serial version identifier. */
	private static final long serialVersionUID = 846147193418628223L;

	//=========================================================================
	// Functionality

	@Override
	public String buildFilePath(String serverId, String filename) {
		// Files land directly in the per-server directory from AppFiles, joined with a forward
		// slash.
		return AppFiles.getServerDir(serverId).getAbsolutePath() + "/" + filename;
	}

}

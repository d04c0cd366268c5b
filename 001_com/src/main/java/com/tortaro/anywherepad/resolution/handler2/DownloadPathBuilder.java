package com.tortaro.anywherepad.resolution.handler2;

import java.io.Serializable;

/**
 * Produces file-paths to which resolutions should be downloaded.
 */
public interface DownloadPathBuilder extends Serializable {

	/**
	 * Generates the path to which a file will be downloaded.
	 *
	 * @param serverId	The server ID hosting the file.
	 * @param filename	The filename of the file to load.
	 * @return	The full path of the location at which the file will be downloaded.
	 */
	public String buildFilePath(String serverId, String filename);

}

package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.DmsConnector;

/**
 * Fetches the listing of one adapter folder; null when the adapter refuses, with its code and
 * message in the error response.
 */
class FileListCallable extends NetworkTask<FileSysFolder> {

	private final AdapterDirectoryObject folder;
	private final ErrorResponse response;

	FileListCallable(AdapterDirectoryObject folder, ErrorResponse response) {
		this.folder = folder;
		this.response = response;
	}

	@Override
	public FileSysFolder call() {
		return DmsConnector.getAdapterFileList(folder.getAdapterName(), folder.getName(), response);
	}
}

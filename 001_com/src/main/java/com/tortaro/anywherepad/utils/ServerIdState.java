package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

/**
 * State of one file download from the DMS: the HTTP status of the reply, and the DMS error (code
 * and message) that ErrorResponse keeps when the download failed.
 */
public class ServerIdState extends ErrorResponse {

	/** HTTP status of the download reply; 0 while no file has come in. */
	private int serverId;

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/** True once the server answered 200 and the file is saved. */
	public boolean isLoading() {
		return serverId == java.net.HttpURLConnection.HTTP_OK;
	}
}

/*
 * Holds the outcome of one join attempt, shared between the caller and the background tasks that
 * set it, along with a download file name.
 */
package com.tortaro.anywherepad.premeeting;

public class JoinStatusWrapper {

	public enum JOIN_STATUS {
		SUCCESS, 
		PASSWORD_MISSING, 
		PASSWORD_FAILED,
		RETRIES_EXCEEDED, 
		WEBSOCKET_CONNECT_FAIL, 
		CONNECTION_ERROR, 
		MEETING_NOT_FOUND,
		DOWNLOAD_FAILED
	};

	/**
	 * Null until a task records an outcome. The synchronized accessors make a value set on one
	 * thread visible to the next reader on another.
	 */
	JOIN_STATUS joinStatus = null;

	private String downloadFileName;
	
	public synchronized JOIN_STATUS getJoinStatus() {
		return joinStatus;
	}

	public synchronized void setJoinStatus(JOIN_STATUS joinStatus) {
		this.joinStatus = joinStatus;
	}
	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}
	public String getDownloadFileName() {
		return downloadFileName;
	}

}

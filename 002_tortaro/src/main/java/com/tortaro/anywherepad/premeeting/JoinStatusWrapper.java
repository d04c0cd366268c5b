/*
 * Holds the outcome of a join, shared between the stages of JoinRemoteMeeting and read back by it
 * to choose an error message. A null status means no stage has reported yet. For download failures
 * the stages also set an error code and message, and only the status accessors are synchronized.
 */
package com.tortaro.anywherepad.premeeting;

public class JoinStatusWrapper {
	/**
	 * The error code is compared with this value to choose the PDF conversion failure message
	 * instead of the message the stage recorded.
	 */
	public static final String PDF_CONVERSION_ERROR = "17035";
    public static enum JOIN_STATUS{
        SUCCESS,
        PASSWORD_MISSING,
        PASSWORD_FAILED,
        RETRIES_EXCEEDED,
        WEBSOCKET_CONNECT_FAIL,
        CONNECTION_ERROR,
        MEETING_NOT_FOUND,
        DOWNLOAD_FAILED
    };

    JOIN_STATUS joinStatus = null;
    private String downloadFileName;
    private String errCode;
    private String errMsg;
    
    
    public synchronized JOIN_STATUS getJoinStatus() {
        return joinStatus;
    }

    public synchronized void setJoinStatus(JOIN_STATUS joinStatus) {
        this.joinStatus = joinStatus;
    }

    public void setDownloadFileName(String fileName) {
        this.downloadFileName = fileName;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}

/*
 * Bean that TaskDigester fills from an eim reply, holding envelope status and message, task and
 * step ids, and an optional FileDownload. isSuccessStatus judges the raw status through
 * DmsConnector.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.DmsConnector;

public class TaskResponse implements Marker {
	private String status;
	private String code;
	private String message;
	/**
	 * Stays null when the reply has no params/file element.
	 */
	private FileDownload fileDownload;
	private String taskId;
	private String stepId;

	public TaskResponse() {
		super();
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Success depends on DmsConnector.isSuccess applied to the raw status text.
	 */
	public boolean isSuccessStatus() {
		return DmsConnector.isSuccess(status);
	}

	public FileDownload getFileDownload() {
		return fileDownload;
	}

	public void setFileDownload(FileDownload fileDownload) {
		this.fileDownload = fileDownload;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
    }

	public String getTaskId() {
		return taskId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getStepId() {
		return stepId;
	}
}

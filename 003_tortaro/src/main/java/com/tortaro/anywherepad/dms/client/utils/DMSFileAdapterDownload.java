package com.tortaro.anywherepad.dms.client.utils;

import com.tortaro.anywherepad.utils.DMSUtils;

/**
 * Encapsulated class to hold status information from DMS Adapter Service. It is used by digester to
 * generate objects out of WS responses.
 * 
 */
public class DMSFileAdapterDownload {

    /**
     * Status
     */
    private String status;

    /**
     * Code
     */
    private String code;

    /**
     * Message
     */
    private String message;

    /**
     * DMSAdapterFile object
     */
    private DMSAdapterFile fileDownload;

    /**
     * Task ID
     */
    private String taskId;

    /**
     * Step ID
     */
    private String stepId;

    /**
     * @return the status
     */
    public final String getStatus() {
        // Raw status text as read from the response body; use isSuccessStatus rather than
        // comparing it directly.
        return status;
    }

    /**
     * @param aStatus
     *            the status to set
     */
    public final void setStatus(String aStatus) {
        this.status = aStatus;
    }

    /**
     * @return the code
     */
    public final String getCode() {
        return code;
    }

    /**
     * @param aCode
     *            the code to set
     */
    public final void setCode(String aCode) {
        this.code = aCode;
    }

    /**
     * @return the message
     */
    public final String getMessage() {
        return message;
    }

    /**
     * @param aMsg
     *            the message to set
     */
    public final void setMessage(String aMsg) {
        this.message = aMsg;
    }

    /**
     * Check for success status.
     * 
     * @return true if the status is success.
     */
    public boolean isSuccessStatus() {
        // Success is decided by DMSUtils from the raw status text, which may be null when the
        // response had no status element.
        return DMSUtils.getStatus(status);
    }

    /**
     * @return the fileDownload
     */
    public DMSAdapterFile getFileDownload() {
        // Stays null unless the response contained an eim/params/file element, so callers must
        // check before reading docId.
        return fileDownload;
    }

    /**
     * @param fileDownload
     *            the fileDownload to set
     */
    public void setFileDownload(DMSAdapterFile fileDownload) {
        this.fileDownload = fileDownload;
    }

    /**
     * @param taskId
     *            the taskId to set
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * @return the taskId
     */
    public String getTaskId() {
        // Taken from the taskId attribute of eim/params/task; null when that element or attribute
        // is absent.
        return taskId;
    }

    /**
     * @param stepId
     *            the stepId to set
     */
    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    /**
     * @return the stepId
     */
    public String getStepId() {
        // Filled from the id attribute of eim/params/step, not from an attribute named stepId.
        return stepId;
    }
}

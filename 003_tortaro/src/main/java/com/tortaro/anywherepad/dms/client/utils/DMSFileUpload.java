package com.tortaro.anywherepad.dms.client.utils;

import com.tortaro.anywherepad.utils.DMSUtils;

/**
 * Encapsulated class to hold status information from DMS Adapter Service. It is used by digester to
 * generate objects out of WS responses.
 * 
 */
public class DMSFileUpload {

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
     * Document ID
     */
    private String docId;

    /**
     * @return the status
     */
    public final String getStatus() {
        // Raw status text; compare it through isSuccessStatus, not directly.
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
        // The outcome depends wholly on DMSUtils interpreting the raw status string.
        return DMSUtils.getStatus(status);
    }

    /**
     * @return the docId
     */
    public String getDocId() {
        // Read from the id attribute of eim/params/document; null when the response has no
        // document element.
        return docId;
    }

    /**
     * @param docId
     *            the docId to set
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }
}

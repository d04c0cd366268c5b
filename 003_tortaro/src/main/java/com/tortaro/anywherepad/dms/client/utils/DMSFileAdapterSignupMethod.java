package com.tortaro.anywherepad.dms.client.utils;

import com.tortaro.anywherepad.utils.DMSUtils;

/**
 * Encapsulated class to hold status information from DMS Adapter Service. It is used by digester to
 * generate objects out of WS responses.
 *
 */
public class DMSFileAdapterSignupMethod {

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
     * DMSAdapterSignUpData object
     */
    private DMSAdapterSignUpData signUpData;

    /**
     * @return the status
     */
    public final String getStatus() {
        // Raw status text from eim/status; null if the element is missing.
        return status;
    }

    /**
     * @param aStatus the status to set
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
     * @param aCode the code to set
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
     * @param aMsg the message to set
     */
    public final void setMessage(String aMsg) {
        this.message = aMsg;
    }

    /**
     * @return the signUpData
     */
    public DMSAdapterSignUpData getSignUpData() {
        // Stays null unless the response carries an eim/params/SIGNUPDATA element, so check before
        // calling isURLMethod.
        return signUpData;
    }

    /**
     * @param signUpData
     *            the signUpData to set
     */
    public void setSignUpData(DMSAdapterSignUpData signUpData) {
        this.signUpData = signUpData;
    }

    /**
     * Check for success status.
     *
     * @return true if the status is success.
     */
    public boolean isSuccessStatus() {
        // Delegates the success decision to DMSUtils on the raw status string, which may be null.
        return DMSUtils.getStatus(status);
    }
}

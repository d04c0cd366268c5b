package com.tortaro.anywherepad.dms.client.utils;

/**
 * The <code>Bean class</code> used in INode server error messages; this is used to define the error message and
 * relevant code.
 * 
 */
public class ErrorBean {

    public static final String ERR_CODE_LOCAL_VERIF_FAILED = "C001";
    public static final String ERR_CODE_GEN_LOGIN_FAILED = "C002";
    public static final String ERR_PENDING_CONVERSION = "17036";

    /**
     * String representing the error message
     */

    public static final String ERR_MSG_LOCAL_VERIF_FAILED = "The user cannot be logged in online or offline mode.";
    public static final String ERR_MSG_GEN_LOGIN_FAILED = "An error occured while logging in.";

    /**
     * String representing error code
     */
    protected String code = "";
    /**
     * String representing error message
     */
    protected String message = "";
    /**
     * <code>Boolean</code> that indicates whether an error occurred
     */

    protected boolean error;

    public ErrorBean() {
        // A default bean reports no error; the empty code and message fields are kept.
        error = false;
    }

    public ErrorBean(String code, String message) {
        // Going through populateError marks the bean as an error even when both arguments are
        // empty.
        populateError(code, message);
    }

    /**
     * Get error indicator
     * 
     * @return <code>Boolean</code> error indicator
     */
    public boolean isError() {
        return error;
    }

    /**
     * Get error code
     * 
     * @return <code>String<code> corresponding error code
     */
    public String getCode() {
        return code;
    }

    /**
     * Get error message
     * 
     * @return <code>String<code> corresponding Error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Populates error parameters in bean.
     * 
     * @param pCode
     *            code of error
     * @param pMessage
     *            the message
     */
    public void populateError(String pCode, String pMessage) {
        error = true;
        this.code = pCode;
        this.message = pMessage;
    }

    /**
     * Unlike populateError, the setters leave the error flag unchanged; a digested bean therefore
     * still reports false.
     */
    public void setCode(String aCode) {
        code = aCode;
    }

    public void setCode(int aCode) {
        code = String.valueOf(aCode);
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }

    public String getCleanMessage() {

        // Strip everything up to and including the first "] " from the message
        if (message == null) {
            return message;
        }
        // Example: "[E1] Bad file" gives "Bad file". The check is greater than zero, so a "] " at
        // position 0 is left in place.
        int startPos = message.indexOf("] ");
        if (startPos > 0) {
            return message.substring(startPos + 2);
        }

        return message;
    }
}

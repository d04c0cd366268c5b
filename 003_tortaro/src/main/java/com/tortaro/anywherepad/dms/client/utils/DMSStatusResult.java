package com.tortaro.anywherepad.dms.client.utils;

/**
 * The class that encapsulates the response from WS Server.
 * 
 */
public class DMSStatusResult {

    /**
     * Status code.
     */
    private int status;

    /**
     * Code.
     */
    private String code;

    /**
     * Message.
     */
    private String message;

    /**
     * Params.
     */
    private String params;

    /**
     * @return the status
     */
    public final int getStatus() {
        // Defaults to 0 when the response has no status element, because the field is a primitive
        // int.
        return status;
    }

    /**
     * @param aStatus
     *            the status to set
     */
    public final void setStatus(int aStatus) {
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
     * @return the params
     */
    public final String getParams() {
        return params;
    }

    /**
     * @param aParams
     *            the params to set
     */
    public final void setParams(String aParams) {
        this.params = aParams;
    }

    /**
     * @return string representation
     */
    @Override
    public final String toString() {
        // Null fields are printed as the word null, and lines are separated with CRLF.
        return new StringBuilder("code: ").append(code).append("\r\n status: ").append(status).append("\r\n message: ")
                .append(message).append("\r\n params: ").append(params).toString();
    }
}

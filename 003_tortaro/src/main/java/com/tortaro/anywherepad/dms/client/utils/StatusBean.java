package com.tortaro.anywherepad.dms.client.utils;

/**
 * The <code>Bean class</code> used in INode server status messages; this is just used to send the response to client
 * about the status of operation.
 * 
 */
public class StatusBean {

    /**
     * String representing status
     */
    private String status;

    /**
     * Get the status of entry response
     * 
     * @return <code>String</code> status of entry response
     */
    public final String getStatus() {
        // Holds the body text of the root element; null when that text is missing.
        return status;
    }

    /**
     * Set the status of entry response
     * 
     * @param aStatus
     *            status of entry response
     */
    public final void setStatus(String aStatus) {
        this.status = aStatus;
    }
}

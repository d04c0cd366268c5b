package com.tortaro.anywherepad.network;

import com.tortaro.a.w.b.records.SearchRecord;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for the basic status info returned by the JSON API.
 */
public class StatusResponse {

    /** The status for successful requests. */
    public static final int OK = 1;

    /**
     * Gson fills these fields by their JSON names. Absent fields keep their defaults: status 0,
     * hits and error null.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("hits")
    private SearchRecord[] hits;

    @SerializedName("error")
    private ErrorInfo error;

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the hits
     */
    public SearchRecord[] getHits() {
        return hits;
    }

    /**
     * @return the error
     */
    public ErrorInfo getError() {
        return error;
    }

    /**
     * Returns whether the status indicates {@value #OK} or not.
     *
     * @return the status equals {@value #OK}
     */
    public boolean isSuccess() {
        // Any other status counts as failure, including a missing status read as 0.
        return getStatus() == OK;
    }
}

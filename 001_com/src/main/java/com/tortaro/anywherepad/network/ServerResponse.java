/*
 * Gson model of a server reply that carries a numeric status and an optional error object.
 */
package com.tortaro.anywherepad.network;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the data response from the server
 */
public class ServerResponse {
    /**
     * Only status 1 is success. An absent status field leaves the int at 0, so such a reply reads
     * as failure.
     */
    private static final int SUCCESS_STATUS = 1;

    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private ServerError error;

    public int getStatus() {
        return status;
    }

    public ServerError getError() {
        return error;
    }

    public boolean isSuccess() {
        return getStatus() == SUCCESS_STATUS;
    }
}

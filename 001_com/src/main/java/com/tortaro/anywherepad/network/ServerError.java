/*
 * Gson model of a server error object that reads the "msg" and "code" JSON fields. Either field
 * stays null when absent, and toString prints both for logging.
 */
package com.tortaro.anywherepad.network;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a server error response
 */
public class ServerError {

    @SerializedName("msg")
    private String message;

    @SerializedName("code")
    private String code;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("code", getCode())
            .add("message", getMessage())
            .toString();
    }
}

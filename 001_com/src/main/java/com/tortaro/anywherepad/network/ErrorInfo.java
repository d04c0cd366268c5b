package com.tortaro.anywherepad.network;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

/**
 * POJO for request error details as returned by the globalsearch API.
 */
public class ErrorInfo {

    /** Human-readable error message provided by the server */
    @SerializedName("msg")
    private String message;

    /**
     * Read as text from the "code" key. Like the message, it stays null when the key is absent.
     */
    @SerializedName("code")
    private String code;

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Produces ErrorInfo{code=..., message=...}, printing null for unset fields.
        return MoreObjects.toStringHelper(this)
                .add("code", getCode())
                .add("message", getMessage())
                .toString();
    }
}

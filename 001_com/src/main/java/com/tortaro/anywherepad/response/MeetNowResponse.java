/*
 * Holds a parsed meet-now reply from MeetNowDigester. Status, code, message and remoteMeetingId
 * are set by Digester through bean setters or attribute names. The status is kept as text.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;

public class MeetNowResponse implements Marker {
    private String status;
    private String code;
    private String message;

    /**
     * Filled only if the meetnow element has an attribute named remoteMeetingId.
     */
    private String remoteMeetingId;
    private ErrorResponse errors;

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getRemoteMeetingId() {
        return remoteMeetingId;
    }

    public void setRemoteMeetingId(String remoteMeetingId) {
        this.remoteMeetingId = remoteMeetingId;
    }

    public ErrorResponse getErrors() {
        return errors;
    }

    /**
     * Bean introspection treats this as a property named error, separate from the errors property
     * read by getErrors.
     */
    public void setError(final ErrorResponse errors) {
        this.errors = errors;
    }
}

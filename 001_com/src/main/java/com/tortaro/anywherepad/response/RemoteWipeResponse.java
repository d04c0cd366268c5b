/*
 * Holds a remote wipe reply: status, message, code, two long values ts and owp, and a list of
 * RemoteWipeRequest entries. Entries are appended only through addRemoteWipeRequest.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteWipeResponse implements Marker {

    private int status;
    private String message;
    private String code;

    /**
     * Both default to 0 until set.
     */
    private long ts;
    private long owp;

    private List<RemoteWipeRequest> remoteWipeRequests;

    public RemoteWipeResponse() {
        // The list starts empty so addRemoteWipeRequest never meets null.
        this.remoteWipeRequests = new ArrayList<>();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getOwp() {
        return owp;
    }

    public void setOwp(long owp) {
        this.owp = owp;
    }

    /**
     * Final, so subclasses cannot change how entries are appended.
     */
    public final void addRemoteWipeRequest(final RemoteWipeRequest remoteWipeRequest) {
        this.remoteWipeRequests.add(remoteWipeRequest);
    }

    public List<RemoteWipeRequest> getRemoteWipeRequests() {
        // Returns a read-only view of the live list; later additions show through it, but callers
        // cannot add or remove.
        return Collections.unmodifiableList(this.remoteWipeRequests);
    }
}

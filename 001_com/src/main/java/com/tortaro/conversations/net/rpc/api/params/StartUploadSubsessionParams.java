/*
 * Holds the upload ID passed as parameters for starting an upload subsession.
 */
package com.tortaro.conversations.net.rpc.api.params;

/**
 * Defines the parameters to the startUploadSubsession method / message
 *
 *
 */
public class StartUploadSubsessionParams {
    /**
     * Not final, so callers may reassign the upload ID after construction.
     */
    public String upload_id;

    public StartUploadSubsessionParams(String upload_id) {
        super();
        this.upload_id = upload_id;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("StartUploadSubsessionParams [upload_id=").append(upload_id).append("]").toString();
    }
}

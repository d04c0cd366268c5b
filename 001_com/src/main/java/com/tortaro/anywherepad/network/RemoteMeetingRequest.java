/*
 * Sends an end-and-delete request for a scheduled meeting to the remote meeting servlet. The
 * result is always null, and on failure only the meeting id from the parameters is logged.
 */
package com.tortaro.anywherepad.network;

import java.io.InputStream;

public class RemoteMeetingRequest extends UrlEncodedNetworkService<Void, EndRemoteDeleteParams> {

    protected Void handleFailure(InputStream error, EndRemoteDeleteParams params) {
        // Reads the same MEETING_ID key that EndRemoteDeleteParams sets; the error stream itself
        // is not read.
        String meetingId = params.getValues().get("MEETING_ID");
        LOGGER.error("Error while deleting meeting {} from portal", meetingId);
        return null;
    }

    protected Void parseSuccess(InputStream body, EndRemoteDeleteParams params) {
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/remoteMeetingUtil";
    }

    @Override
    protected Void parseBody(InputStream body, EndRemoteDeleteParams params) {
        return this.parseSuccess(body, params);
    }

    @Override
    protected Void parseFailure(InputStream error, EndRemoteDeleteParams params) {
        return this.handleFailure(error, params);
    }
}

package com.tortaro.anywherepad.meeting;

/**
 * The progress/result states of the meeting join process, from joining to
 * connect
 */
public enum JoinStatus {
    /** The meeting full joined */
    SUCCESS,
    PASSWORD_MISSING,
    /** The password attempt was rejected by the server */
    PASSWORD_FAILED,
    /** The password attempt was rejected, and all retries have been exhausted */
    RETRIES_EXCEEDED,
    /**
     * MeetingJoiner answers this status with the connection-failure dialog, which can offer a
     * retry.
     */
    WEBSOCKET_CONNECT_FAIL,
    /** A connection error occurred while retrieving the remote meeting details */
    CONNECTION_ERROR,
    MEETING_NOT_FOUND,
    DOWNLOAD_FAILED,
    /**
     * The meeting join has been aborted when attempting to download a file
     */
    DOWNLOAD_CANCELLED,
    /**
     * The meeting join process was interrupted while waiting for a thread to
     * complete
     */
    INTERRUPTED, CUSTOM_ERR_MSG, MEETING_NO_PAGES, FILE_CONVERSION_ERROR;

    /**
     * Returns whether or not the error code has a known message for it.
     * 
     * @param code the error code returned by the server
     * @return true or false
     */
    public static boolean isKnownErrorCode(String code) {
        // Matches exact strings only. A null code throws NullPointerException, since a switch on a
        // null String does.
        switch (code) {
        case "18310":
        case "17036":
        case "551":
        case "18309":
        case "17035":
        case "550":
            return true;
        default:
            return false;
        }
    }
}

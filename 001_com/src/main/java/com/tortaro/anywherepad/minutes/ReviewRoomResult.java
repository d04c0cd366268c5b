/*
 * Holds the status, code, message and review room ID of a review room reply, with plain getters
 * and setters and no logic of their own.
 */
package com.tortaro.anywherepad.minutes;

/**
 * Result of a review room request.
 */
public class ReviewRoomResult {
    /** The status. */
    private int status;

    /** The status code. */
    private String code;

    /** The status message. */
    private String message;

    /** The review room ID. */
    private String reviewRoomId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores the message unchanged. MeetingMinutesResult, by contrast, decodes HTML entities in
     * its message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getReviewRoomId() {
        return reviewRoomId;
    }

    public void setReviewRoomId(String reviewRoomId) {
        this.reviewRoomId = reviewRoomId;
    }

    /**
     * Lists all four fields, with null shown as "null", so the text is usable for logging.
     */
    @Override
    public String toString() {
        return "DMSReviewRoomResult [status=" + status + ", code=" + code
                + ", message=" + message + ", reviewRoomId=" + reviewRoomId
                + "]";
    }

}

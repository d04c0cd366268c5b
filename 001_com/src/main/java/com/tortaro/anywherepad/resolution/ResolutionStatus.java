/*
 * Four resolution statuses, each carrying a fixed one-letter code; fromCode maps a code back to
 * its status and each is* method tests for one constant.
 */
package com.tortaro.anywherepad.resolution;

public enum ResolutionStatus {
    CLOSED("C"),
    DRAFT("D"),
    IN_PROGRESS("I"),
    FOR_VOTING("V");

    private String code;

    public String getCode() {
        return code;
    }

    ResolutionStatus(String code) {
        this.code = code;
    }

    public boolean isClosed() {
        return CLOSED.equals(this);
    }

    public boolean isDraft() {
        return DRAFT.equals(this);
    }

    public boolean isInProgress() {
        return IN_PROGRESS.equals(this);
    }

    public boolean isForVoting() {
        return FOR_VOTING.equals(this);
    }

    public static ResolutionStatus fromCode(String status) {
        ResolutionStatus result;
        // Unknown codes fall back to CLOSED, not to a draft state, and a null code makes the
        // String switch throw NullPointerException.
        switch (status) {
            case "C":
                result = CLOSED;
                break;
            case "D":
                result = DRAFT;
                break;
            case "I":
                result = IN_PROGRESS;
                break;
            case "V":
                result = FOR_VOTING;
                break;
            default:
                result = CLOSED;
        }

        return result;
    }


}

/*
 * Five publish states stored as one-letter codes; getCode and fromCode convert between a state and
 * its code.
 */
package com.tortaro.anywherepad.resolution;

public enum ResolutionPublishState {
    UNPUBLISHED,
    PUBLISHED,
    RECORDING_DECISION,
    ENDED,
    CLOSED;


    public String getCode() {
        // The code is the first letter of the constant name, so RECORDING_DECISION gives "R". The
        // five first letters differ, which lets fromCode invert this; a new constant sharing a
        // letter would break that.
        return toString().substring(0, 1);
    }

    public static ResolutionPublishState fromCode(String state) {
        ResolutionPublishState result;
        // Unknown codes fall back to UNPUBLISHED, and a null code makes the String switch throw
        // NullPointerException.
        switch (state) {
            case "U":
                result = UNPUBLISHED;
                break;
            case "P":
                result = PUBLISHED;
                break;
            case "R":
                result = RECORDING_DECISION;
                break;
            case "E":
                result = ENDED;
                break;
            case "C":
                result = CLOSED;
                break;
            default:
                result = UNPUBLISHED;
        }

        return result;
    }

}

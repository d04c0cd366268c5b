/*
 * Two-valued status with a one-letter code per constant. getCode gives the code, and fromCode
 * turns a code back into a constant.
 */
package com.tortaro.anywherepad.status;

public enum DraftState {
    DRAFT("D"),
    COMPLETED("C");

    private final String code;

    DraftState(String code) {
        this.code = code;
    }

    public boolean isDraft() {
        return equals(DRAFT);
    }

    public boolean isCompleted() {
        return equals(COMPLETED);
    }

    /**
     * Needs an exact, case-sensitive match. Any other code, including null, gives COMPLETED; for
     * example "d" and null both return COMPLETED.
     */
    public static DraftState fromCode(String code) {
        for (DraftState draftState : values()) {
            if (draftState.code.equals(code)) {
                return draftState;
            }
        }

        // assume completed
        return COMPLETED;
    }

    public String getCode() {
        return code;
    }
}

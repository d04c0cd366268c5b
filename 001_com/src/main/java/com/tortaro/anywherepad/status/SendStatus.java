/*
 * Three-valued send status with a one-letter code per constant. SENDING and UNSENT share the same
 * code, so a decoded code can never produce SENDING.
 */
package com.tortaro.anywherepad.status;

public enum SendStatus {
    SENDING("X"),
    UNSENT("X"),
    SENT("S");

    private final String code;

    SendStatus(String code) {
        this.code = code;
    }

    public boolean isUnsent() {
        return equals(UNSENT);
    }

    public boolean isSent() {
        return equals(SENT);
    }

    public boolean isSending() {
        return equals(SENDING);
    }

    /**
     * SENDING is skipped, so "X" decodes to UNSENT and "S" to SENT. Any other value, including
     * null, falls back to SENT.
     */
    public static SendStatus fromCode(String code) {
        for (SendStatus status : values()) {
            if (!status.isSending() && status.code.equals(code)) {
                return status;
            }
        }

        // assume the current conversation is SENT
        return SENT;
    }

    public String getCode() {
        return code;
    }
}

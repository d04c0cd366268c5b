/*
 * Checked exception that holds an integer code, fixed at construction, with or without a message.
 */
package com.tortaro.sync.fetch.error;

public class CodedException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int code;

    public CodedException(int code) {
        this.code = code;
    }

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

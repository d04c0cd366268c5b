package com.tortaro.sync.fetch.error;

/**
 * Exception class to wrap the provided code and message.
 */
public class CodedMessageException extends Exception {
    private static final long serialVersionUID = 723538509059748550L;

    /**
     * Same shape as CodedException but always takes a message. The two types are unrelated, so
     * catching one does not catch the other.
     */
    private final int code;

    public CodedMessageException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}

package com.tortaro.app;

/**
 * <p>
 * An exception that is thrown during the loading of the various application services.
 */
public class LoadException extends RuntimeException {

    /**
     * Unchecked and message-only; it carries no cause.
     */
    private static final long serialVersionUID = -6050382130260372261L;

    public LoadException(String message) {
        super(message);
    }
}

package com.tortaro.anywherepad.utils;

/**
 * An error of the application's own logic, such as a value a formatter cannot handle.
 */
public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}

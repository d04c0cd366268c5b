/*
 * Unchecked exception that wraps a cause together with a descriptive message.
 */
package com.tortaro.app;

public class AppRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AppRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}

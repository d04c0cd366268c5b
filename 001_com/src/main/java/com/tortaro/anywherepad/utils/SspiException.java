/*
 * Checked exception for SSPI failures, built from a message, a message plus numeric status code,
 * or a cause.
 */
package com.tortaro.anywherepad.utils;

/**
 * Exception wrapper for Secur32 (SSPI) errors.
 */
public class SspiException extends Exception {

    private static final long serialVersionUID = -2637833891608441049L;

    public SspiException(final String msg) {
        super(msg);
    }

    public SspiException(final String msg, final int code) {
        // For example, message "Failed" and code 5 give "Failed with error code: 5".
        super(msg + " with error code: " + code);
    }

    public SspiException(final String msg, final Throwable e) {
        super(msg, e);
    }
}
